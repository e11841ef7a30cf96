package com.ObteTra.obtetra.ftp;

import android.util.Log;

import com.ObteTra.obtetra.Manager.Global;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The panel's FTP server (Apache FtpServer): serves the panel's storage (Global.RootPath) so a PC
 * tool can upload the configuration (DB/*.txt) and images. One panel account with write access.
 * Started and stopped by LService; both calls may come any number of times, in any order.
 */
public class FTPServerService
{
	private static final String TAG = "FTPServerService";

	/** The FTP control port of the panel. */
	public static final int PORT = 2121;
	/** The panel account. */
	public static final String USER_NAME = "obtetra";
	public static final String PASSWORD = "obtetra";
	/** Seconds a silent session is kept. */
	private static final int MAX_IDLE_TIME = 300;

	private static FtpServer server = null;

	/** Starts the server unless it runs; a failure (e.g. the port is taken) is logged. */
	public static synchronized void Start()
	{
		if (server != null && !server.isStopped())
		{
			return;
		}
		server = null;
		try
		{
			File home = new File(Global.RootPath);
			if (!home.isDirectory())
			{
				home.mkdirs();
			}

			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listenerFactory = new ListenerFactory();
			listenerFactory.setPort(PORT);
			serverFactory.addListener("default", listenerFactory.createListener());
			serverFactory.setUserManager(CreateUserManager(home));
			NativeFileSystemFactory fileSystemFactory = new NativeFileSystemFactory();
			fileSystemFactory.setCreateHome(true);
			serverFactory.setFileSystem(fileSystemFactory);

			FtpServer newServer = serverFactory.createServer();
			newServer.start();
			server = newServer;
			Log.i(TAG, "FTP server on port " + PORT + " serving " + home.getPath());
		}
		catch (Exception e)
		{
			Log.e(TAG, "FTP server not started", e);
		}
	}

	/** Stops the server if it runs. */
	public static synchronized void Stop()
	{
		if (server == null)
		{
			return;
		}
		try
		{
			if (!server.isStopped())
			{
				server.stop();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "FTP server stop failed", e);
		}
		server = null;
	}

	/** The panel account, kept in memory, with its home at the panel's storage. */
	private static UserManager CreateUserManager(File home) throws Exception
	{
		PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
		userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = userManagerFactory.createUserManager();

		BaseUser user = new BaseUser();
		user.setName(USER_NAME);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		user.setEnabled(true);
		user.setMaxIdleTime(MAX_IDLE_TIME);
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		authorities.add(new ConcurrentLoginPermission(0, 0));
		authorities.add(new TransferRatePermission(0, 0));
		user.setAuthorities(authorities);
		userManager.save(user);
		return userManager;
	}
}
