/*
 * Copies bundled assets (images, warning tones and a database) from the APK into folders under
 * Global.RootPath, and records any failure in copyFailed, a flag that IniBaseData and writeData
 * share. IniBaseData first renames an old root folder, then returns early if IsHaveINT reports
 * true. Otherwise it copies the Main images, queues refresh command 3, copies the tones, copies
 * the DB only when it is absent, and finally copies the other image folders. SaveINT is called
 * only when no step failed, so a failed run is repeated next time.
 */
package com.ObteTra.obtetra.Manager;

import android.util.DisplayMetrics;

import com.ObteTra.obtetra.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class BaseInfo {
	private FileUtils fileUtils = new FileUtils();
	private boolean copyFailed = false;
	public void IniBaseData(){
		int i, j;
		// Reset on each run so that an earlier failure does not block SaveINT now.
		copyFailed = false;
		String[] PICFileNames;
		String[] PICFoldNames;
		try{
			if(fileUtils.isExist(Global.oldRootPath)){
				fileUtils.changeFileName(Global.oldRootPath,Global.newRootPath);
			}
			DisplayMetrics dm = new DisplayMetrics();
			Global.GetCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Global.ImagesRootPath="";
			Global.ImagesRootPath="Images1920_1200";
			
			fileUtils.createOrExistsFolder(Global.RootPath+"WarningTone");
			fileUtils.createOrExistsFolder(Global.RootPath+"DIYScene");
			// The early return skips every copy below, including the database and the non-Main
			// image folders.
			if(MainActivity.CurrentMainActivity.IsHaveINT()){
				MainActivity.AddRefreshCommand(3, null);
				return;
			}
			fileUtils.createOrExistsFolder(Global.RootPath+Global.ImagesRootPath);
			
			fileUtils.createOrExistsFolder(Global.RootPath+Global.ImagesRootPath+"/Main");
			PICFileNames=Global.GetCurrentActivity().getAssets().list(Global.ImagesRootPath+"/Main");
		   	for(j=0;j<PICFileNames.length;j++){
        		writeData(Global.ImagesRootPath+"/Main/"+PICFileNames[j]);	    		
	    	}
	    	// Queued once the Main images exist, before the slower copies that follow.
	    	MainActivity.AddRefreshCommand(3, null);
	    	
	    	String[] toneFiles=Global.GetCurrentActivity().getAssets().list("WarningTone");
	    	for(j=0;j<toneFiles.length;j++)
	    		writeData("WarningTone/"+toneFiles[j]);
	    	
	    	// The database is copied only when the DB folder is missing, so existing database
	    	// files are never overwritten.
	    	if(fileUtils.isExist(Global.RootPath+"DB")==false){
	    		fileUtils.createOrExistsFolder(Global.RootPath);	    		
	    		String[] dbFiles=Global.GetCurrentActivity().getAssets().list("DB");
	    		fileUtils.createOrExistsFolder(Global.RootPath+"DB");
	    		for(i=0;i<dbFiles.length;i++)
	    			writeData("DB/"+dbFiles[i]);
	    	}
		}
		catch(IOException e){
			copyFailed = true;
			}
		
			// Still runs after an IOException in the block above, but SaveINT is then not
			// called.
			try {
				
		    	PICFoldNames=Global.GetCurrentActivity().getAssets().list(Global.ImagesRootPath);
		    	for(i=0;i<PICFoldNames.length;i++){
		    		fileUtils.createOrExistsFolder(Global.RootPath +Global.ImagesRootPath+"/"
		    				+PICFoldNames[i]);
		    		PICFileNames=Global.GetCurrentActivity().getAssets().list(Global.ImagesRootPath+"/"+PICFoldNames[i]);
		    		// Main was copied in the first block, so its folder is still created here but
		    		// its files are skipped.
		    		if(!"Main".equals(PICFoldNames[i]))
		    		for(j=0;j<PICFileNames.length;j++){
		        		writeData(Global.ImagesRootPath+"/"+PICFoldNames[i]+"/"+PICFileNames[j]);
			    	}
		    	}
		    } catch (Exception e) {
				copyFailed = true;
			}
			if(!copyFailed)
				MainActivity.CurrentMainActivity.SaveINT();
	}
	/**
	 * Asset path and destination path under RootPath are identical. Failures are recorded, and a
	 * close on a null stream is caught.
	 */
	private void writeData(String filename){
    	InputStream inputStream = null;
    	try{
	    	inputStream=Global.GetCurrentActivity().getAssets().open(filename);
	    	fileUtils.writeToFileFromInputStream(Global.RootPath+filename, inputStream);
    	}catch(Exception e){
    		copyFailed = true;
    	}finally{
    		try{inputStream.close();}catch(Exception ie){};
    	}
	}
}
