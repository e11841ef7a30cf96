/*
 * Holds a tree of FM entries, each with a name, FM number and channel ID, and saves or loads one
 * with Java object serialization. Add links a child under a node, and Serial writes the node to a
 * file under Global.RootPath named from FMListCurrentMusicStruct's SubnetID, DeviceID and ZoneID.
 * UnSerial reads a tree back from a file suffix.
 */
package com.ObteTra.obtetra.Manager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MusicFMListStruct implements Serializable  
{  
	private static final long serialVersionUID = 1L; 
	/**
	 * Parent is serialized along with ChildStructList, so writing any node writes every node
	 * reachable through either link.
	 */
	public MusicFMListStruct Parent;
	public ArrayList<MusicFMListStruct> ChildStructList = new ArrayList<MusicFMListStruct>();
	public String Name,FMNumber,ChannelID;
	

	public MusicFMListStruct()
	{
		Name = "";
		FMNumber = "";
		ChannelID = "";
	}
	
	public MusicFMListStruct(String paramName,String paramFMNumber,String paramChannelID)
	{
		this.Name = paramName;
		this.FMNumber = paramFMNumber;
		this.ChannelID = paramChannelID;
	}
	/**
	 * Sets the child's Parent before appending it; adding the same node twice lists it twice, and
	 * Parent points to the last node it was added to.
	 */
	public void Add(MusicFMListStruct paramstruct)
	{
		paramstruct.Parent = this;
		ChildStructList.add(paramstruct);
	}
	public String GetListInfo()
	{
		return Name;
	}
	
	public void Serial()
	{
		ObjectOutputStream out = null;
		   try 
		   {
				  // For subnet 1, device 2 and zone 3 the file is RootPath + "FMList1_2_3"; any
				  // failure to open or write returns without notice to the caller.
				  out = new ObjectOutputStream(new FileOutputStream(Global.RootPath+"FMList"+FMListCurrentMusicStruct.SubnetID+"_"+FMListCurrentMusicStruct.DeviceID+"_"+FMListCurrentMusicStruct.ZoneID));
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
	 * paramFullName is the part after "FMList", such as "1_2_3", and this node is not changed; a
	 * missing file or unreadable content yields a new empty struct instead of null.
	 */
	public MusicFMListStruct UnSerial(String paramFullName)
	{
		MusicFMListStruct struct = null;
		FileInputStream fis = null;
		ObjectInputStream in = null;  
	    struct = new MusicFMListStruct();
		try 
		{
				fis = new FileInputStream(Global.RootPath+"FMList"+paramFullName);
				in = new ObjectInputStream(fis);
				struct =(MusicFMListStruct) in.readObject();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
				// Closing the object stream also closes the file stream under it, so fis is closed
				// directly only when the object stream was never created.
				if (in != null) 
				{
					try 
					{
						in.close();
					} catch (IOException e) 
					{
					}
				}
				else if (fis != null)
				{
					try
					{
						fis.close();
					} catch (IOException e)
					{
					}
				}
		}
		return struct;
	}
}
