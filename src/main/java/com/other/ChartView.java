/*
 * Draws a line chart on an Android View. It draws a vertical axis with labelled ticks, a
 * horizontal axis whose ticks each plot one data value joined to the previous one, axis arrows, a
 * unit label and a title. Callers set the geometry through SetHeight and the labels, data and
 * titles through SetInfo, then let the view redraw. onDraw draws nothing while Data is null.
 * YCoord turns a data value into a pixel height using the step given by the second Y label.
 */
package com.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ObteTra.obtetra.Manager.Global;

public class ChartView extends View {
	
	/**
	 * Pixel position of the axis origin; canvas y grows downward, so the chart rises above YPoint.
	 */
	public int XPoint = 100;//坐标原点X
	public int YPoint = 350;//坐标原点Y
	public float XScale = 30;//X 刻度长度
	public int YScale = 30;//Y 刻度长度
	public float XLength = 700;// X 轴长度
	public int YLength = 400;// Y 轴长度
	public String[] XLabel;// X 刻度
	public String[] YLabel;// Y 刻度
	/**
	 * Data[i] is plotted at X tick i; while it is null onDraw returns at once.
	 */
	public float[] Data = null;
	public String Title = "ddd";// 图名
	private String XUnit = "";// X 轴单位
	private static final int LineColor = 0xfffac03e;
	private static final int ScaleColor = 0xff118484;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);// 调用父类构造函数
		this.getWidth();
		this.getHeight();
	}
	// 设置坐标轴高度
	public void SetHeight(int xPoint, int yPoint, float xLength, int yLength,
			            float xScale, int yScale) {
		XPoint = xPoint;
		YPoint = yPoint;
		XLength = xLength;
		YLength = yLength;
		XScale = xScale;
		YScale = yScale;
	}

	// 设置图表数据源
	public void SetInfo(String[] XLabels, String[] YLabels, float[] AllData,
			String strTitle, String XTitle) {
		XLabel = XLabels;
		YLabel = YLabels;
		Data = AllData;
		Title = strTitle;
		XUnit = XTitle;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Data == null)
			return;
		Paint p = new Paint();// 创建画笔
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);// 去除锯齿
        p.setDither(true);
		p.setColor(ScaleColor);
		p.setTextSize(20f);// 设置字体大小
		p.setStrokeWidth(4);// 设置线宽
		p.setSubpixelText(true);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, p);// 坐标系Y轴
	
		int i = 0;
		int k = 0;
		// Ticks are placed every YScale pixels strictly below YLength, e.g. YLength 400 and YScale
		// 30 give i = 0..13 (13*30 = 390). A missing YLabel entry throws, and only that label is
		// skipped; k keeps the last index whose label was drawn.
		while ((i * YScale) < YLength) {
			canvas.drawLine(XPoint, YPoint - i * YScale, XPoint + 8, YPoint - i
					* YScale, p);
			try {
				canvas.drawText(YLabel[i], XPoint - 60, YPoint - i * YScale
						+ 5, p);
				k = i;
			} catch (Exception ex) {
			}
			i = i + 1;
		}
		// 画箭头
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, YPoint - YLength
				+ 6, p);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, YPoint - YLength
				+ 6, p);

		// The unit text sits two steps above the last labelled tick plus 22 px, e.g. k = 13 and
		// YScale 30 give y = YPoint - 450 + 22.
		canvas.drawText("KW·H", XPoint - 60, YPoint - (k + 2) * YScale+22 , p);// 纵坐标轴提示文字
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, p);// 坐标系X轴

		i = 0;
		// With XLength 700 and XScale 30 this visits i = 0..23; an index past XLabel or Data
		// throws and ends drawing for that tick only.
		while ((i * XScale) < XLength) {
			canvas.drawLine(XPoint + i * XScale, YPoint, XPoint + i * XScale,
					YPoint - 8, p);

			try {				
				canvas.drawText(XLabel[i], XPoint + i * XScale - 10, YPoint+25, p);	
								
				// The series colour is set here and set back to ScaleColor on both the normal and
				// the exception path, so axes and arrows keep the scale colour.
				p.setColor(LineColor);
				// A segment needs a previous point, so it starts at i = 1, and it is skipped when
				// either end maps to -999.
				if ((i > 0) && (YCoord(Data[i - 1]) != -999)
						&& (YCoord(Data[i]) != -999)) {
					canvas.drawLine(XPoint + (i - 1) * XScale,
							YCoord(Data[i - 1]), XPoint + i * XScale,
							YCoord(Data[i]), p);
				}
				canvas.drawCircle(XPoint + i * XScale, YCoord(Data[i]), 4, p);
				canvas.drawText(Global.GetTwoXiaoshu(Data[i]), XPoint + i * XScale + 4, YCoord(Data[i])-5 , p);// 绘点上的字
				p.setColor(ScaleColor);
			} catch (Exception ex) {
				ex.printStackTrace();
				p.setColor(ScaleColor);
			}
			i = i + 1;
		}

		// 画箭头
		canvas.drawLine(XLength + XPoint, YPoint, XPoint + XLength - 6,
				YPoint - 3, p);
		canvas.drawLine(XLength + XPoint, YPoint, XPoint + XLength - 6,
				YPoint + 3, p);

		// 画X轴单位
		canvas.drawText(XUnit, XPoint + XLength, YPoint + 25, p);
		p.setTextSize(35f);// 设置字体大小
		canvas
				.drawText(Title, (XLength /2 ), 50, p);//标题名称
		
	}



	/**
	 * Maps a value to canvas y as YPoint - YScale * y / step, where step is YLabel[1]; e.g. step
	 * "10", YScale 30, YPoint 350 and y = 25 give 275. "0.1" and "0.01" are parsed as floats, and
	 * any other step must be an integer after trimming. If the label is missing or fails to parse,
	 * the raw value y is returned.
	 */
	private float YCoord(float y) {
		float r=y;
		try{
			if (YLabel[1].equals("0.1") || YLabel[1].equals("0.01"))
			   r = YPoint - YScale * y / Float.parseFloat(YLabel[1]);
			else
			   r = YPoint - YScale * y / Integer.parseInt(YLabel[1].trim(), 10);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return r;
	}

}
