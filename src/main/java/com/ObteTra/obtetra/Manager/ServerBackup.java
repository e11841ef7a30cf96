/*
 * Fetches a user's backups from a web service and restores them into the DB folder under
 * Global.RootPath. Login posts the credentials, and the numeric user id in the reply drives a
 * GetUserGroup request whose parsed list goes to the HDLServerUserBackup listener. DowndData asks
 * for one group's backup list, and DownTask then downloads each entry's Base64 content and
 * rewrites the folder. All HTTP replies reach mHandler as strings, told apart by msg.what. The
 * user id, the credentials and the last parsed list are fields shared between these steps.
 */
package com.ObteTra.obtetra.Manager;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ObteTra.Util.HttpPostThread;
import com.ObteTra.obtetra.R;
import com.ObteTra.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ServerBackup {

	private static final String TAG = "ServerBackup";
	private static final String Detail_URL = "http://203.0.113.10:8000/WebService/WebServiceBackup.asmx/UserBackupDetail";
	private final int GetUserGroup = 0;
	private final int UserBackupList = 1;
	private final int LOGIN = 3;
	private final int ERROR = 404;
	private HDLServerUserBackup mHDLServerUserBackup;
	/**
	 * Stays "0" until a successful login replaces it with the server's id; DowndData sends
	 * whatever value is current.
	 */
	private String UserID = "0";
	private LoadingDialog loginDialog;
	/**
	 * Holds the last list parsed by mHandler. It is cleared and replaced on each GetUserGroup or
	 * UserBackupList reply, and set to null when handling a reply throws.
	 */
	private List<UserBackup> mUserBackupList;
	private String UserName;
	private String Password;

	public class State {
		final int Start_Downloading_Data = 0;
		final int Downloading_Data_Progress = 1;
		final int End_Downloading_Data = 2;
		final int Other = 3;
	}

	/**
	 * The service's address as the code names it, or with its scheme, host and port replaced by the
	 * system property obtetra.backup.server when set (e.g. http://127.0.0.1:8000).
	 */
	private static String Server(String url) {
		String server = System.getProperty("obtetra.backup.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	public ServerBackup(String UserName, String Password) {
		this.UserName = UserName;
		this.Password = Password;
	}

	public void setHDLServerUserBackupListener(
			HDLServerUserBackup serverUserBackuptenerInterfacel) {
		mHDLServerUserBackup = serverUserBackuptenerInterfacel;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public void DowndData(String BackupName) {
		ReadUserBackupDataList(BackupName);
	}

	private void ReadUserBackupDataList(String projectName) {
		// Requests the backup list of the group named projectName for the current UserID; mHandler
		// handles the reply under its UserBackupList case.
		String params = "userId=" + UserID + "&userMode=0&userGroup="
				+ projectName;
		HttpPostThread getUserList = new HttpPostThread(mHandler,
				Server("http://service.example:8000/WebService/WebServiceBackup.asmx/UserBackupList"),
				params, UserBackupList);
		getUserList.start();
	}

	private void GetUsreList(final String id) {
		String params = "userid=" + id + "&usermode=0";
		HttpPostThread getUserList = new HttpPostThread(mHandler,
				Server("http://service.example:8000/WebService/WebServiceBackup.asmx/GetUserGroup"),
				params, GetUserGroup);
		getUserList.start();
	}

	public void Login(String mUserName, String mPassword) {
		UserName = mUserName;
		Password = mPassword;
		// Credentials are URL-encoded into a form body. Unlike the no-argument overload, this one
		// shows no loading dialog.
		String params = "email=" + Uri.encode(UserName) + "&password=" + Uri.encode(Password);
		HttpPostThread getUserList = new HttpPostThread(mHandler,
				Server("http://203.0.113.10:8000/WebService/WebServiceLogin.asmx/Login"),
				params, LOGIN);
		getUserList.start();
	}

	public void Login() {
		String params = "email=" + Uri.encode(UserName) + "&password=" + Uri.encode(Password);
		HttpPostThread getUserList = new HttpPostThread(mHandler,
				Server("http://203.0.113.10:8000/WebService/WebServiceLogin.asmx/Login"),
				params, LOGIN);
		getUserList.start();
		// The dialog is shown after the request thread starts. LoginResult hides it on a failure
		// code, and the GetUserGroup reply hides it otherwise.
		ShowLoginDialog();
	}

	private void ShowLoginDialog() {
		// Dismissing any earlier dialog keeps only one login dialog on screen and referenced.
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		loginDialog = new LoadingDialog(Global.GetCurrentActivity());
		loginDialog.setLoadingText("Logging...");
		loginDialog.show();
	}

	private void HideLoginDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
	}

	private void LoginResult(String result) {
		// Strips the exact XML declaration and int wrapper, so a reply ending in ">42</int>"
		// leaves "42". A reply in any other form is not stripped and is then treated as an id.
		UserID = result.replace(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><int xmlns=\"http://tempuri.org/\">",
				"").replace("</int>", "");
		// The server answers -1 to -4 when the login fails
		if (UserID.equals("-1") || UserID.equals("-2") || UserID.equals("-3")
				|| UserID.equals("-4")) {
			mHDLServerUserBackup.Error(UserID);
			HideLoginDialog();
		} else {
			// Any other value is taken as the user id and starts the group request.
			GetUsreList(UserID);
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String result = (String) msg.obj;
				switch (msg.what) {
				case GetUserGroup:
					if (mUserBackupList != null) {
						mUserBackupList.clear();
					}
					// Encoded as UTF-8 to match the encoding readUserGroupXML gives the parser.
					InputStream is = new ByteArrayInputStream(result.getBytes(
							"UTF-8"));
					mUserBackupList = readUserGroupXML(is);
					HideLoginDialog();
					mHDLServerUserBackup.getUserBackupList(ServerBackup.this,
							mUserBackupList);
					break;
				case UserBackupList:
					if (mUserBackupList != null) {
						mUserBackupList.clear();
					}
					InputStream is2 = new ByteArrayInputStream(result
							.getBytes("UTF-8"));
					mUserBackupList = readUserGroupXML(is2);
					// readUserGroupXML returns null on a parse error, so no download starts.
					if (mUserBackupList == null) {
						if (mHDLServerUserBackup != null) {
							mHDLServerUserBackup.Error("解析数据数据失败");
						}
						break;
					}
					// The task gets a copy, so clearing mUserBackupList on a later reply cannot
					// empty the list it is iterating.
					new DownTask().execute(new ArrayList<UserBackup>(mUserBackupList));
					break;
				case LOGIN:
					LoginResult(result);
					break;
				}
			} catch (Exception e) {
				// Any exception while handling a reply, including a null result string, drops the
				// list and reports the parse error when a listener is set.
				mUserBackupList = null;
				if (mHDLServerUserBackup != null) {
					mHDLServerUserBackup.Error("解析数据数据失败");
				}
			}
		}
	};

	public interface HDLServerUserBackup {
		public void Error(String Message);

		public void State(State State, String Message);

		public void getUserBackupList(ServerBackup serverUserBackup,
				List<UserBackup> mUserBackupList);
	}

	/**
	 * Builds one UserBackup per UserBackup element. Id, UserGroup and Name children count only
	 * inside such an element, and UserGroup and Name both fill Name, with the later one winning.
	 * For <UserBackup><Id>7</Id><Name>a.db</Name></UserBackup> the list holds one entry with Id
	 * "7" and Name "a.db". Returns null, after logging, when parsing fails.
	 */
	private static List<UserBackup> readUserGroupXML(InputStream inputStream)
			throws IOException {
		XmlPullParser pullParser = Xml.newPullParser();// 取得XmlPullParser 的实例
		try {
			pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
			int eventType = pullParser.getEventType();
			UserBackup mUserBackup = null;
			List<UserBackup> mList = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at START_DOCUMENT, which the parser reports first, so
					// the add at END_TAG has a list to fill.
					mList = new ArrayList<UserBackup>();
					break;

				case XmlPullParser.START_TAG:
					String tagName = pullParser.getName();
					if (tagName.equalsIgnoreCase("UserBackup")) {
						mUserBackup = new UserBackup();
					} else if (mUserBackup != null) {
						if (tagName.equalsIgnoreCase("Id")) {
							mUserBackup.Id = pullParser.nextText();
						} else if (tagName.equalsIgnoreCase("UserGroup")) {
							mUserBackup.Name = pullParser.nextText();
						} else if (tagName.equalsIgnoreCase("Name")) {
							mUserBackup.Name = pullParser.nextText();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (pullParser.getName().equalsIgnoreCase("UserBackup")) {
						// An end tag with no open entry adds nothing.
						if (mUserBackup != null) {
							mList.add(mUserBackup);
							mUserBackup = null;
						}
					}
					break;

				case XmlPullParser.TEXT:
					break;
				}
				eventType = pullParser.next();
			}
			// The stream is closed only when parsing reaches the end of the document.
			inputStream.close();
			return mList;
		} catch (Exception e) {

			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return null;

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * appended separator makes the folder itself, or a sibling such as "DB2", fail. With root
	 * "/r/" and Name "../a" the target is "/r/a", which is not under "/r/DB", so the result is
	 * false.
	 */
	private static boolean isInsideFolder(String folder, String path)
			throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	public static class SendMessag {
		public String Result;
		public String Name;
	}
	public static class UserBackup {
		public String Id;
		public String Name;
	}

	public class DownTask extends AsyncTask<List<UserBackup>, String, Void> {
		private LoadingDialog mDialog;
		/**
		 * Stays true until a download, path check or write fails; onPostExecute picks the success
		 * title tip_1 or the failure title tip_2 from it.
		 */
		private boolean bol = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new LoadingDialog(Global.GetCurrentActivity(), Global
					.GetCurrentActivity().getResources()
					.getString(R.string.tip_3));
			mDialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				if (mDialog != null) {
					// values[0] is the progress text from doInBackground, appended to tip_3. Any
					// exception here is caught and ignored.
					mDialog.setLoadingText(Global.GetCurrentActivity()
							.getResources().getString(R.string.tip_3)
							+ values[0]);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (bol) {
				Dialog _Dialog = new Dialog(Global.GetCurrentActivity());
				_Dialog.setTitle(Global.GetCurrentActivity().getResources()
						.getString(R.string.tip_1));
				_Dialog.show();
			} else {
				Dialog _Dialog = new Dialog(Global.GetCurrentActivity());
				_Dialog.setTitle(Global.GetCurrentActivity().getResources()
						.getString(R.string.tip_2));
				_Dialog.show();
			}
		}

		@Override
		protected Void doInBackground(List<UserBackup>... params) {
			List<UserBackup> mUserBackupList2;
			if (params == null) {
				return null;
			}
			bol = true;
			mUserBackupList2 = params[0];
			// Downloads are held in memory until every entry has succeeded. A failure part way
			// returns before the folder is cleaned, so the existing files stay.
			List<byte[]> mDataList = new ArrayList<byte[]>();
			HttpURLConnection connection = null;
			for (int i = 0; i < mUserBackupList2.size(); i++) {
				try {
					URL url = new URL(Server(Detail_URL));
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.connect();
					// Each entry gets its own connection and a form body "id=<Id>". The finally
					// block disconnects it even when the iteration returns.
					String paramsContent = "id=" + mUserBackupList2.get(i).Id;
					OutputStream os = connection.getOutputStream();
					os.write(paramsContent.getBytes());
					os.close();
					final int sCode = connection.getResponseCode();
					// 请求成功
					if (HttpURLConnection.HTTP_OK == sCode) {
						String Name = mUserBackupList2.get(i).Name;
						BufferedReader bf = new BufferedReader(
								new InputStreamReader(
										connection.getInputStream()));
						String team = "";
						String line = "";
						while ((line = bf.readLine()) != null) {
							// Lines are trimmed and rejoined with "\n\r". Android's Base64 decoder
							// skips these line-break characters.
							team += line.trim() + "\n\r";
						}
						bf.close();
						// Removing the wrapper leaves only the Base64 text. The self-closing form
						// leaves no Base64 text, which decodes to zero bytes.
						team = team
								.replace(
										"<?xml version=\"1.0\" encoding=\"utf-8\"?>",
										"")
								.replace(
										"<base64Binary xmlns=\"http://tempuri.org/\">",
										"").replace("</base64Binary>", "")
								.replace(
										"<base64Binary xmlns=\"http://tempuri.org/\" />",
										"");

						byte[] data = Base64.decode(team, Base64.DEFAULT);
						String filePath = Global.RootPath + "DB/" + Name;
						// Rejects names that would resolve outside the DB folder before anything
						// is cleaned or written.
						if (!isInsideFolder(Global.RootPath + "DB", filePath)) {
							bol = false;
							return null;
						}
						mDataList.add(data);
						// For the second of five entries the suffix is "(2/5)".
						String progress = Global.GetCurrentActivity()
								.getResources()
								.getString(R.string.tip_3)
								+ "("
								+ (i + 1)
								+ "/"
								+ mUserBackupList2.size() + ")";
						publishProgress(progress);
					} else {
						bol = false;
						return null;
					}
				} catch (Exception e) {
					bol = false;
					return null;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			// Reached only after every entry downloaded and passed the path check. It empties the
			// folder just before the new files are written.
			new FileUtils().CleanDirectory(Global.RootPath + "DB");
			for (int i = 0; i < mDataList.size(); i++) {
				try {
					// Index i pairs each byte array with its entry, because mDataList was filled
					// in list order and any failure returned earlier. A false result or an
					// exception stops the writing and leaves the files written so far.
					if (!new FileUtils().writeToFileFromInputStream(
							Global.RootPath + "DB/" + mUserBackupList2.get(i).Name,
							new ByteArrayInputStream(mDataList.get(i)))) {
						bol = false;
						return null;
					}
				} catch (Exception e) {
					bol = false;
					return null;
				}
			}
			return null;
		}
	}

}
