/*
 * Draws a horizontal progress bar with its whole percentage centred over it in white text, painted
 * after the normal bar.
 */
package com.android.mycommons.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

//横向进度条, 中间显示百分比
public class MyProgressBar extends ProgressBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public String getText() {
		// Multiplies before dividing, so integer division loses only the fraction. Progress 57 of
		// 100 gives "57%", and 1 of 3 gives "33%".
		return getProgress() * 100 / getMax() + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so subtracting ascent and descent from the height centres the text
		// vertically on its baseline.
		canvas.drawText(getText(), getWidth() / 2, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
	}
}
