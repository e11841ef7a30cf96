/*
 * Holds the settings of one monitoring camera, namely address, port (9900 by default), channel,
 * credentials, URL and cloud IDs, and uses Types to select which connection style applies.
 */
package com.ObteTra.obtetra.Manager;

import java.net.InetAddress;

public class Monitor extends Common
{
	//服务器地址.
	public InetAddress InetAddress = null;
	//服务器地址.
	public String IPAddress = "";
	public int Port = 9900;
	//序号.
	public int Channel;
	//用户名.
	public String Name = "";
	//密码.
	public String Password = "";
	
	//Url连接地址.
	public String URL = "";
	
	//萤石云连接命令返回字符串.
	public String Gid = "";
	
	//外网是否可用.
	public boolean IsP2P = false;
	//萤石云对应的ID.
	public String RemoteID = "";
	
	public Monitor()
	{
		DeviceType = DeviceTypes.监控;
		try
		{
			// A literal IPv4 string is parsed without a DNS lookup; if it throws, InetAddress
			// stays null.
			InetAddress = java.net.InetAddress.getByName("203.0.113.10");
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	/**
	 * Remains null until assigned, so readers must handle a missing type.
	 */
	public Types Type;
	
	public enum Types
	{
		//无效类型.
		Invalid(0),
		//海康威视类型一.
		海康类型一(1),
		//URL类型.
		URL类型一(2),
		//中科汇大类型.
		中科汇大(3),
		//IPC类型。
		IPC(4),
		//萤石云类型
		萤石云(5);
		
		/**
		 * Each constant carries a numeric code returned by getType(), e.g. IPC gives 4.
		 */
		private int type = 0;

		private Types(int _type)
		{
			type = _type;
		}

		public int getType()
		{
			return type;
		}
	}
}
