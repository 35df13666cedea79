package com.android.mycommons.myinterface;

//对话框回调: 1 确认, 2 返回
public interface MyDialogInterface {
	public void DoThing(int index);
}
