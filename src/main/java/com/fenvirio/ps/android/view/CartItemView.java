/*
 * Shows one cart line built from a MallData item and lets the user change its quantity with minus
 * and plus buttons. The three-argument constructor stores the item, then inflates and fills the
 * row. Each click updates the shared MallData count, the count field and the price label, so
 * whoever holds the MallData sees the new quantity. Text typed into the count field is not read
 * back by this class.
 */
package com.fenvirio.ps.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.mall.MallData;

import java.math.BigDecimal;

public class CartItemView extends LinearLayout{

	private Context mContext;
	private LayoutInflater mInflater;
	private View mRoot;
	
	private ImageView img;
	private TextView title;
	private TextView shortSmb;
	private TextView price;
	private TextView count;
	private ImageView minus;
    private ImageView plus;
    private Button btn_del;
    private EditText input_count;
    /**
     * Mirrors data.count from initView onward; the click handler always changes both together.
     */
    private int goodsCount = 1;
    /**
     * Last unit price parsed from data.price. When parsing fails it keeps its previous value,
     * which is BigDecimal.ZERO before any successful parse.
     */
    private BigDecimal goodsPrice = BigDecimal.ZERO;
	private MallData data;
	private boolean showDel = false;
	
	public CartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * isShow decides whether the delete button is visible. The attrs constructor above inflates
	 * nothing; only this one builds the row.
	 */
	public CartItemView(Context context, MallData bean,boolean isShow){
		super(context);
		mContext = context;
		data = bean;
		showDel = isShow;
		initView();
	}
	
	private void initView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = mInflater.inflate(R.layout.item_cart, this);
		img = (ImageView) mRoot.findViewById(R.id.IV);
		title = (TextView)mRoot.findViewById(R.id.titile);
		shortSmb = (TextView)mRoot.findViewById(R.id.content);
		price = (TextView)mRoot.findViewById(R.id.price);
		minus = (ImageView) mRoot.findViewById(R.id.minus);
		plus = (ImageView) mRoot.findViewById(R.id.plus);
		input_count = (EditText) mRoot.findViewById(R.id.input_count);
		btn_del = (Button) mRoot.findViewById(R.id.btn_del);
		if(showDel){
			btn_del.setVisibility(View.VISIBLE);
		}else{
			btn_del.setVisibility(View.GONE);
		}
		
		CommonsUtil.loadImage(data.listImage, img,-1);
		title.setText(data.title);
		shortSmb.setText(data.summaryShort);
		// The label starts as the plain unit price; only after a click does it show unit price
		// times count.
		price.setText("￥"+data.price);
		input_count.setText(""+data.count);
		goodsCount = data.count;
		
		minus.setOnClickListener(btnListener);
		plus.setOnClickListener(btnListener);
	}
	
	private OnClickListener btnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.minus:
				// The decrement is skipped when the count is 1.
				if (goodsCount != 1) {
					goodsCount--;
					data.count = goodsCount;
					input_count.setText(goodsCount + "");
					try {
						goodsPrice = new BigDecimal(data.price);
					} catch (Exception e) {
					}
					// Example: price "2.50" and count 3 give 2.50 × 3, shown as "￥7.50", because
					// the product keeps the price's two decimal places.
					price.setText("￥"+goodsPrice.multiply(new BigDecimal(goodsCount)));
				}
				break;
			case R.id.plus:
				goodsCount++;
				data.count = goodsCount;
				input_count.setText(goodsCount + "");
				try {
					goodsPrice = new BigDecimal(data.price);
				} catch (Exception e) {
				}
				price.setText("￥" + goodsPrice.multiply(new BigDecimal(goodsCount)));
				break;
			default:
				break;
			}
		}
	};
}
