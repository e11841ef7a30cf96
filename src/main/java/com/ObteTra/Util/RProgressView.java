package com.ObteTra.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ObteTra.obtetra.R;

/**
 * A button-like view that shows a text (app:text, app:textColor, app:textSize) over its
 * background and, while setDrawState(true) is in force, a turning arc that marks a job in
 * progress (the SD card list update in MusicManager).
 */
public class RProgressView extends View
{
	// One turn of the arc per second, the arc itself a quarter circle.
	private static final long TURN_MILLIS = 1000;
	private static final float SWEEP_ANGLE = 90f;

	private String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private boolean drawState = false;

	public RProgressView(Context context)
	{
		this(context, null);
	}

	public RProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RProgressView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RProgressView, defStyleAttr, 0);
		float textSize = a.getDimension(R.styleable.RProgressView_textSize, defaultTextSize);
		int textColor = a.getColor(R.styleable.RProgressView_textColor, Color.WHITE);
		text = a.getString(R.styleable.RProgressView_text);
		a.recycle();

		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);

		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(textColor);
		arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * true starts drawing the turning arc over the background, false clears it.
	 */
	public void setDrawState(boolean drawState)
	{
		if (this.drawState == drawState)
			return;
		this.drawState = drawState;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		if (drawState)
		{
			// A centred circle that leaves room for the stroke.
			float stroke = arcPaint.getStrokeWidth();
			float radius = Math.min(width, height) / 2f - stroke;
			if (radius > 0)
			{
				float cx = width / 2f;
				float cy = height / 2f;
				arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
				float startAngle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
				canvas.drawArc(arcRect, startAngle, SWEEP_ANGLE, false, arcPaint);
			}
			// Keeps turning until setDrawState(false).
			postInvalidateOnAnimation();
		}

		if (text != null && text.length() > 0)
		{
			float baseline = height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
			canvas.drawText(text, width / 2f, baseline, textPaint);
		}
	}
}
