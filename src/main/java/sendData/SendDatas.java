/*
 * Builds one outgoing frame: two 0xAA bytes, then a length byte, source subnet and device, device
 * type, command, destination, payload and a two-byte CRC.ConCRC checksum. The static source fields
 * are shared by every frame.
 */
package sendData;

public class SendDatas {

			  
	public static int LocalSubnetID = 250;
	public static int LocalDeviceID = 251;
	public static int DeviceType = 0x01a8;	

	public int Command;
	public int DesSubnetID;
	public int DesDeviceID;
	public byte[] AddBytes = new byte[0]; 
	
		
	public byte[] GetSendBytes()
	{
		// Example: a 3-byte payload gives 14 bytes here and 16 in decBig. The length byte wraps
		// once the total passes 255.
		byte[] decbytes=new byte[9+AddBytes.length+2];
		byte[] decBig=new byte[decbytes.length+2];
		
		
		decBig[0]=(byte)0xAA;
	    decBig[1]=(byte)0xAA;	    
		
		decbytes[0]=(byte)decbytes.length;
		decbytes[1]=(byte)LocalSubnetID;
		decbytes[2]=(byte)LocalDeviceID;
		decbytes[3]=(byte)((DeviceType) / 256);
		decbytes[4]=(byte)((DeviceType) % 256);
		decbytes[5]=(byte)(Command/256);
		decbytes[6]=(byte)(Command%256);
		decbytes[7]=(byte)DesSubnetID;
		decbytes[8]=(byte)DesDeviceID;
		System.arraycopy(AddBytes, 0, decbytes, 9, AddBytes.length);
		
		
		CRC.ConCRC(decbytes, decbytes.length-2);
		
		System.arraycopy(decbytes, 0, decBig, 2, decbytes.length);
		
		return decBig;
	}
	
	
	public static byte[] AddSendData(int wcommand,
			int wdesSubnetID, int wdesDeviceID,byte[] addbytes)
	{
		SendDatas sd=new SendDatas();

		sd.Command=wcommand;
		sd.DesSubnetID=wdesSubnetID;
		sd.DesDeviceID=wdesDeviceID;
		
		sd.AddBytes=addbytes;
			
		return sd.GetSendBytes();
		
	}
	
	
}
