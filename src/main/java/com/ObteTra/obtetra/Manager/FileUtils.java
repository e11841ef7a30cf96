package com.ObteTra.obtetra.Manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the panel's storage under Global.RootPath.
 */
public class FileUtils
{
	public boolean isExist(String path)
	{
		return new File(path).exists();
	}

	public boolean changeFileName(String oldPath, String newPath)
	{
		return new File(oldPath).renameTo(new File(newPath));
	}

	public boolean createOrExistsFolder(String dir)
	{
		File folder = new File(dir);
		return folder.isDirectory() || folder.mkdirs();
	}

	public boolean deleteFile(String path)
	{
		return new File(path).delete();
	}

	/**
	 * The file opened for reading, or null when it does not exist.
	 */
	public InputStream readFile(String path) throws IOException
	{
		File file = new File(path);
		if (!file.isFile())
			return null;
		return new FileInputStream(file);
	}

	/**
	 * Copies the whole stream into the file, replacing it. Missing folders are created.
	 */
	public boolean writeToFileFromInputStream(String path, InputStream in)
	{
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Deletes the files in the folder and keeps the folder.
	 */
	public void CleanDirectory(String dir)
	{
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		for (File file : files)
		{
			if (file.isFile())
				file.delete();
		}
	}
}
