package com.other;

import java.security.MessageDigest;

public class MD5
{
	/**
	 * The MD5 digest of the UTF-8 bytes of s, as 32 lower-case hex characters.
	 */
	public static String stringToMD5(String s)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
