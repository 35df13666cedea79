/*
 * Shows one program as an item with an image, a title and four tappable icons. One listener
 * switches on the tapped view's id. Play goes through a login and VIP gate before it opens the
 * detail screen, and share opens the ShareUtil dialog. If no program is given, nothing is
 * inflated.
 */
package com.fenvirio.ps.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.bean.common.Program;

public class VodJincaiChildView extends LinearLayout {

	private LayoutInflater mInflater;
	private View mRoot;
	private Context mContext;
	private TextView title;
	private Program program;
	private ImageView vod_icon, vod_col, vod_good, jin_share;
	private View view_play;
	private String programName;

	/**
	 * The XML constructor does not call initView, so this view stays empty.
	 */
	public VodJincaiChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodJincaiChildView(Context context, Program item,String name) {
		super(context);
		mContext = context;
		programName = name;
		program = item;
		// Without this check, initView would fail on program.listImage, so a null item just leaves
		// an empty view.
		if (program != null) {
			initView();
		}
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = mInflater.inflate(R.layout.item_jicai, this);
		view_play = mRoot.findViewById(R.id.view_play);
		vod_icon = (ImageView) mRoot.findViewById(R.id.vod_icon);
		title = (TextView) mRoot.findViewById(R.id.txt_title);
		jin_share = (ImageView) mRoot.findViewById(R.id.jin_share);
		vod_good = (ImageView) mRoot.findViewById(R.id.jin_good);
		vod_col = (ImageView) mRoot.findViewById(R.id.jin_col);

		CommonsUtil.loadImage(program.listImage, vod_icon, -1);
		title.setText(program.title);
		// All four views share one listener; the switch on v.getId() below decides what each one
		// does.
		view_play.setOnClickListener(lister_onClick);
		jin_share.setOnClickListener(lister_onClick);
		vod_good.setOnClickListener(lister_onClick);
		vod_col.setOnClickListener(lister_onClick);
	}

	/**
	 * This initializer runs before the constructor body, so the listener is set by the time
	 * initView attaches it.
	 */
	private View.OnClickListener lister_onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_play:
				// Same gate as the recommendation tiles: an empty user code or "defaultAcc01"
				// opens login, an isVip equal to "5" opens the detail screen, and anything else
				// opens the VIP screen and shows a toast.
				String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
				if(TextUtils.isEmpty(userCode) || userCode.equals("defaultAcc01")){
					LoginActivity.startActivity(mContext, "登录");
				}else{
					if(MyApplication.isVip!=null && MyApplication.isVip.equals("5")){
						DetailVodActivity.startActivity(mContext, program.resourceId, program.title);
					}else{
						OpenVipActivity.startActivity(mContext);
						CommonsUtil.showToast(mContext, "本系统只对VIP客户开放，请开通VIP", 3);
					}
				}
				break;
			case R.id.jin_share:
				ShareUtil.getInstance(mContext).showShareDig();
				break;
			case R.id.jin_good:
				break;
			case R.id.jin_col:
				break;
			}
		}
	};
}
