package com.ObteTra.obtetra;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The page dots under the settings pages: one dot per page of the bound ScrollLayout, the current
 * page's dot highlighted. The dots are drawn in code, so no image resources are needed.
 */
public class PageControlView extends LinearLayout
{
	private static final int FOCUSED_COLOR = 0xFFFFFFFF;
	private static final int NORMAL_COLOR = 0xFF777777;
	// Dot diameter and the space on each side of a dot, in dp.
	private static final int DOT_SIZE = 10;
	private static final int DOT_MARGIN = 5;

	private ScrollLayout scrollLayout;

	public PageControlView(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public PageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Shows one dot per page of scrollLayout and follows its page changes from now on. Called
	 * again on every rebuild of the settings pages, so the old dots are replaced.
	 */
	public void bindScrollViewGroup(ScrollLayout scrollLayout)
	{
		this.scrollLayout = scrollLayout;
		removeAllViews();
		if (scrollLayout == null)
			return;
		scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener()
		{
			@Override
			public void onScreenChange(int currentScreen)
			{
				showDots(currentScreen);
			}
		});
		showDots(scrollLayout.getCurScreen());
	}

	private void showDots(int currentScreen)
	{
		if (scrollLayout == null)
			return;
		int count = scrollLayout.getChildCount();
		if (getChildCount() != count)
		{
			removeAllViews();
			float density = getResources().getDisplayMetrics().density;
			int size = (int) (DOT_SIZE * density + 0.5f);
			int margin = (int) (DOT_MARGIN * density + 0.5f);
			for (int i = 0; i < count; i++)
			{
				ImageView dot = new ImageView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(margin, margin, margin, margin);
				addView(dot, params);
			}
		}
		for (int i = 0; i < count; i++)
		{
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == currentScreen ? FOCUSED_COLOR : NORMAL_COLOR);
			((ImageView) getChildAt(i)).setImageDrawable(shape);
		}
	}
}
