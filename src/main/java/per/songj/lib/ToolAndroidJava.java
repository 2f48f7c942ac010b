/*
 * Static helpers around one stored Activity: SetActivity must run first, since the application
 * info getters and the asset readers dereference it. Other helpers wrap locale, directory
 * creation, thread id and sleep, while GetFileBuffer and GetFileMd5 read a file fully or hash it,
 * returning null on failure.
 */
package per.songj.lib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class ToolAndroidJava {
	/**
	 * Held in a static field for the life of the class; until SetActivity is called it is null and
	 * GetApplicationInfo throws NullPointerException.
	 */
	private static Activity _acActivity = null;
	
	static public String GetCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	static public String GetProcessName(){
		return GetApplicationInfo().processName;
	}
	
	static public String GetPackageName(){
		return GetApplicationInfo().packageName;
	}
	
	static public String GetDataDir(){
		return GetApplicationInfo().dataDir;
	}
	
	static public String GetSourceDir(){
		return GetApplicationInfo().sourceDir;
	}

	/**
	 * Returns true when the path already exists or mkdirs created it, false when creation fails.
	 */
	public static boolean MakeDir(String strDir){
		File dir = new File(strDir);

		if(!dir.exists()){
			return dir.mkdirs();
		}
		
		return true;
	}
	
	public static long GetThreadId(){
		return Thread.currentThread().getId();
	}
	
	public static void Sleep(long time){
		try {
			Thread.sleep(time, 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt flag is restored after the sleep is cut short so callers can still see
			// it.
			Thread.currentThread().interrupt();
		}
	}
	
	static public byte[] GetFileBuffer(String strFileName){
		try {
			InputStream in = null;
			byte buffer[] = null;
			Log.i("ToolAndroidJava GetFileBuffer ", "path="+strFileName);
			// Paths with a leading slash are read from the file system, and all others from the
			// APK assets.
			if(strFileName.startsWith("/")){
				in = new FileInputStream(strFileName);
			}else{
				in = GetActivity().getAssets().open(strFileName);
			}
			
	    	int nFileLength = in.available(); 
	    	Log.i("ToolAndroidJava GetFileBuffer ", "path="+strFileName+",nFileLength="+nFileLength);
	    	// Read to the end of the stream: available() only sizes the first guess.
	    	ByteArrayOutputStream out = new ByteArrayOutputStream(nFileLength);
	    	byte[] chunk = new byte[4096];
	    	for (int n; (n = in.read(chunk)) != -1; ) {
	    		out.write(chunk, 0, n);
	    	}
	    	buffer = out.toByteArray();
	    	in.close();
	    	
	    	Log.i("ToolAndroidJava GetFileBuffer ", "buffer length="+buffer.length);
	    	return buffer;
		} catch (Exception e) {
			// Any failure, including a missing file or an unset Activity for asset paths, is
			// logged and turns into null.
			Log.i("ToolAndroidJava GetFileBuffer2 ", "path="+strFileName);
			e.printStackTrace();
			return null; 
		}
	}
	
	public static String GetFileMd5(String strFileName){
		try { 
			// Unlike GetFileBuffer, the path always names an asset: one leading slash is dropped,
			// so /a/b.txt opens asset a/b.txt.
			if(strFileName.startsWith("/")){
				strFileName = strFileName.substring(1, strFileName.length());
			}
			
			InputStream in = GetActivity().getAssets().open(strFileName);
	    	int nFileLength = in.available(); 
		    MessageDigest digester = MessageDigest.getInstance("MD5"); 
		    digester.reset();
		    
		    // The read buffer is at least 4096 bytes and grows to the available count for larger
		    // files.
		    byte[] buf = new byte[Math.max(nFileLength, 4096)]; 
		    int read = 0; 

		    while((read = in.read(buf)) > 0) 
		    { 
		        digester.update(buf,0,read); 
		    } 

		    in.close(); 
		    byte[] digest = digester.digest(); 
		    // hex-encode the digest bytes
		    StringBuilder hex = new StringBuilder();
		    for (byte b : digest) {
		        // Each byte becomes two lowercase hex digits, giving a 32 character MD5 string.
		        hex.append(String.format("%02x", b & 0xff));
		    }
		    return hex.toString(); 
		} 
		catch(Exception e) { 
		    e.printStackTrace(); 
		    return null; 
		} 
	}
	
	private static ApplicationInfo GetApplicationInfo(){
		ApplicationInfo info = _acActivity.getApplicationInfo();
		return info;
	}
	
	public static void SetActivity(Activity ac){
		_acActivity = ac;
	}
	
	private static Activity GetActivity(){
		return _acActivity;
	}
}
