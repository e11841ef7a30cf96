/*
 * Computes a 16-bit table-driven checksum over a byte array, both to attach it to outgoing frames
 * and to check it on incoming ones. The static block fills the shared 256-entry lookup table once,
 * when the class loads. xcrc folds one byte into a running 16-bit value using that table. ConCRC
 * runs xcrc over the first n bytes, starting from zero, and writes the result big-endian right
 * after them. DataCRC repeats the same loop over all but the last two bytes of a frame and
 * compares the result with those two bytes, so a buffer filled by ConCRC(buf, k) passes
 * DataCRC(buf, k + 2).
 */
package sendData;

public class CRC {
	/**
	 * Lookup table indexed by a byte value from 0 to 255. Entry 0 is never assigned and keeps
	 * Java's default of 0. The table is filled during class initialization and is only read
	 * afterwards.
	 */
	private static int[] crctab = new int[256];
	
	static {
		// Entries 1 to 255 are fixed constants, each within 0 to 0xFFFF, so XOR with an entry
		// keeps xcrc's result within 16 bits. Changing any entry changes the checksum of most
		// frames, and frames built before and after the change would no longer verify against each
		// other.
		crctab[1] = (int) 0x1021; 
		crctab[2] = (int) 0x2042; 
		crctab[3] = (int) 0x3063; 
		crctab[4] = (int) 0x4084; 
		crctab[5] = (int) 0x50a5; 
		crctab[6] = (int) 0x60c6; 
		crctab[7] = (int) 0x70e7; 
		crctab[8] = (int) 0x8108; 
		crctab[9] = (int) 0x9129; 
		crctab[10] = (int) 0xa14a; 
		crctab[11] = (int) 0xb16b; 
		crctab[12] = (int) 0xc18c; 
		crctab[13] = (int) 0xd1ad; 
		crctab[14] = (int) 0xe1ce; 
		crctab[15] = (int) 0xf1ef; 
		crctab[16] = (int) 0x1231; 

		crctab[17] = (int) 0x0210; 
		crctab[18] = (int) 0x3273; 
		crctab[19] = (int) 0x2252; 
		crctab[20] = (int) 0x52b5; 
		crctab[21] = (int) 0x4294; 
		crctab[22] = (int) 0x72f7; 
		crctab[23] = (int) 0x62d6; 
		crctab[24] = (int) 0x9339; 
		crctab[25] = (int) 0x8318; 
		crctab[26] = (int) 0xb37b; 
		crctab[27] = (int) 0xa35a; 
		crctab[28] = (int) 0xd3bd; 
		crctab[29] = (int) 0xc39c; 
		crctab[30] = (int) 0xf3ff; 
		crctab[31] = (int) 0xe3de; 
		crctab[32] = (int) 0x2462; 

		crctab[33] = (int) 0x3443; 
		crctab[34] = (int) 0x0420; 
		crctab[35] = (int) 0x1401; 
		crctab[36] = (int) 0x64e6; 
		crctab[37] = (int) 0x74c7; 
		crctab[38] = (int) 0x44a4; 
		crctab[39] = (int) 0x5485; 
		crctab[40] = (int) 0xa56a; 
		crctab[41] = (int) 0xb54b; 
		crctab[42] = (int) 0x8528; 
		crctab[43] = (int) 0x9509; 
		crctab[44] = (int) 0xe5ee; 
		crctab[45] = (int) 0xf5cf; 
		crctab[46] = (int) 0xc5ac; 
		crctab[47] = (int) 0xd58d; 
		crctab[48] = (int) 0x3653; 

		crctab[49] = (int) 0x2672; 
		crctab[50] = (int) 0x1611; 
		crctab[51] = (int) 0x0630; 
		crctab[52] = (int) 0x76d7; 
		crctab[53] = (int) 0x66f6; 
		crctab[54] = (int) 0x5695; 
		crctab[55] = (int) 0x46b4; 
		crctab[56] = (int) 0xb75b; 
		crctab[57] = (int) 0xa77a; 
		crctab[58] = (int) 0x9719; 
		crctab[59] = (int) 0x8738; 
		crctab[60] = (int) 0xf7df; 
		crctab[61] = (int) 0xe7fe; 
		crctab[62] = (int) 0xd79d; 
		crctab[63] = (int) 0xc7bc; 
		crctab[64] = (int) 0x48c4; 

		crctab[65] = (int) 0x58e5; 
		crctab[66] = (int) 0x6886; 
		crctab[67] = (int) 0x78a7; 
		crctab[68] = (int) 0x0840; 
		crctab[69] = (int) 0x1861; 
		crctab[70] = (int) 0x2802; 
		crctab[71] = (int) 0x3823; 
		crctab[72] = (int) 0xc9cc; 
		crctab[73] = (int) 0xd9ed; 
		crctab[74] = (int) 0xe98e; 
		crctab[75] = (int) 0xf9af; 
		crctab[76] = (int) 0x8948; 
		crctab[77] = (int) 0x9969; 
		crctab[78] = (int) 0xa90a; 
		crctab[79] = (int) 0xb92b; 
		crctab[80] = (int) 0x5af5; 

		crctab[81] = (int) 0x4ad4; 
		crctab[82] = (int) 0x7ab7; 
		crctab[83] = (int) 0x6a96; 
		crctab[84] = (int) 0x1a71; 
		crctab[85] = (int) 0x0a50; 
		crctab[86] = (int) 0x3a33; 
		crctab[87] = (int) 0x2a12; 
		crctab[88] = (int) 0xdbfd; 
		crctab[89] = (int) 0xcbdc; 
		crctab[90] = (int) 0xfbbf; 
		crctab[91] = (int) 0xeb9e; 
		crctab[92] = (int) 0x9b79; 
		crctab[93] = (int) 0x8b58; 
		crctab[94] = (int) 0xbb3b; 
		crctab[95] = (int) 0xab1a; 
		crctab[96] = (int) 0x6ca6; 

		crctab[97] = (int) 0x7c87; 
		crctab[98] = (int) 0x4ce4; 
		crctab[99] = (int) 0x5cc5; 
		crctab[100] = (int) 0x2c22; 
		crctab[101] = (int) 0x3c03; 
		crctab[102] = (int) 0x0c60; 
		crctab[103] = (int) 0x1c41; 
		crctab[104] = (int) 0xedae; 
		crctab[105] = (int) 0xfd8f; 
		crctab[106] = (int) 0xcdec; 
		crctab[107] = (int) 0xddcd; 
		crctab[108] = (int) 0xad2a; 
		crctab[109] = (int) 0xbd0b; 
		crctab[110] = (int) 0x8d68; 
		crctab[111] = (int) 0x9d49; 
		crctab[112] = (int) 0x7e97; 

		crctab[113] = (int) 0x6eb6; 
		crctab[114] = (int) 0x5ed5; 
		crctab[115] = (int) 0x4ef4; 
		crctab[116] = (int) 0x3e13; 
		crctab[117] = (int) 0x2e32; 
		crctab[118] = (int) 0x1e51; 
		crctab[119] = (int) 0x0e70; 
		crctab[120] = (int) 0xff9f; 
		crctab[121] = (int) 0xefbe; 
		crctab[122] = (int) 0xdfdd; 
		crctab[123] = (int) 0xcffc; 
		crctab[124] = (int) 0xbf1b; 
		crctab[125] = (int) 0xaf3a; 
		crctab[126] = (int) 0x9f59; 
		crctab[127] = (int) 0x8f78; 
		crctab[128] = (int) 0x9188; 

		crctab[129] = (int) 0x81a9; 
		crctab[130] = (int) 0xb1ca; 
		crctab[131] = (int) 0xa1eb; 
		crctab[132] = (int) 0xd10c; 
		crctab[133] = (int) 0xc12d; 
		crctab[134] = (int) 0xf14e; 
		crctab[135] = (int) 0xe16f; 
		crctab[136] = (int) 0x1080; 
		crctab[137] = (int) 0x00a1; 
		crctab[138] = (int) 0x30c2; 
		crctab[139] = (int) 0x20e3; 
		crctab[140] = (int) 0x5004; 
		crctab[141] = (int) 0x4025; 
		crctab[142] = (int) 0x7046; 
		crctab[143] = (int) 0x6067; 
		crctab[144] = (int) 0x83b9; 

		crctab[145] = (int) 0x9398; 
		crctab[146] = (int) 0xa3fb; 
		crctab[147] = (int) 0xb3da; 
		crctab[148] = (int) 0xc33d; 
		crctab[149] = (int) 0xd31c; 
		crctab[150] = (int) 0xe37f; 
		crctab[151] = (int) 0xf35e; 
		crctab[152] = (int) 0x02b1; 
		crctab[153] = (int) 0x1290; 
		crctab[154] = (int) 0x22f3; 
		crctab[155] = (int) 0x32d2; 
		crctab[156] = (int) 0x4235; 
		crctab[157] = (int) 0x5214; 
		crctab[158] = (int) 0x6277; 
		crctab[159] = (int) 0x7256; 
		crctab[160] = (int) 0xb5ea; 

		crctab[161] = (int) 0xa5cb; 
		crctab[162] = (int) 0x95a8; 
		crctab[163] = (int) 0x8589; 
		crctab[164] = (int) 0xf56e; 
		crctab[165] = (int) 0xe54f; 
		crctab[166] = (int) 0xd52c; 
		crctab[167] = (int) 0xc50d; 
		crctab[168] = (int) 0x34e2; 
		crctab[169] = (int) 0x24c3; 
		crctab[170] = (int) 0x14a0; 
		crctab[171] = (int) 0x0481; 
		crctab[172] = (int) 0x7466; 
		crctab[173] = (int) 0x6447; 
		crctab[174] = (int) 0x5424; 
		crctab[175] = (int) 0x4405; 
		crctab[176] = (int) 0xa7db; 

		crctab[177] = (int) 0xb7fa; 
		crctab[178] = (int) 0x8799; 
		crctab[179] = (int) 0x97b8; 
		crctab[180] = (int) 0xe75f; 
		crctab[181] = (int) 0xf77e; 
		crctab[182] = (int) 0xc71d; 
		crctab[183] = (int) 0xd73c; 
		crctab[184] = (int) 0x26d3; 
		crctab[185] = (int) 0x36f2; 
		crctab[186] = (int) 0x0691; 
		crctab[187] = (int) 0x16b0; 
		crctab[188] = (int) 0x6657; 
		crctab[189] = (int) 0x7676; 
		crctab[190] = (int) 0x4615; 
		crctab[191] = (int) 0x5634; 
		crctab[192] = (int) 0xd94c; 

		crctab[193] = (int) 0xc96d; 
		crctab[194] = (int) 0xf90e; 
		crctab[195] = (int) 0xe92f; 
		crctab[196] = (int) 0x99c8; 
		crctab[197] = (int) 0x89e9; 
		crctab[198] = (int) 0xb98a; 
		crctab[199] = (int) 0xa9ab; 
		crctab[200] = (int) 0x5844; 
		crctab[201] = (int) 0x4865; 
		crctab[202] = (int) 0x7806; 
		crctab[203] = (int) 0x6827; 
		crctab[204] = (int) 0x18c0; 
		crctab[205] = (int) 0x08e1; 
		crctab[206] = (int) 0x3882; 
		crctab[207] = (int) 0x28a3; 
		crctab[208] = (int) 0xcb7d; 

		crctab[209] = (int) 0xdb5c; 
		crctab[210] = (int) 0xeb3f; 
		crctab[211] = (int) 0xfb1e; 
		crctab[212] = (int) 0x8bf9; 
		crctab[213] = (int) 0x9bd8; 
		crctab[214] = (int) 0xabbb; 
		crctab[215] = (int) 0xbb9a; 
		crctab[216] = (int) 0x4a75; 
		crctab[217] = (int) 0x5a54; 
		crctab[218] = (int) 0x6a37; 
		crctab[219] = (int) 0x7a16; 
		crctab[220] = (int) 0x0af1; 
		crctab[221] = (int) 0x1ad0; 
		crctab[222] = (int) 0x2ab3; 
		crctab[223] = (int) 0x3a92; 
		crctab[224] = (int) 0xfd2e; 

		crctab[225] = (int) 0xed0f; 
		crctab[226] = (int) 0xdd6c; 
		crctab[227] = (int) 0xcd4d; 
		crctab[228] = (int) 0xbdaa; 
		crctab[229] = (int) 0xad8b; 
		crctab[230] = (int) 0x9de8; 
		crctab[231] = (int) 0x8dc9; 
		crctab[232] = (int) 0x7c26; 
		crctab[233] = (int) 0x6c07; 
		crctab[234] = (int) 0x5c64; 
		crctab[235] = (int) 0x4c45; 
		crctab[236] = (int) 0x3ca2; 
		crctab[237] = (int) 0x2c83; 
		crctab[238] = (int) 0x1ce0; 
		crctab[239] = (int) 0x0cc1; 
		crctab[240] = (int) 0xef1f; 

		crctab[241] = (int) 0xff3e; 
		crctab[242] = (int) 0xcf5d; 
		crctab[243] = (int) 0xdf7c; 
		crctab[244] = (int) 0xaf9b; 
		crctab[245] = (int) 0xbfba; 
		crctab[246] = (int) 0x8fd9; 
		crctab[247] = (int) 0x9ff8; 
		crctab[248] = (int) 0x6e17; 
		crctab[249] = (int) 0x7e36; 
		crctab[250] = (int) 0x4e55; 
		crctab[251] = (int) 0x5e74; 
		crctab[252] = (int) 0x2e93; 
		crctab[253] = (int) 0x3eb2; 
		crctab[254] = (int) 0x0ed1; 
		crctab[255] = (int) 0x1ef0; 
	}


	/**
	 * Folds one byte into the running checksum: the low byte of crc moves up to the high byte, and
	 * the table entry chosen by the old high byte XOR the new byte is mixed in. Example: crc 0
	 * with byte 0x01 gives index 1 and result 0x1021. Feeding another 0x01 shifts to 0x2100, gives
	 * index 0x10 ^ 0x01 = 17, and returns 0x2100 ^ 0x0210 = 0x2310.
	 */
	private  static int xcrc(int crc,byte cp) {
     int crc1=0;

        // The 16-bit mask drops the old high byte, which the table index below uses instead.
        // Without the mask, the int would keep growing past 16 bits.
        crc1 = 0xFFFF&(crc<<8);
        // Masking cp with 0xFF keeps the index in 0 to 255. A negative Java byte such as
        // (byte)0x80 would otherwise sign-extend to -128 and index out of bounds, whereas 0xFF &
        // -128 gives 128.
        crc1 ^= crctab[(0x00FF&(crc>>8)) ^ (0x00FF&cp)];

	    return crc1;
	}
	
	/**
	 * Writes the checksum of bufin[0..n-1] in place: the high byte goes to bufin[n] and the low
	 * byte to bufin[n+1], overwriting what was there. The array must hold at least n + 2 bytes, or
	 * the final writes throw ArrayIndexOutOfBoundsException. With n = 0 it writes two zero bytes,
	 * because the running value starts at 0.
	 */
	public static void ConCRC(byte[] bufin,int n)
	{
		int hsum=0;
		int i;
		for (i = 0;i<n;i++)
		   hsum=xcrc(hsum,bufin[i]);
	    // After the loop i equals n, so the two checksum bytes land directly after the covered
	    // bytes.
	    bufin[i]=(byte)(hsum>>8);
	    bufin[i+1]=(byte)(hsum&0x00FF);
	}
	
	
	/**
	 * Treats the first count bytes as a frame whose last two bytes are the big-endian checksum of
	 * the bytes before them, and returns true only when both match. count must be between 2 and
	 * the array length. With count 1 the loop does nothing and bufout[-1] throws. With count 2 the
	 * checksum of no bytes is 0, so the frame passes only if both bytes are zero.
	 */
	public static boolean DataCRC(byte[] bufout,int count)
	{
		int hsum=0;
		int i;
		for (i = 0; i < count-2; i++) {

	        hsum=xcrc(hsum,bufout[i]);
		}
		// Both sides of each comparison are bytes widened to int in the same way, so the test is
		// exact byte equality. Because == binds tighter than &&, both bytes must match.
		if(bufout[count-2]==(byte)(hsum>>8)&&bufout[count-1]==(byte)(hsum&0x00FF))
			return true;
		else
			return false;
	}
}
