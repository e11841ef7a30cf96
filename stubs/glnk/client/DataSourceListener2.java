/*
 * Stand-in for the Glnk P2P camera SDK's DataSourceListener2 (glnk.client): the callbacks of a
 * GlnkChannel. Each does nothing until a subclass overrides it. They are called on the channel's
 * own thread.
 */
package glnk.client;

public class DataSourceListener2
{
	/** The channel reached the device (mode >= 0) or failed (mode < 0). */
	public void onConnected(int mode, String ip, int port)
	{
	}

	/** The connection ended; errcode 0 when the device closed it. */
	public void onDisconnected(int errcode)
	{
	}

	/** Result of the device login: 1 accepted, anything else refused. */
	public void onAuthorized(int result)
	{
	}

	/** One record file found by GlnkChannel.searchRemoteFile. */
	public void onRemoteFileSearchItem(String fileName, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int startMs, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond, int endMs)
	{
	}

	/** End of a record search: result 0 on success, count the number of files. */
	public void onRemoteFileSearchResp(int result, int count)
	{
	}

	/** The platform of the device's permissions. */
	public void onPermision(int plateForm)
	{
	}

	/** Raw IO-control data sent by the device. */
	public void onIOCtrlByManu(byte[] data)
	{
	}
}
