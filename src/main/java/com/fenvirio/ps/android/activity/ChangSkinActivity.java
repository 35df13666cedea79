/*
 * Lets the user pick one of twelve header colours. Each swatch view's id maps to a colour string.
 * A tap highlights that swatch, saves its id and colour in shared preferences, repaints this
 * screen's header and sets MyApplication.sColorV, which other screens apply in onResume. On start,
 * the saved swatch is highlighted, or the first swatch when the saved id matches none.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangSkinActivity extends BaseActivity{
	private View head_bar;
	private int []Res_select;
	private String []Res_color;
	private List<ImageView> selectList = new ArrayList<ImageView>();
	/**
	 * Maps each swatch view id to its colour string; filled in onCreate and read on every tap.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	public static void startActivity(Context context){
		Intent intent = new Intent(context,ChangSkinActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void onResume() {
		findViewById(R.id.headbar).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_changskin);
		head_bar = findViewById(R.id.headbar);
		// Res_select and Res_color are parallel arrays: index k of one pairs with index k of the
		// other, so both must keep the same length and order.
		Res_select = new int[]{R.id.select_v1,R.id.select_v2,R.id.select_v3,R.id.select_v4
				,R.id.select_v5,R.id.select_v6,R.id.select_v7,R.id.select_v8,R.id.select_v9,R.id.select_v10
				,R.id.select_v11,R.id.select_v12};
		Res_color = new String[]{"#2f3232","#ec6700","#ee4022","#51c332","#ff5400","#d70c19","#02a6e0",
				"#f06000","#c81624","#398bfb","#ff6600","#ff8500"};
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int k = 0;k<Res_select.length;k++){
			findViewById(Res_select[k]).setOnClickListener(lister_btn);
			map.put(Res_select[k], Res_color[k]);
		}
		// Uses mContext, which BaseActivity.onCreate sets, so super.onCreate must run first. The
		// default 0 matches no swatch id, so the first swatch is highlighted.
		int select = (Integer) SharedPreferencesUtils.getParam(mContext, "selectSkinResId", 0);
		if(map.containsKey(select)){
			findViewById(select).setBackgroundResource(R.drawable.skin_select);
		}else{
			findViewById(R.id.select_v1).setBackgroundResource(R.drawable.skin_select);
		}
	}

	private View.OnClickListener lister_btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int k = 0;k<Res_select.length;k++){
				// Clears the highlight on every swatch before marking the tapped one, so only one
				// stays highlighted.
				findViewById(Res_select[k]).setBackgroundResource(Color.parseColor("#00000000"));
			}
			findViewById(v.getId()).setBackgroundResource(R.drawable.skin_select);
			// For example, tapping select_v2 stores its view id and "#ec6700", and the header
			// turns that colour at once.
			SharedPreferencesUtils.setParam(mContext, "selectSkinResId", v.getId());
			SharedPreferencesUtils.setParam(mContext, "colorValue", map.get(v.getId()));
			head_bar.setBackgroundColor(Color.parseColor(map.get(v.getId())));
			MyApplication.sColorV = map.get(v.getId());
        }
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
