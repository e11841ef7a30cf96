/*
 * Builds one serial frame in memory. The frame is two 0xAA bytes followed by a block holding
 * length, local IDs, device type, command, destination IDs, payload and CRC. AddSendData fills an
 * instance and returns the frame at once.
 */
package com.ObteTra.obtetra;

import com.ObteTra.obtetra.Manager.CRC;

public class SendDatas1 {

	public byte[] AddBytes = new byte[0];

	public byte[] GetSendBytes() {
		// The block is 11 fixed bytes plus the payload. A 2-byte payload gives a 13-byte block and
		// a 15-byte frame, and bytes[0] is 13. The 0xAA prefix is outside the CRC range.
		byte[] bytes = new byte[2 + 7 + 2 + AddBytes.length];
		byte[] sendBytes = new byte[bytes.length + 2];

		sendBytes[0] = ((byte) (0xAA));
		sendBytes[1] = ((byte) (0xAA));

		bytes[0] = (byte) (bytes.length);

		bytes[1] = ((byte) (LocalSubnetID));
		bytes[2] = ((byte) (LocalDeviceID));

		// Values are split high then low. A DeviceType of 424 becomes 1 and 168.
		bytes[3] = ((byte) (DeviceType / 256));
		bytes[4] = ((byte) (DeviceType % 256));

		bytes[5] = ((byte) (Command / 256));
		bytes[6] = ((byte) (Command % 256));

		bytes[7] = (byte) DesSubnetID;
		bytes[8] = (byte) DesDeviceID;
		System.arraycopy(AddBytes, 0, bytes, 2 + 7, AddBytes.length);

		// CRC is written into the last two bytes
		CRC.ConCRC(bytes, bytes.length - 2);
		System.arraycopy(bytes, 0, sendBytes, 2, bytes.length);

		return sendBytes;
	}

	public int Command;
	public int DesSubnetID;
	public int DesDeviceID;

	public static byte[] AddSendData(int Command, int DesSubnetID,
			int DesDeviceID, byte[] AddBytes) {
		SendDatas1 sendDatas = new SendDatas1();
		sendDatas.Command = Command;
		sendDatas.DesSubnetID = DesSubnetID;
		sendDatas.DesDeviceID = DesDeviceID;
		sendDatas.AddBytes = AddBytes;
		byte[] sendBytes = sendDatas.GetSendBytes();
		return sendBytes;
	}

	public static int LocalSubnetID = 250;
	public static int LocalDeviceID = 251;
	public static int DeviceType = 424;
}
