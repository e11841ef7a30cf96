/*
 * Saves a list of ControlData to the file RootPath + "Lamp_" + name with Java serialization, and
 * reads it back. All errors are swallowed: Serial may leave no file or a partial one, and UnSerial
 * then returns a new empty struct.
 */
package com.ObteTra.obtetra.Manager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LampSceneStruct implements Serializable
{

	public ArrayList<ControlData> ControlDataList = new ArrayList<ControlData>();

	/**
	 * Changing this value makes previously saved scene files fail to load, so UnSerial returns an
	 * empty struct for them.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * 序列化。
	 *
	 * @param ScenesName
	 *            场景行ID
	 */
	public void Serial(String ScenesName)
	{
		ObjectOutputStream o = null;
		try
		{
			// The RootPath directory must already exist, or FileOutputStream fails and nothing is
			// written.
			o = new ObjectOutputStream(new FileOutputStream((Global.RootPath + "Lamp_" + ScenesName)));

			o.writeObject(this);
		}
		catch (Exception e)
		{

		}
		finally
		{
			try
			{
				if (o != null)
				{
					o.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}

	public static LampSceneStruct UnSerial(String ScenesName)
	{
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		LampSceneStruct Device = new LampSceneStruct();
		try
		{
			fileIn = new FileInputStream((Global.RootPath + "Lamp_" + ScenesName));
			in = new ObjectInputStream(fileIn);

			// 从流中读取对象
			Device = (LampSceneStruct) in.readObject();
		}
		catch (Exception e)
		{
			// On any failure a new empty instance is returned; the finally block still closes the
			// streams first.
			return Device;

		}
		finally
		{
			try
			{
				// Closing the ObjectInputStream also closes fileIn; the else branch covers the
				// case where the ObjectInputStream constructor failed, e.g. on a bad stream
				// header.
				if (in != null)
				{
					in.close();
				}
				else if (fileIn != null)
				{
					fileIn.close();
				}
			}
			catch (IOException e)
			{
			}
		}

		return Device;
	}
}
