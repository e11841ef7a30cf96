package com.ObteTra.obtetra.Manager;

import java.io.Serializable;

import sendData.Commands;

/**
 * One bus command of a device: target address, operate code and its payload values. Serialized
 * with the DIY lamp scenes, so the serialVersionUID stays fixed.
 */
public class ControlData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int SubnetID;
	public int DeviceID;
	public Commands Commmand = Commands.无效指令;
	public int Object1;
	public int Object2;
	public int Object3;
	public int Object4;
	public String Remark = "";
	//空调温度
	public String Temperature = "";
	//空调模式
	public int Mode;
	//空调风速
	public String Windvelocity = "";
}
