/*
 * Builds INI-style text from a Config, with one key=value pair per CRLF-separated line.
 * configtoString writes a "[config]" section holding connection, user and flag fields, and leaves
 * the mac, registration-code and machine-code keys empty. machinetoString and regtoString produce
 * those key pairs on their own. A null config is replaced by a new default Config.
 */
package com.other;

import com.ObteTra.obtetra.Manager.Config;

public class ConfigToString {

	public static String configtoString(Config config,String mac) {
		if(config==null)
		   config = new Config();
		// RemoteIPAddress and TempMachineCode are read as static fields of Config, not from the
		// passed instance; the last line has no trailing CRLF.
		String configInfo = "[config]\r\n" 
				+ "subnetId="+ config.subnetId+ "\r\n" 
				+ "deviceId="+ config.deviceId+ "\r\n" 
				+ "RemoteIPAddress="+ Config.RemoteIPAddress+ "\r\n" 
				+ "IsRemote="+ config.IsRemote+ "\r\n" 
				+ "ServerIP="+ config.ServerIP+ "\r\n" 
				+ "UserName="+ config.UserName+ "\r\n" 
				+ "ProjectName="+ config.ProjectName+ "\r\n"
				+ "RemotePort="+ config.RemotePort+ "\r\n" 
				
				+ "IsSame="+ config.IsSame+ "\r\n" 
				+ "IsLoding="+ config.IsLoding+ "\r\n"
				+ "Passwords="+ config.Passwords+ "\r\n"
				+ "mac=" + "\r\n"//mac地址
				+ "RegistCode=" + "\r\n"
				+ "RegistCode_1=" + "\r\n"
				
				+ "RunTime="+ config.RunTime+ "\r\n" 
				+ "OnePortSwitchIP="+ config.OnePortSwitchIP+ "\r\n" 
				+ "OnePortSwitchPort="+ config.OnePortSwitchPort+ "\r\n" 
				+ "IsP2P="+ config.IsP2P + "\r\n" 
				+ "IsLocal="+ config.IsLocal + "\r\n" 
				
				+ "IsLocalRegist="+ config.IsLocalRegist+ "\r\n" 
				+ "IsERegist="+ config.IsERegist+ "\r\n" 
				
				+ "MachineCode=" + "\r\n"//机器码 
				+ "TempMachineCode="+ Config.TempMachineCode
				;
		return configInfo;
	}
	

	public static String machinetoString(Config config,String mac) {
		if(config==null)
		   config = new Config();
		// No section header is written, only the two key lines.
		String configInfo ="mac="+mac +"\r\n"//mac地址
				+ "MachineCode=" + config.MachineCode;//机器码
		return configInfo;
	}
	
	
	public static String regtoString(Config config) {
		if(config==null)
		   config = new Config();
		String configInfo ="RegistCode=" + config.RegistCode +"\r\n"
				+ "RegistCode_1=" + config.RegistCode_1;//注册码
		return configInfo;
	}
}
