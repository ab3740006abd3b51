/*
 * A ListView that paints a separate header view over its rows without adding it as a child.
 * setHeaderView stores the header and requests a layout pass. onMeasure then measures the header
 * with the list's own specs, and onLayout pins it to the top-left corner at that size.
 * dispatchDraw paints it after the rows, so it stays on top while the list scrolls. The three
 * overrides share headerView, headerWidth and headerHeight.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkcrackbreey.activity.R;

import core.base.common.util.ThemeHelper;

public class StickyListHeaderListView extends ListView {
	public int headerWidth = 0;
	public int headerHeight = 0;
	public View headerView;

	public StickyListHeaderListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The rows are drawn first, so the header drawn next covers them.
		super.dispatchDraw(canvas);
		if (headerView != null) {
			drawChild(canvas, headerView, this.getDrawingTime());
			headerView.invalidate();
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured against the list's specs, using the MATCH_PARENT width and WRAP_CONTENT
			// height set in setHeaderView.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	public void setHeaderView(View header) {
		headerView = header;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);
		if(null != headerView ){
			this.setFadingEdgeLength(0);
		}
		// The header is opaque: light gray in the light theme and the all_black color otherwise,
		// so rows passing under it are hidden.
		if (ThemeHelper.isLightTheme(getContext())){
			header.setBackgroundColor(Color.rgb(232, 232, 232));
		}else{
			header.setBackgroundColor(getContext().getResources().getColor(R.color.all_black));
		}		
		 // This triggers onMeasure and onLayout, which give the header its size before
		 // dispatchDraw paints it.
		 this.requestLayout();
	}

}
