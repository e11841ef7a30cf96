/*
 * Scales bitmaps for the current display relative to a 1920x1200 design size, and holds the result
 * with its reported height and width. Both static methods share one DisplayMetrics, which is
 * fetched from the current activity on first use and then reused. Each method swaps the dimensions
 * so that the longer side counts as the width.
 */
package com.ObteTra.obtetra.Manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

public class BitmapUtiles {
	public BitmapDrawable bitmapDrawable;
	public int height = 0;
	public int width = 0;
	private static DisplayMetrics dm = null;

	/**
	 * The parameters come height before width, so callers must pass them in that order.
	 */
	public BitmapUtiles(BitmapDrawable tempBitmapDrawable, int tempHeight, int tempRidth) {
	
		 bitmapDrawable =tempBitmapDrawable;
		  height=tempHeight;
		  width=tempRidth;
	}

	public static BitmapDrawable scaleBitmap(Bitmap bitmapOrg) {
		BitmapDrawable bitmapDrawable = null;
		if (dm == null) {
			dm = new DisplayMetrics();
			Global.GetCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		if (bitmapOrg == null)
			return null;

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		
		int tempWight=dm.widthPixels;
		int tempHeight=dm.heightPixels;
		if(tempWight<tempHeight){
			int temp=tempWight;
			tempWight=tempHeight;
			tempHeight=temp;	
		}
		
		// Scale relative to the 1920x1200 design size, keeping the aspect ratio
		Matrix matrix = new Matrix();
		// Density is included here. For example, a 1280x800 screen at density 1.5 gives
		// 1280*1.5/1920 = 1.0 and 800*1.5/1200 = 1.0, and the smaller factor is applied to both
		// axes.
		float scaleWidth = ((float) tempWight* dm.density ) / 1920;
		float scaleHeight = ((float) tempHeight * dm.density ) / 1200;
		if (scaleHeight < scaleWidth)
			scaleWidth = scaleHeight;
		else
			scaleHeight = scaleWidth;
		matrix.postScale(scaleWidth, scaleHeight);
	
		try {
			Bitmap b = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,
					matrix, true);
			// createBitmap can return the source itself when no transform is needed, so the source
			// is recycled only when a distinct bitmap came back.
			if (b != bitmapOrg)
				bitmapOrg.recycle();
			bitmapDrawable = new BitmapDrawable(b);
		} catch (OutOfMemoryError ex) {

		}
		return bitmapDrawable;
	}

	public static BitmapUtiles readBitmapAutoSize(String filePath, boolean isLarge) {
		BitmapUtiles tempBitmapUtiles = null;
		try {
			if (dm == null) {
				dm = new DisplayMetrics();
				Global.GetCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opt.inJustDecodeBounds = true;
			opt.inTargetDensity = dm.densityDpi;
			opt.inScaled = true;
			BitmapFactory.decodeFile(filePath, opt);
			int outWidth = opt.outWidth;
			int outHeight = opt.outHeight;
			opt.inDither = false;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = 1;
			// Reported size is scaled relative to the 1920x1200 design size
			int width01 = dm.widthPixels;
			int height01 = dm.heightPixels;
			if (dm.widthPixels < dm.heightPixels) {
				width01 = dm.heightPixels;
				height01 = dm.widthPixels;
			}
			// There is no density factor here, and only the reported size is scaled, since the
			// pixels decode at sample size 1. On a 1280x800 screen the factor is min(0.667,
			// 0.667), so a 300x150 file reports 200x100.
			double tempWidth = width01 / 1920.0;
			double tempHeight = height01 / 1200.0;
			double temp = 1.0;
			if (tempWidth < tempHeight) {
				temp = tempWidth;
			} else {
				temp = tempHeight;
			}
			int width = (int) (outWidth * temp);
			int height = (int) (outHeight * temp);
			opt.inJustDecodeBounds = false;
			// Zero bounds mean the file could not be decoded, so null is returned.
			if ((outWidth == 0) || (outHeight == 0)) {
				return null;
			}
			Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, opt);
			tempBitmapUtiles = new BitmapUtiles(
					new BitmapDrawable(tempBitmap), height, width);
		} catch (OutOfMemoryError ex) {

		}

		return tempBitmapUtiles;

	}

}
