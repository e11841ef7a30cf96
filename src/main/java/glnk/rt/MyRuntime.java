package glnk.rt;

import andjoy.nativehelper.RuntimeHelper;

/**
 * 运行时
 * 
 *
 */
public class MyRuntime {
	
    /**
     * Initialized before the static block below, so check() runs before any native library is
     * loaded.
     */
    private static RuntimeHelper.MyChip myChip = RuntimeHelper.check();

    /**
     * We load the library in a static code block so that
     * we're sure it's loaded when any method is used.
     */
    static {
        // A missing library throws here and fails class initialization, so every later use of this
        // class fails too.
        System.loadLibrary("mp4Record");  
        System.loadLibrary("audioecho");
        System.loadLibrary("ffmpeg.mx"); 
    	System.loadLibrary("asp");
        System.loadLibrary("faad");// 加载解码库
        System.loadLibrary("faac");// 加载编码库
        System.loadLibrary("zalnovik");  
    }

    public static boolean supported() {
        return true;
    }

}
