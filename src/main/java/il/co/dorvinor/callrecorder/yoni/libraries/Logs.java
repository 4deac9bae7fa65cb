/*
 * Wraps android.util.Log so each message goes out under one tag with a "library.className: "
 * prefix. For example, library L, class C and message m log "L.C: m".
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.util.Log;

public class Logs {
	private String library;
	private String className;
	private String tag;
	
	public Logs(String tag,String library, String className) {
		super();
		this.tag = tag;
		this.library = library;
		this.className = className;
	}
	
	public void i(String message){
		Log.i(tag, library+"."+className+": "+message);
	}
	
	
	public void e(String message){
		Log.e(tag, library+"."+className+": "+message);
	}

    public void v(String message){
        Log.v(tag, library+"."+className+": "+message);
    }

	
}
