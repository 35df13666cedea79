/*
 * Builds a recommendation block with a group heading, up to four program tiles (image, title,
 * price) and a "more" link. The constructor copies the first four programs of the given list into
 * mProgramList and then inflates the layout. Each tile is tied to a program by index through the
 * parallel title, price, img and resourceID arrays. One shared click listener finds the tapped
 * tile by comparing view ids with resourceID, then opens the detail screen, the login screen or
 * the VIP screen.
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

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.MoreVodActivity;
import com.fenvirio.ps.android.activity.detail.DetailVodActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.bean.common.Program;

import java.util.ArrayList;
import java.util.List;

public class RecommendChildView extends LinearLayout {
	private View mRoot;
	private LayoutInflater mInflater;
	
	private Context mContext;
	private List<Program> mList;
	
	private TextView topic_name;
	private TextView topic_more;
	
	private ImageView rel_img_1,rel_img_2,rel_img_3,rel_img_4;
	private TextView rel_title_1,rel_title_2,rel_title_3,rel_title_4;
	private TextView rel_price_1,rel_price_2,rel_price_3,rel_price_4;
	
	private TextView[] title = new TextView[4];
	private TextView[] price = new TextView[4];
	private ImageView[] img = new ImageView[4];
	private int[] resourceID = new int[4];
	private String programName;//推荐节目的组名
	private String categoryId;
	/**
	 * Only the value 1 skips the login and VIP checks on a tile click; every other value goes
	 * through them.
	 */
	private int formT =0;//0:正常 1：直接进入详情
	
	/**
	 * Holds the programs actually shown, at most four, in tile order; entry i belongs with
	 * title[i], price[i], img[i] and resourceID[i].
	 */
	private List<Program> mProgramList=new ArrayList<Program>();
	public RecommendChildView(Context context,int fromT,List<Program> list,String name,String categoryid) {
		super(context);
		mContext = context;
		formT = fromT;
		programName = name;
		categoryId = categoryid;
		mList = list;
		// A null list leaves the view empty because initView is never called. A list of 7 programs
		// gives lsize 4, and a list of 3 gives lsize 3.
		if (mList != null) {
			int lsize = 4;
			if(mList.size()<=4){
				lsize = mList.size();
			}
			mProgramList.clear();
			for (int k = 0; k < lsize; k++) {
				mProgramList.add(mList.get(k));
			}
			
			
			initView();
		}
	}

	/**
	 * The XML constructor does not call initView, so a view built this way has no content.
	 */
	public RecommendChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	private View.OnClickListener lister_onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The loop stops at mProgramList.size(), so only tiles that are filled can match;
			// their ids were stored in resourceID by initView.
			for(int i=0;i<mProgramList.size();i++){
				Program data = mProgramList.get(i);
				if(v.getId()==resourceID[i]){
					if(formT==1){
						DetailVodActivity.startActivity(mContext, data.resourceId, data.title);
					}else {
						// An empty user code or "defaultAcc01" leads to login. Otherwise isVip
						// must equal "5" to open the detail screen; any other value opens the VIP
						// screen and shows a toast.
						String userCode = (String) SharedPreferencesUtils.getParam(mContext, "usercode", "");
						if(TextUtils.isEmpty(userCode) || userCode.equals("defaultAcc01")){
							LoginActivity.startActivity(mContext, "登录");
						}else{
							if(MyApplication.isVip!=null && MyApplication.isVip.equals("5")){
								DetailVodActivity.startActivity(mContext, data.resourceId, data.title);
							}else{
								OpenVipActivity.startActivity(mContext);
								CommonsUtil.showToast(mContext, "本系统只对VIP客户开放，请开通VIP", 3);
							}
						}
					}
					break;
				}
			}
		}
	};
	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = mInflater.inflate(R.layout.recommend_child_item,this);

		topic_name = (TextView) mRoot.findViewById(R.id.topic_name);
		if(!TextUtils.isEmpty(programName)){
			topic_name.setText(programName);
		}
		topic_more = (TextView) mRoot.findViewById(R.id.topic_more);
		topic_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoreVodActivity.startActivity(mContext, categoryId,programName);
			}
		});
		// The link is checked against the full source list, not the trimmed one, so it shows only
		// when some programs were cut off. INVISIBLE keeps its space in the layout.
		if(mList.size()>4){
			topic_more.setVisibility(VISIBLE);
		}else{
			topic_more.setVisibility(INVISIBLE);
		}

		rel_title_1 = (TextView) mRoot.findViewById(R.id.rel_title_1);
		rel_title_2 = (TextView) mRoot.findViewById(R.id.rel_title_2);
		rel_title_3 = (TextView) mRoot.findViewById(R.id.rel_title_3);
		rel_title_4 = (TextView) mRoot.findViewById(R.id.rel_title_4);
		
		rel_price_1 = (TextView) mRoot.findViewById(R.id.rel_price_1);
		rel_price_2 = (TextView) mRoot.findViewById(R.id.rel_price_2);
		rel_price_3 = (TextView) mRoot.findViewById(R.id.rel_price_3);
		rel_price_4 = (TextView) mRoot.findViewById(R.id.rel_price_4);
		
		title[0] = rel_title_1;
		title[1] = rel_title_2;
		title[2] = rel_title_3;
		title[3] = rel_title_4;
		
		price[0] = rel_price_1;
		price[1] = rel_price_2;
		price[2] = rel_price_3;
		price[3] = rel_price_4;

		rel_img_1 = (ImageView) mRoot.findViewById(R.id.rel_img_1);
		rel_img_2 = (ImageView) mRoot.findViewById(R.id.rel_img_2);
		rel_img_3 = (ImageView) mRoot.findViewById(R.id.rel_img_3);
		rel_img_4 = (ImageView) mRoot.findViewById(R.id.rel_img_4);
		img[0] = rel_img_1;
		img[1] = rel_img_2;
		img[2] = rel_img_3;
		img[3] = rel_img_4;
		resourceID[0] = R.id.rel_item_1;
		resourceID[1] = R.id.rel_item_2;
		resourceID[2] = R.id.rel_item_3;
		resourceID[3] = R.id.rel_item_4;
		// Tiles past the program count keep their layout defaults and get no listener. Price is
		// set only together with a non-empty title.
		for(int i=0;i<mProgramList.size();i++){
			Program data = mProgramList.get(i);
			CommonsUtil.loadImage(data.listImage, img[i], -1);
			if(!TextUtils.isEmpty(data.title)){
				title[i].setText(data.title);
				price[i].setText(data.price);
			}
			// The click target is the tile container found by its id, not the image inside it.
			mRoot.findViewById(resourceID[i]).setOnClickListener(lister_onClick);
		}

	}

}
