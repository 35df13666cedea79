// Stand-in for the app's ShareSDK helper: no ShareSDK here; sign-in never completes (not signed in) and sharing is unavailable.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

public class ShareUtil {
	private final Context mContext;

	private ShareUtil(Context context) {
		mContext = context;
	}

	public static ShareUtil getInstance(Context context) {
		return new ShareUtil(context);
	}

	/** Not signed in: LoginActivity.doOtherLogin is never called. */
	public void loginParams(Platform platform) {
		Toast.makeText(mContext, platform.getName() + "登录暂不可用", Toast.LENGTH_SHORT).show();
	}

	public void showShareDig() {
		Toast.makeText(mContext, "分享暂不可用", Toast.LENGTH_SHORT).show();
	}
}
