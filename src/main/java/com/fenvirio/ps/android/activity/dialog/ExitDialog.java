/*
 * A two-line message dialog that is built and shown inside the constructor. Both buttons share one
 * listener, which reports to the caller's MyDialogInterface. It sends 1 for btnok and 2 for
 * btnback. The dialog stays open until the caller calls dismiss.
 */
package com.fenvirio.ps.android.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.mycommons.myinterface.MyDialogInterface;
import com.fenvirio.ps.android.R;

public class ExitDialog {
	private AlertDialog dialog;
	private MyDialogInterface callBack;
	private TextView tp1,tp2;
	private TextView btnok,btnexit;

	public ExitDialog(Activity activity, String msg1,String msg2, MyDialogInterface _callBack) {
		this.callBack = _callBack;	
		dialog = new AlertDialog.Builder(activity).create();

		// Showing is skipped if the activity is finishing. The custom layout is set on the window
		// after show() so that it replaces the dialog's default content.
		if (!activity.isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_exit);
		tp1 = (TextView) window.findViewById(R.id.tp1);
		tp2 = (TextView) window.findViewById(R.id.tp2);
		
		tp1.setText(msg1);
		tp2.setText(msg2);
		
		btnok = (TextView)window.findViewById(R.id.btnok);
		btnexit = (TextView)window.findViewById(R.id.btnback);
		btnok.setOnClickListener(listenerBtn);
		btnexit.setOnClickListener(listenerBtn);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * buttons are wired.
	 */
	private View.OnClickListener listenerBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnok:
				Log.d("slt", "11111111111");
				callBack.DoThing(1);
				break;
			case R.id.btnback:
				Log.d("slt", "2222");
				callBack.DoThing(2);
				break;
			default:
				break;
			}
		}
	};

	public void dismiss() {
		dialog.dismiss();
	}
}
