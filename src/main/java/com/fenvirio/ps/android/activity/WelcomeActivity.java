/*
 * Shows a swipeable guide with one code-built text page per GUIDES entry, three in all. The enter
 * button is shown only on the last page. Tapping it opens PortalActivity and finishes this screen.
 */
package com.fenvirio.ps.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirio.ps.android.R;

public class WelcomeActivity extends BaseActivity {
	private static final String[] GUIDES = {"海量直播 随时收看", "精彩点播 回看不错过", "派视 欢迎您"};
	/**
	 * The page count comes from GUIDES, so adding a text adds a page.
	 */
	private static final int PAGES = GUIDES.length;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		final View btn_enter = findViewById(R.id.btn_enter);
		ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGES;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own key: instantiateItem returns the TextView it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(24);
				page.setText(GUIDES[position]);
				// The page must be added to the container here, and destroyItem removes it again.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// onPageSelected is not called for the first page when the adapter is set, so the
				// button keeps its layout visibility until the first swipe.
				btn_enter.setVisibility(position == PAGES - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PortalActivity.startActivity(mContext);
				// Finishing here means Back from the portal does not return to the guide.
				finish();
			}
		});
	}
}
