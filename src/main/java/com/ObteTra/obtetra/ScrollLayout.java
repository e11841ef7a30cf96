package com.ObteTra.obtetra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager for the settings pages. Every child is one page as wide as this view; the
 * pages lie side by side and a swipe or fling moves to the neighbouring page and snaps to it.
 * When pages are added or removed the current page is clamped (removing all pages goes back to
 * the first one), and the listener is told, so PageControlView can redraw its dots.
 */
public class ScrollLayout extends ViewGroup
{
	/**
	 * Told when the current page or the number of pages changes.
	 */
	public interface OnScreenChangeListener
	{
		void onScreenChange(int currentScreen);
	}

	// Fling speed in dp per second that turns the page even when less than half of it was dragged.
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mSnapVelocity;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged = false;
	private OnScreenChangeListener mOnScreenChangeListener;

	public ScrollLayout(Context context)
	{
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSnapVelocity = SNAP_VELOCITY * context.getResources().getDisplayMetrics().density;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener)
	{
		mOnScreenChangeListener = listener;
	}

	//当前页，从0开始
	public int getCurScreen()
	{
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int count = getChildCount();

		if (widthMode == MeasureSpec.UNSPECIFIED)
		{
			// Without a given width the widest page sets the page width.
			width = 0;
			for (int i = 0; i < count; i++)
			{
				View child = getChildAt(i);
				if (child.getVisibility() == View.GONE)
					continue;
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height));
				width = Math.max(width, child.getMeasuredWidth());
			}
		}

		int maxHeight = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			child.measure(childWidthSpec,
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = getWidth();
		int top = getPaddingTop();
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			int left = i * width;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// A new size or a new set of pages puts the current page back in view.
		if (mScroller.isFinished())
			scrollTo(mCurScreen * width, 0);
	}

	@Override
	public void onViewAdded(View child)
	{
		super.onViewAdded(child);
		pagesChanged();
	}

	@Override
	public void onViewRemoved(View child)
	{
		super.onViewRemoved(child);
		pagesChanged();
	}

	private void pagesChanged()
	{
		int count = getChildCount();
		if (mCurScreen > count - 1)
		{
			mCurScreen = Math.max(0, count - 1);
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			scrollTo(mCurScreen * getWidth(), 0);
		}
		if (mOnScreenChangeListener != null)
			mOnScreenChangeListener.onScreenChange(mCurScreen);
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	//滑动到离当前位置最近的一页
	private void snapToDestination()
	{
		int width = getWidth();
		if (width <= 0)
			return;
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen)
	{
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		if (delta != 0)
		{
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
			invalidate();
		}
		if (whichScreen != mCurScreen)
		{
			mCurScreen = whichScreen;
			if (mOnScreenChangeListener != null)
				mOnScreenChangeListener.onScreenChange(mCurScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Taps and vertical moves stay with the page's own controls; a clear horizontal move
		// becomes a page swipe.
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			mIsBeingDragged = !mScroller.isFinished();
			if (mIsBeingDragged)
				mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy)
			{
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getChildCount() == 0)
			return false;
		obtainVelocityTracker().addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mDownX = x;
			mDownY = event.getY();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// The drag stays between the first and the last page.
			int maxScrollX = (getChildCount() - 1) * getWidth();
			int newScrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			if (velocityX > mSnapVelocity && mCurScreen > 0)
				snapToScreen(mCurScreen - 1);
			else if (velocityX < -mSnapVelocity && mCurScreen < getChildCount() - 1)
				snapToScreen(mCurScreen + 1);
			else
				snapToDestination();
			releaseVelocityTracker();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	private VelocityTracker obtainVelocityTracker()
	{
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		return mVelocityTracker;
	}

	private void releaseVelocityTracker()
	{
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
