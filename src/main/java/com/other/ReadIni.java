/*
 * Keeps Config.ini in a static map from section name to Properties. Constructing a ReadIni reads
 * the file, or creates an empty one if it is absent, and getValue then queries that map. The
 * static add, update and delete methods rewrite the file itself: they read it line by line, change
 * the first match, and write the whole text back as UTF-8. The map is not reloaded after these
 * writes. The remaining write methods overwrite the config, machine or reg file whole. Static
 * initialisation reads MainActivity.CurrentMainActivity, so it must be set before this class is
 * first used.
 */
package com.other;

import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.Manager.Global;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Properties;

@SuppressWarnings("unused")
public class ReadIni {
	/**
	 * Parser state is static and shared by all instances; key lines seen before any section header
	 * are dropped because properties is still null.
	 */
	private static String currentSecion;
	private static Properties properties;
	private static HashMap<String, Properties> iniInfo = new HashMap<String, Properties>();
	// Ini文件路径
	public static final String fileUrl = Global.RootPath+"Config.ini";// 配置文件
	public static final String fileUrl111 = Global.RootPath+"Config111.txt";//备份文件
	public static final String machineUrl=MainActivity.CurrentMainActivity.getApplicationContext().getFilesDir().getAbsolutePath()+"machine.ini";//机器码文件
	public static final String regUrl =MainActivity.CurrentMainActivity.getApplicationContext().getFilesDir()+"reg.ini";//注册码文件

	public ReadIni() { 		
		try {	
			// 没有文件对应目录，往往会新建文件失败
			File file = new File(fileUrl); 
			
			if (file.exists())
			{ 
				BufferedReader reader = new BufferedReader(new FileReader(
					fileUrl));
				read(reader);
			} 
			else 
			{
				// Parent directories are created first, because createNewFile throws when they do
				// not exist.
				file.getParentFile().mkdirs();	
				file.createNewFile();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		
	}
	protected void read(BufferedReader reader) throws IOException {
 
			String line;
			while ((line = reader.readLine()) != null) {
				parseLine(line);
			} 
		
			reader.close();

	
	}

	private void parseLine(String line) {
		line = line.trim(); 
		// A "[name]" line starts a fresh Properties; a repeated section name replaces the earlier
		// one in iniInfo.
		if (line.matches("\\[.*\\]")) {
			currentSecion = line.replaceFirst("\\[(.*)\\]", "$1");
			properties = new Properties();
			iniInfo.put(currentSecion, properties);
			
		} else if (line.matches(".*=.*")) { 
			if (properties != null) {
				// The line splits at the first '=', so "a=b=c" gives name "a" and value "b=c".
				int i = line.indexOf('=');
				String name = line.substring(0, i);
				String value = line.substring(i + 1);
				properties.setProperty(name, value);
			}
		}
	}

	public String getValue(String section, String variable) { 
		Properties p = iniInfo.get(section);
		if (p == null) {
			return null;
		} else {
			
			return p.getProperty(variable);
		}
	}

	public void setValue(String section, String variable, String value) {

		// If the key is absent it is inserted, if its value is empty it is updated, and otherwise
		// nothing changes. The in-memory map is not refreshed, so later calls still see the values
		// loaded at construction. An unknown section also yields null, and addValue then finds no
		// header and writes nothing.
		if (getValue(section, variable) == null) {
			try {
				ReadIni.addValue(section, variable, value);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (getValue(section, variable).equals("")) {
			try {
				ReadIni.updateValue(section, variable, value);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("已存在");

		}
	}
 

	public static boolean addValue(String section, String variable, String value)
	throws IOException {
boolean result = false;
BufferedReader bufferedReader = new BufferedReader(new FileReader(fileUrl));
String line = "";
String fileContent = "";
try
{
// Lines are copied up to the header matching section; the new key is inserted right after it, the
// rest is copied as read, and the file is rewritten. If no header matches, the file is left
// untouched and false is returned.
while ((line = bufferedReader.readLine()) != null)
{
line = line.trim();
if (line.matches("\\[.*\\]"))
{
if (line.replaceFirst("\\[(.*)\\]", "$1").equals(section))
{
String newLine = line + "\r\n" + variable +"=" + value;
fileContent += newLine + "\r\n";
while ((line = bufferedReader.readLine()) != null)
{
fileContent += line + "\r\n";
}
OutputStreamWriter write = new OutputStreamWriter(
new FileOutputStream(fileUrl, false), "UTF-8");
BufferedWriter bufferedWriter = new BufferedWriter(write);
bufferedWriter.write(fileContent);
bufferedWriter.flush();
bufferedWriter.close();
result = true;
System.out.println("插入成功");
break;
}
else
{
fileContent += line + "\r\n";
}
}
else
{
fileContent += line + "\r\n";
}
}
}
catch (IOException e)
{
throw e;
}
finally
{
bufferedReader.close();
}
return result;
}

//注意中文编码问题  
	public static boolean updateValue(String section, String variable,String value) throws IOException
	{
	boolean result = false;
	BufferedReader bufferedReader = new BufferedReader(new FileReader(fileUrl));
	String line = "";
	String fileContent = "";	
	try
	{
	while ((line = bufferedReader.readLine()) != null)
	{
	line = line.trim();
	// Matching uses only the key name across the whole file: the first line whose text before '='
	// equals variable is replaced, whatever section it is in.
	if (line.matches(".*=.*"))
	{
	int i = line.indexOf('=');
	String name = line.substring(0, i);
	if (name.equals(variable))
	{
	String newLine = name + "=" + value;
	fileContent += newLine + "\r\n";
	while ((line = bufferedReader.readLine()) != null)
	{
	fileContent += line + "\r\n";
	}
	bufferedReader.close();
	OutputStreamWriter write = new OutputStreamWriter(
	new FileOutputStream(fileUrl, false), "UTF-8");
	BufferedWriter bufferedWriter = new BufferedWriter(write);
	bufferedWriter.write(fileContent);
	bufferedWriter.flush();
	bufferedWriter.close();
	result = true;
	System.out.println("修改成功");
	break;
	}
	else
	{
	fileContent += line + "\r\n";
	}
	}
	else
	{
	fileContent += line + "\r\n";
	}
	}
	}
	catch (IOException e)
	{
	throw e;
	}
	finally
	{
	bufferedReader.close();
	}
	return result;
	}

	public static boolean deleteKey(String section, String variable) throws IOException
	{
	boolean result = false;
	BufferedReader bufferedReader = new BufferedReader(new FileReader(fileUrl));
	String line = "";
	String fileContent = "";
	try
	{
	while ((line = bufferedReader.readLine()) != null)
	{
	line = line.trim();
	if (line.matches(".*=.*"))
	{
	int i = line.indexOf('=');
	String name = line.substring(0, i);
	if (name.equals(variable))
	{
	// The matched line is dropped entirely, and every other line keeps a CRLF ending.
	String newLine = "";
	fileContent += newLine;
	while ((line = bufferedReader.readLine()) != null)
	{
	fileContent += line + "\r\n";
	}
	bufferedReader.close();
	OutputStreamWriter write = new OutputStreamWriter(
	new FileOutputStream(fileUrl, false), "UTF-8");
	BufferedWriter bufferedWriter = new BufferedWriter(write);
	bufferedWriter.write(fileContent);
	bufferedWriter.flush();
	bufferedWriter.close();
	result = true;
	System.out.println("删除 成功");
	break;
	}
	else
	{
	fileContent += line + "\r\n";
	}
	}
	else
	{
	fileContent += line + "\r\n";
	}
	}
	}
	catch (IOException e)
	{
	throw e;
	}
	finally
	{
	bufferedReader.close();
	}
	return result;
	}
	
	
		//整个写配置文件
public static boolean addAllValue(String allInfo)
{
boolean result = false;
try
{
OutputStreamWriter write = new OutputStreamWriter(
new FileOutputStream(fileUrl, false),
"UTF-8");
BufferedWriter bufferedWriter = new BufferedWriter(write);
bufferedWriter.write(allInfo);
bufferedWriter.flush();
bufferedWriter.close();
  result = true;
}
catch (Exception e)
{
e.printStackTrace();
}
  return result;
}


		/**
		 * Overwrites the machine file with machineInfo, for example text from machinetoString.
		 */
		public static boolean addMachineValue(String machineInfo)
		{
			boolean result = false;
			try
			{
				OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(machineUrl, false), "UTF-8");
				BufferedWriter bufferedWriter = new BufferedWriter(write);
				bufferedWriter.write(machineInfo);
				bufferedWriter.flush();
				bufferedWriter.close();
			  result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			  return result;
		}
		/**
		 * Overwrites the reg file with regInfo, for example text from regtoString.
		 */
		public static boolean addRegValue(String regInfo)
		{
						boolean result = false;
						try
						{
							OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(regUrl, false), "UTF-8");
							BufferedWriter bufferedWriter = new BufferedWriter(write);
							bufferedWriter.write(regInfo);
							bufferedWriter.flush();
							bufferedWriter.close();
							result = true;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						  return result;
		}
		
}
