package com.ObteTra.obtetra.Manager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * The panel's own address and the LAN broadcast address, from the Wi-Fi state.
 */
public class Net
{
	public static Net CurrentNet;

	private WifiManager wifiManager;

	public Net(Context context)
	{
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * This panel's IPv4 address, dotted; "0.0.0.0" when there is none.
	 */
	public String getPsdnIp()
	{
		try
		{
			return ToDotted(wifiManager.getConnectionInfo().getIpAddress());
		}
		catch (Exception e)
		{
			return "0.0.0.0";
		}
	}

	/**
	 * The broadcast address of the Wi-Fi network, (ip & mask) | ~mask; "255.255.255.255" when
	 * there is no network information.
	 */
	public String GetWifiBroadAddress()
	{
		try
		{
			DhcpInfo dhcp = wifiManager.getDhcpInfo();
			return ToDotted((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);
		}
		catch (Exception e)
		{
			return "255.255.255.255";
		}
	}

	// Android keeps IPv4 addresses as ints with the first byte lowest.
	private static String ToDotted(int address)
	{
		return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
	}
}
