/*
 * Inflates item_res into itself and shows the title of a ResData. Only the three-argument
 * constructor stores the data and builds this content, and it reads data.title without a null
 * check.
 */
package com.fenvirio.ps.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.bean.common.ResData;

public class ResChildView extends LinearLayout{
    private View mRoot;
    private LayoutInflater mInflater;
    private TextView title;

    private Context mContext;
    private ResData data;
    private int fromTo;

    public ResChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResChildView(Context context,ResData bean,int i) {
        super(context);
        mContext = context;
        data = bean;
        fromTo = i;
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = mInflater.inflate(R.layout.item_res,this);
        title = (TextView) mRoot.findViewById(R.id.item_title);
        title.setText(data.title);
    }
}
