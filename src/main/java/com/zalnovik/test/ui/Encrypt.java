/*
 * XORs each of the first len bytes of src with the key, cycling through the key bytes, into a new
 * array of passwordLen bytes; len must not exceed passwordLen or src's length, and an empty key
 * gives null.
 */
package com.zalnovik.test.ui;

public class Encrypt {
	//加密,返回byte数组.
	public static byte[] EncrypKey(byte[] src,int passwordLen,int len,byte[] key) {
		byte[] dest = null;
		
		int KeyPos = -1;
		int KeyLen = key.length;
		if (KeyLen == 0)
			return null;
		else {
			dest = new byte[passwordLen];
			for (int i = 0; i < len; i++) {
				int SrcAsc = (byte) (src[i] & 0x000000ff);
				if (KeyPos < KeyLen - 1)
					KeyPos = KeyPos + 1;
				else
					KeyPos = 0;

				// Addition binds tighter than XOR, so each byte is XORed with the key byte plus
				// 25, e.g. 10 ^ (3 + 25) = 22.
				dest[i] = (byte) (SrcAsc ^ key[KeyPos] + 25);// 这句是加密的代码，
			}
			return dest;
		}
	}
	
	//解密
	public static String decry(byte[] src,int passwordLen,int len,byte[] key) {
		byte[] dest=null;
		int keyPos=-1;
		int keyLen= key.length;
		if(keyLen==0)
			return null;
		else{
			dest=new byte[passwordLen];
			for(int i=0;i<len;i++){
				int SrcAsc=(byte)(src[i]&0xff);
				if(keyPos<keyLen-1){
					keyPos=keyPos+1;
				}else {
					keyPos=0;
				}
				dest[i]=(byte) (SrcAsc ^ key[keyPos]-25); //这句是解密的代码
			}
			String str=new String(dest);
			return str;
		}
		
	}

}
