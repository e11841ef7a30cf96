package com.ObteTra.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched vertically: the canvas is turned by -90 degrees, so the progress
 * grows towards the top. The range is 0..79 unless the layout sets android:max. Touches move the
 * bar to the finger; OnDownOrUP is told when the finger goes down and, once the final progress is
 * set, when it goes up. isPressed() is true while a finger is down.
 */
public class VerticalSeekBar extends SeekBar
{
	/**
	 * Told when a finger touches the bar and when it leaves it; the argument is the bar itself.
	 */
	public interface OnDownOrUP
	{
		void OnDown(SeekBar seekBar);

		void OnUP(SeekBar seekBar);
	}

	private static final int DEFAULT_MAX = 79;

	private OnDownOrUP onDownOrUP;

	public VerticalSeekBar(Context context)
	{
		super(context);
		setMax(DEFAULT_MAX);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDefaultMax(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setDefaultMax(context, attrs);
	}

	// 79 unless the layout gives android:max.
	private void setDefaultMax(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		boolean hasMax = a.hasValue(0);
		a.recycle();
		if (!hasMax)
			setMax(DEFAULT_MAX);
	}

	public void SetDownOrUp(OnDownOrUP l)
	{
		onDownOrUP = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c)
	{
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);
		// The thumb is placed for the rotated size, so it is placed again for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return false;

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			moveTo(event);
			if (onDownOrUP != null)
				onDownOrUP.OnDown(this);
			break;
		case MotionEvent.ACTION_MOVE:
			moveTo(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The progress is final before OnUP, which sends it.
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				moveTo(event);
			setPressed(false);
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(false);
			if (onDownOrUP != null)
				onDownOrUP.OnUP(this);
			break;
		}
		return true;
	}

	/**
	 * Sets the progress from the finger's height (top is max, bottom is 0). SeekBar itself tells
	 * the OnSeekBarChangeListener about the change.
	 */
	private void moveTo(MotionEvent event)
	{
		int height = getHeight() - getPaddingLeft() - getPaddingRight();
		int max = getMax();
		int progress;
		if (height <= 0)
			progress = getProgress();
		else
		{
			float y = event.getY() - getPaddingRight();
			progress = max - Math.round(max * y / height);
		}
		progress = Math.max(0, Math.min(max, progress));
		if (progress == getProgress())
			return;
		setProgress(progress);
	}
}
