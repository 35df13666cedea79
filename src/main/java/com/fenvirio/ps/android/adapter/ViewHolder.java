/*
 * Holds one inflated row view and caches its child views by id, for adapters built on
 * CommonBaseAdapter. getHolder either inflates a new row, which tags itself with its holder, or
 * reads the holder back from a recycled row's tag. Every setter finds its child through getView
 * and returns this, so calls can be chained.
 */
package com.fenvirio.ps.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;

public class ViewHolder {

	private SparseArray<View> views;
	private View itemConvertView;

	// 获取ViewHolder
	public static ViewHolder getHolder(Context context, View itemConvertView, int layoutId) {
		// A recycled row must have come from this class, because its tag is cast back to
		// ViewHolder.
		if (itemConvertView == null)
			return new ViewHolder(context, layoutId);
		else
			return (ViewHolder) itemConvertView.getTag();
	}

	private ViewHolder(Context context, int layoutId) {
		itemConvertView = View.inflate(context, layoutId, null);
		// The tag is what lets getHolder recover this holder when the row is recycled.
		itemConvertView.setTag(this);
		views = new SparseArray<View>();
	}

	public View getConvertView() {

		return itemConvertView;
	}

	// 获取ViewHolder里的各个View
	public <T extends View> T getView(int viewId) {

		// The first lookup for an id calls findViewById and caches the result in the SparseArray.
		// An id not found in the layout stores null, so it is searched again on the next call.
		View view = views.get(viewId);
		if (view == null) {
			view = itemConvertView.findViewById(viewId);
			views.put(viewId, view);
		}

		// Unchecked cast: asking for the wrong view type throws ClassCastException in the caller.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		// Empty text clears the view but leaves its visibility as it was, so a view hidden by
		// setTextGone stays hidden until non-empty text arrives.
		if (!TextUtils.isEmpty(text)) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		} else {
			view.setText("");
		}
		return this;
	}

	public ViewHolder setTextColor(int viewId, int valueId) {
		TextView view = getView(viewId);
		// valueId is passed as a color value, not a color resource id.
		view.setTextColor(valueId);
		return this;
	}

	public ViewHolder setImage(int viewId, String url) {
		ImageView view = getView(viewId);
		CommonsUtil.loadImage(url, view, -1);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int valueId) {
		ImageView view = getView(viewId);
		// Makes the view visible again, undoing an earlier setImageGone on a recycled row.
		view.setVisibility(View.VISIBLE);
		view.setImageResource(valueId);
		return this;
	}

	// 设置该条目中某个View的可见性
	public ViewHolder setImageVisible(int viewId) {
		ImageView view = getView(viewId);
		view.setVisibility(View.VISIBLE);
		return this;
	}

	// 设置该条目中某个View的可见性
	public ViewHolder setImageGone(int viewId) {
		ImageView view = getView(viewId);
		view.setVisibility(View.GONE);
		return this;
	}
	public ViewHolder setTextGone(int viewId) {
		TextView view = getView(viewId);
		view.setVisibility(View.GONE);
		return this;
	}
	public View getMyView(int viewId) {
		return getView(viewId);
	}

}
