/*
 * Holds a media entry with a flag and ID, and sets its type tag.
 */
package com.ObteTra.obtetra.Manager;

public class Media extends Common
{
	public String mediaFlag;
	public int mediaId;

	public Media()
	{
		DeviceType = DeviceTypes.Media;
	}
}
