/*
 * Holds a tree of music entries, each with a name, number, type and finished flag, and saves or
 * loads one with Java object serialization. Add links children and IsExistNext tests a child by
 * its number. Serial writes to RootPath + "MusicList" + subnet_device taken from
 * CurrentMusicStruct, and UnSerial reads such a file back.
 */
package com.ObteTra.obtetra.Manager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MusicStruct implements Serializable  
{  
	private static final long serialVersionUID = 1L; 
	public MusicStruct Parent;
	public ArrayList<MusicStruct> ChildStructList = new ArrayList<MusicStruct>();
	public String Name,Number,Type;
	public boolean IsFinished;
	

	public MusicStruct()
	{
		Name = "";
		Number = "";
		Type = "";
		IsFinished = false;
	}
	
	public MusicStruct(String paramName,String paramNumber,String paramType,boolean paramEnd)
	{
		this.Name = paramName;
		this.Number = paramNumber;
		this.Type = paramType;
		this.IsFinished = paramEnd;
	}
	public void Add(MusicStruct paramstruct)
	{
		paramstruct.Parent = this;
		ChildStructList.add(paramstruct);
	}
	public String GetListInfo()
	{
		return Name;
	}
	/**
	 * Scans the children in list order and stops at the first whose Number equals paramNext. The
	 * result is true only if that child is not finished, and false when no child matches. With
	 * children "1" (finished) and "1" (not finished), looking up "1" gives false, because only the
	 * first match is checked.
	 */
	public boolean IsExistNext(String paramNext)
	{
		boolean ret = false;
		for(int i = 0; i < ChildStructList.size(); i++)
		{
			MusicStruct struct = ChildStructList.get(i);
			if(struct.Number.equals(paramNext))
			{
				if(!struct.IsFinished)
				{
					ret = true;
				}
				break;
			}
		}
		return ret;
	}
	
	public void Serial()
	{
		ObjectOutputStream out = null;
		   try 
		   {
				  // Unlike the FM list there is no zone part: subnet 1 and device 2 give
				  // "MusicList1_2". Errors end the write silently.
				  out = new ObjectOutputStream(new FileOutputStream(Global.RootPath+"MusicList"+CurrentMusicStruct.SubnetID+"_"+CurrentMusicStruct.DeviceID));
				  out.writeObject(this);
		   } 
		   catch (Exception e) 
		   {

		   } 
		   finally 
		   {
			   if (out != null) 
			   {
				   try 
				   {
					   out.close();
				   } catch (IOException e) 
				   {
				   }
			   }
		   }
	}
	
	/**
	 * Returns a new empty MusicStruct when the file is missing or cannot be read as a MusicStruct;
	 * this node is not changed.
	 */
	public MusicStruct UnSerial(String paramFullName)
	{
		MusicStruct struct = null;
		ObjectInputStream in = null;  
	    struct = new MusicStruct();
	    FileInputStream fis = null;
		try 
		{
				fis = new FileInputStream(Global.RootPath+"MusicList"+paramFullName);
				in = new ObjectInputStream(fis);
				struct =(MusicStruct) in.readObject();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
				if (in != null) 
				{
					try 
					{
						in.close();
					} catch (IOException e) 
					{
					}
				}
		}
		// Runs only when the object stream was never built, since closing that stream already
		// closes fis.
		if (in == null && fis != null)
		{
			try
			{
				fis.close();
			} catch (IOException e)
			{
			}
		}
		return struct;
	}
}
