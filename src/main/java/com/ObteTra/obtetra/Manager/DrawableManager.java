package com.ObteTra.obtetra.Manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sets view backgrounds from image files in the panel's storage. The image is loaded at once, so
 * callers can test getBackground() right after the call; a file that is missing or cannot be
 * decoded leaves the background null. Decoded bitmaps are kept in a small cache by file path
 * (misses are never cached), and every view gets its own BitmapDrawable.
 */
public class DrawableManager
{
	/**
	 * A cached bitmap with the file's size and time, so a file that is rewritten (copied again
	 * from the assets or downloaded by ServerBackup) is decoded again.
	 */
	private static class CachedBitmap
	{
		Bitmap bitmap;
		long length;
		long lastModified;
	}

	// At most an eighth of the heap, counted in bytes of decoded pixels.
	private static final LruCache<String, CachedBitmap> bitmapCache = new LruCache<String, CachedBitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String key, CachedBitmap value)
		{
			return value.bitmap.getByteCount();
		}
	};

	//设置控件背景，图片位于 Global.RootPath + Global.ImagesRootPath + "/" + path
	public static void SetControlBackground(View v, String path)
	{
		setBackground(v, Global.RootPath + Global.ImagesRootPath + "/" + path, false);
	}

	/**
	 * Used for the large panel backgrounds. When isBig is true the image is decoded as RGB_565,
	 * which halves its memory and drops the alpha channel.
	 */
	public static void SetControlBackground(View v, String path, boolean isBig)
	{
		setBackground(v, Global.RootPath + Global.ImagesRootPath + "/" + path, isBig);
	}

	//设置控件背景，图片位于 Global.RootPath + dbPath，dbPath 以 "DB/" 开头
	public static void SetControlBackgroundDB(View v, String dbPath)
	{
		setBackground(v, Global.RootPath + dbPath, false);
	}

	private static void setBackground(View v, String fileName, boolean isBig)
	{
		if (v == null)
			return;
		Bitmap bitmap = getBitmap(fileName, isBig);
		if (bitmap == null)
			v.setBackground(null);
		else
			v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
	}

	private static Bitmap getBitmap(String fileName, boolean isBig)
	{
		File file = new File(fileName);
		if (!file.isFile())
			return null;
		long length = file.length();
		long lastModified = file.lastModified();
		String key = isBig ? fileName + "|565" : fileName;
		synchronized (bitmapCache)
		{
			CachedBitmap cached = bitmapCache.get(key);
			if (cached != null && cached.length == length && cached.lastModified == lastModified)
				return cached.bitmap;
			if (cached != null)
				bitmapCache.remove(key);
		}
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (isBig)
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		try (FileInputStream inputStream = new FileInputStream(file))
		{
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		}
		catch (IOException e)
		{
			bitmap = null;
		}
		catch (OutOfMemoryError e)
		{
			bitmap = null;
		}
		if (bitmap == null)
			return null;
		CachedBitmap cached = new CachedBitmap();
		cached.bitmap = bitmap;
		cached.length = length;
		cached.lastModified = lastModified;
		synchronized (bitmapCache)
		{
			bitmapCache.put(key, cached);
		}
		return bitmap;
	}
}
