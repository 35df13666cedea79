/*
 * Builds one app-styled dialog whose title, message, buttons, progress areas and custom content
 * all live in a single layout inflated by the constructor. Callers chain the setters, which mostly
 * toggle visibility and text on those views, and then show the dialog. onCreate only installs the
 * already-prepared layout, so setters can run before show. Button and list-row views carry the
 * dialog as their tag, letting shared click listeners find and dismiss it. Detachment from the
 * window is reported to an optional listener.
 */
package com.fenvirio.ps.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvirio.ps.android.R;

public class CustomDialog extends Dialog {
	private TextView title;
	private TextView message;
	private TextView tv_cancel;
	private TextView tv_ok;
	private TextView loading;
	private TextView tv_close;
	private TextView percent;
	private TextView Verticalloading;
	private RelativeLayout loadGroup;
	private RelativeLayout percentGroup;
	private LinearLayout loadGroupVertical;
	private LinearLayout btnGroup;
	private LinearLayout viewGroup;
	private ProgressBar progressBar;
	private View line_view;
	private View line_t_view;
	private View line_b_view;
	private View _view;
	private Context mContext = null;
	
	/**
	 * Notified from onDetachedFromWindow; while it is null, detachment is not reported to anyone.
	 */
	private IDialogDetachedListener dialogDetachedListener = null;
	public static interface IDialogDetachedListener {
        void onDialogDetached();
    }

	public CustomDialog(Context context) {
		// Uses the customDialog style as the window theme.
		this(context, R.style.customDialog);
		this.mContext = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// Inflated with no parent so it can be passed to setContentView in onCreate. All view
		// lookups happen here, which is why the setters can be called before the dialog is shown.
		_view = LayoutInflater.from(context).inflate(R.layout.customdialog,
				null);
		line_view = _view.findViewById(R.id.line_view);
		line_t_view = _view.findViewById(R.id.line_t_view);
		line_b_view = _view.findViewById(R.id.line_b_view);
		title = (TextView) _view.findViewById(R.id.title);
		message = (TextView) _view.findViewById(R.id.message);
		tv_cancel = (TextView) _view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) _view.findViewById(R.id.tv_ok);
		loading = (TextView) _view.findViewById(R.id.loading);
		percent = (TextView) _view.findViewById(R.id.percent);
		viewGroup = (LinearLayout) _view.findViewById(R.id.viewGroup);
		loadGroup = (RelativeLayout) _view.findViewById(R.id.loadGroup);
		btnGroup = (LinearLayout) _view.findViewById(R.id.btnGroup);
		percentGroup = (RelativeLayout) _view
				.findViewById(R.id.percentGroup);
		progressBar = (ProgressBar) _view
				.findViewById(R.id.progressBar);
		loadGroupVertical = (LinearLayout) _view.findViewById(R.id.loadGroupVertical);
		Verticalloading = (TextView) _view.findViewById(R.id.Verticalloading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		// Touches outside the window do not close it; the back key still follows Dialog's
		// cancelable setting.
		setCanceledOnTouchOutside(false);
	}
	/**
	 * Shows the button row and the OK button with the given text, then returns that button without
	 * a listener so the caller can attach its own click handling.
	 */
	public TextView getClose(String text){
		btnGroup.setVisibility(View.VISIBLE);
		tv_ok.setText(text);
		tv_ok.setVisibility(View.VISIBLE);
		return tv_ok;
	}

	public CustomDialog setPositiveButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText(text);
		tv_ok.setOnClickListener(listener);
		// The tag lets a listener reach this dialog, e.g. ((CustomDialog) v.getTag()).dismiss().
		tv_ok.setTag(this);
		showView();
		return this;
	}

	public CustomDialog setNegativeButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(text);
		tv_cancel.setTag(this);
		// With no listener, clicking cancel just dismisses the dialog found through the tag.
		if (listener == null) {
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((CustomDialog) tv_cancel.getTag()).dismiss();
				}
			});
		} else {
			tv_cancel.setOnClickListener(listener);
		}
		showView();
		return this;
	}

	/**
	 * Runs after each button setter. When both buttons are visible, the divider between them
	 * appears and each button gets the matching rounded-corner background. With only one button,
	 * the divider is hidden.
	 */
	private void showView() {
		if (tv_cancel.getVisibility() == View.VISIBLE
				&& tv_ok.getVisibility() == View.VISIBLE) {
			line_view.setVisibility(View.VISIBLE);
			tv_cancel.setBackgroundResource(R.drawable.corner_double_left_bg);
			tv_ok.setBackgroundResource(R.drawable.corner_double_right_bg);
		} else {
			line_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the message and percent areas to make room for the given content. Each call adds
	 * another child to viewGroup rather than replacing the previous one.
	 */
	public CustomDialog setView(View view) {
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		viewGroup.addView(view);
		return this;
	}

	public CustomDialog setTitles(CharSequence text) {
		title.setText(text);
		return this;
	}

	public CustomDialog setTitles(CharSequence text, int gravity) {
		title.setText(text);
		title.setGravity(gravity);
		return this;
	}
	public CustomDialog setTextViewPercent(int size){
		// For example, size 45 shows "45%".
		percent.setText(new StringBuilder().append(size).append("%").toString());
		percentGroup.setVisibility(View.VISIBLE);
		return this;
	}
	public CustomDialog setMessage(CharSequence text) {
		message.setVisibility(View.VISIBLE);
		message.setText(text);
		return this;
	}
	/**
	 * Only sets the progress and reveals the percent row; the text beside it comes from
	 * setTextViewPercent.
	 */
	public CustomDialog setProgressBar(int percent){
		percentGroup.setVisibility(View.VISIBLE);
		progressBar.setProgress(percent);
		return this;
	}
	public void hideGroupPercent(){
		percentGroup.setVisibility(View.GONE);
	}
	
	/**
	 * Turns the dialog into a horizontal loading box. Every other section, dividers included, is
	 * hidden, so only loadGroup and its text remain.
	 */
	public CustomDialog setProgressDialog(CharSequence text) {
		loading.setText(text);
		loadGroup.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
		line_view.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		btnGroup.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		line_b_view.setVisibility(View.GONE);

		return this;
	}

	/**
	 * Works like setProgressDialog but uses the vertical loading layout, and hides loadGroup as
	 * well.
	 */
	public CustomDialog setVerticalProgressDial(CharSequence msg) {
		loadGroup.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		line_view.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		btnGroup.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		line_b_view.setVisibility(View.GONE);
		
		loadGroupVertical.setVisibility(View.VISIBLE);
		Verticalloading.setText(msg);
		return this;

	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to both the title and the
	 * divider under it.
	 */
	public CustomDialog setShowTitle(final int visibility) {
		title.setVisibility(visibility);
		line_t_view.setVisibility(visibility);
		return this;
	}

	public CustomDialog setVerticalMessage(CharSequence text) {
		Verticalloading.setVisibility(View.VISIBLE);
		Verticalloading.setText(text);
		return this;
	}

	/**
	 * Builds one row per entry inside select_call_view and installs the result through setView.
	 * Each row's id is its index, so btnListener can read v.getId() to learn which entry was
	 * picked, e.g. 0 for item[0]. Each row's tag is this dialog, so the listener can dismiss it.
	 * The last row's divider is hidden.
	 */
	public CustomDialog setItems(CharSequence[] item,
			android.view.View.OnClickListener btnListener) {
		View view = (LayoutInflater.from(mContext)).inflate(
				R.layout.select_call_view, null);
		LinearLayout groupItem = (LinearLayout) view
				.findViewById(R.id.select_call_layout);
		View viewItem;
		for (int i = 0; i < item.length; i++) {
			viewItem = (LayoutInflater.from(mContext)).inflate(
					R.layout.custom_dialog_single_view, null);
			TextView tv_item = (TextView) viewItem
					.findViewById(R.id.tv_item);
			tv_item.setText(item[i]);
			viewItem.setId(i);
			if (i == item.length - 1) {
				viewItem.findViewById(R.id.line_t_view).setVisibility(View.GONE);
			}
			groupItem.addView(viewItem);
			viewItem.setTag(this);
			viewItem.setOnClickListener(btnListener);
		}
		setView(view);
		return this;
	}

	public CustomDialog hideTitleLayout() {
		title.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		return this;
	}

	public CustomDialog setShowButton(int visibility) {
		btnGroup.setVisibility(visibility);
		return this;
	}
	/**
	 * Enables or disables both buttons together.
	 */
	public CustomDialog setEnableButton(boolean enable){
		tv_ok.setEnabled(enable);
		tv_cancel.setEnabled(enable);
		return this;
	}
	public CustomDialog setTvOkTextColor(int color){
		tv_ok.setTextColor(color);
		return this;
	}

	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass handling. Only one listener is kept, the one last passed to
        // setDialogDetachedListener.
        if (dialogDetachedListener != null) {
        	dialogDetachedListener.onDialogDetached();
        }
    }

    public void setDialogDetachedListener(IDialogDetachedListener dialogDetachedListener) {
        this.dialogDetachedListener = dialogDetachedListener;
    }
}
