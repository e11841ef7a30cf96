/*
 * Describes a TV device: Type holds one of the TVTypes codes, and two lists hold WXTV entries,
 * each with a show flag, and SSTV entries, each with an image name.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class TV extends Common {
	 public class TVTypes {
	        public static final int 机顶盒 = 0x01;
	        public static final int 卫星电视 = 0x02;
	        public static final int 收藏电视 = 0x03;
	    }
	 public int Type;
	 public ArrayList<WXTV> WXTVLIST=new ArrayList<WXTV>();
	 public class WXTV extends Common{
		 public boolean IsShow;
	 }
	 public ArrayList<SSTV> SSTVLIST=new ArrayList<SSTV>();
	 public class SSTV extends Common{
		 public String ImagesName="";
	 }
	 public TV(int type){
		 this.Type=type;
		 DeviceType=DeviceTypes.电视;
	 }
}
