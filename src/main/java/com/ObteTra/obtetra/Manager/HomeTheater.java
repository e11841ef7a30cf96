/*
 * Holds one home-theater entry, with its type set in the constructor, its position and button
 * size, and four string lists that start empty for each instance.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class HomeTheater extends Common
{
	public String unSelectName;
	public String selectName;

	public int homeId;
	public String homeName;
	public int xCoordinates;
	public int yCoordinates;
	public int buttonHigth;
	public int buttonWidth;
	public ArrayList<String> allHomeLongDownList = new ArrayList<String>();
	public ArrayList<String> allHomeClickList = new ArrayList<String>();
	public ArrayList<String> allHomeButtonInfoList = new ArrayList<String>();
	public ArrayList<String> allButtonClickData = new ArrayList<String>();

	public HomeTheater()
	{
		// The type tag lets Room.GetCommonByTypes select this entry.
		DeviceType = DeviceTypes.家庭影院;
	}

}
