/*
 * Shows the shared cart from MyApplication.sCartList as a column of CartItemView rows. onCreate
 * builds the rows in normal mode, where tapping a row opens MallDetailActivity. The edit toggle
 * rebuilds every row with a delete button; each delete removes one entry by index and rebuilds the
 * rows again. The list is held by reference, written back to sCartList on back and on pay, and
 * paying opens FirmOrderActivity.
 */
package com.fenvirio.ps.android.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.BaseActivity;
import com.fenvirio.ps.android.view.CartItemView;

import java.util.List;

public class ShopCardActivity extends BaseActivity {

	private Context mContext;
	private LinearLayout rootView;
	/**
	 * This is the same list object as MyApplication.sCartList, so removals change the shared cart
	 * directly.
	 */
	private List<MallData> cartList;
    private TextView txt_edit;
    private View view_edit;

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, ShopCardActivity.class);
        mContext.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutcart);

        view_edit = findViewById(R.id.view_edit);
        txt_edit  = (TextView) findViewById(R.id.txt_edit);
		mContext = this;
		cartList = MyApplication.sCartList;
		findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.sCartList = cartList;
				finish();
			}
		});
        view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is chosen from the button text: "编辑" switches to delete mode and "取消"
                // switches back.
                if (txt_edit.getText().toString().equals("编辑")) {
                    txt_edit.setText("取消");
                    freshItem(true);
                } else {
                    txt_edit.setText("编辑");
                    freshItem(false);
                }
            }
        });
		rootView = (LinearLayout) findViewById(R.id.container);
		if (cartList != null && cartList.size() > 0) {
			rootView.removeAllViews();
			for (int k = 0; k < cartList.size(); k++) {
				CartItemView view = new CartItemView(mContext, cartList.get(k), false);
				rootView.addView(view);
				// Each listener keeps the row index; the indexes stay valid because every removal
				// rebuilds all rows with fresh indexes.
				view.setOnClickListener(new BtnListener(k));
			}
		} else {
			findViewById(R.id.payid).setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the detail screen for the tapped cart entry, passing it under "data", and only when
	 * the entry has a non-empty id.
	 */
	private class BtnListener implements View.OnClickListener {
		private int pos;

		public BtnListener(int posNum) {
			pos = posNum;
		}

		@Override
		public void onClick(View v) {
			MallData bean = cartList.get(pos);
			if (bean != null && !TextUtils.isEmpty(bean.id)) {
                Intent intent = new Intent(mContext, MallDetailActivity.class);
                intent.putExtra("data", bean);
                ShopCardActivity.this.startActivity(intent);
			}
		}
	}
	/**
	 * Deletes the entry at the index fixed when the row was built.
	 */
	private class Dellistener implements View.OnClickListener {
		private int pos;

		public Dellistener(int posNum) {
			pos = posNum;
		}

		@Override
		public void onClick(View v) {
			freshItem(pos);
		}
	}
    /**
     * true builds rows with delete buttons, false builds tappable rows. With a null or empty cart
     * nothing is rebuilt, so the current rows stay on screen.
     */
    private void freshItem(boolean isBtn) {
        if (cartList != null && cartList.size() > 0) {
            rootView.removeAllViews();
            for (int k = 0; k < cartList.size(); k++) {
                CartItemView view;
                if (isBtn) {
                    view = new CartItemView(mContext, cartList.get(k), true);
                    Button btn = (Button) view.findViewById(R.id.btn_del);
                    btn.setOnClickListener(new Dellistener(k));
                } else {
                    view = new CartItemView(mContext, cartList.get(k), false);
                    view.setOnClickListener(new BtnListener(k));
                }
                rootView.addView(view);
            }
        }
    }
	/**
	 * Removes the entry and rebuilds in delete mode. For example, with 3 items, deleting index 1
	 * leaves 2 rows whose listeners hold indexes 0 and 1.
	 */
	private void freshItem(int pos) {
		if (cartList != null && cartList.size() > 0) {
			cartList.remove(pos);
		}
		// After the last item is removed the container ends up empty, but the pay area stays
		// visible until paygoods runs.
		rootView.removeAllViews();
		for (int k = 0; k < cartList.size(); k++) {
			CartItemView view = new CartItemView(mContext, cartList.get(k), true);
			Button btn = (Button) view.findViewById(R.id.btn_del);
			btn.setOnClickListener(new Dellistener(k));
			rootView.addView(view);
		}
	}
	
	/**
	 * The cart is written back before the check, so the next screen reads the edited list; with an
	 * empty cart the pay area is hidden instead.
	 */
	public void paygoods(View v) {
		MyApplication.sCartList = cartList;
		if (cartList != null && cartList.size() > 0) {
			FirmOrderActivity.startActivity(mContext);
		} else {
			findViewById(R.id.payid).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
