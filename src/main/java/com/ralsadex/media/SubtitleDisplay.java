/*
 * Sends subtitle text to a native display library. The static block loads the library and calls
 * native_init once, when the class is first loaded; each constructor then stores the target
 * rectangle and creates a native subtitle device. ShowSub hands text to redraw, which strips
 * carriage returns, sets the native subtitle position from the rectangle and then writes the text.
 */
package com.ralsadex.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

public class SubtitleDisplay {
    public static final String TAG = "SubtitleDisplay";

    public Paint mPaint;
    public Canvas mCanvas;
    public Rect m_rect;
    public Bitmap mPmap;
    public Surface mSurface;

    static {
		Log.d("kangh", "System.loadLibrary tsubdisplay_jni");
        // The library must be loaded before native_init, or the call fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("tsubdisplay_jni");
        Log.d("kangh", "System.loadLibrary tsubdisplay_jni");
        native_init();
		Log.d("kangh", "System.loadLibrary tsubdisplay_jni");
    }

    /**
     * rect must be non-null, because redraw reads its four edges on every call.
     */
    public SubtitleDisplay(Rect rect) {
        Log.i(TAG, "SubtitleDisplay");
        m_rect = rect;
        _CreatSubtitleDev();
    }
    
    private void redraw ( String subTitleString ){
    	Log.i(TAG, "redraw redraw");
    	  Log.i(TAG, "redraw mSubTitleData != null");
    	  // A null string returns here without calling any native method.
    	  if (subTitleString == null) {
    		  return;
    	  }
    	  
    	  // Strips carriage returns so that CRLF line breaks reach the native side as plain LF.
    	  String subString = subTitleString.replaceAll("\r", "");
    	  Log.i(TAG, "getSubString:  " + subString + "duration:  "+ 5*60*1000);
          if (subString != null) {
    	    Log.i(TAG, "mSubTitleData.gettype() != 1");
        	// The position is set before every write, with device 2, surface 0, a surface height
        	// of 480 and the box corners taken from m_rect.
        	_SetSubPosition(2,0,480,m_rect.left,m_rect.top,m_rect.right,m_rect.bottom);
 	       	// The duration is 5*60*1000 = 300000, on the same device and surface that were just
 	       	// positioned.
 	       	_Writedata(2, 0, 5*60*1000, subString);
          }
	}

    public void ShowSub(String subtxt) {
        Log.i(TAG, "ShowSub in");
        Log.i(TAG, "ShowSub subtxt: "+subtxt);
        redraw(subtxt);
        Log.i(TAG, "ShowSub out");
    }

    public static final native void native_init();

    public static final native void _CreatSubtitleDev();

    public static final native void _DestroySubtitleDevice();

    public static final native void _Writedata(int device_id, int surface_id, int sub_duration, String sub_string);
	
	public static final native void _SetSubPosition(int device_id, int surface_id, int surfaceheight, int x0, int y0, int x1, int y1);

    public static final native void _Writedata_bitmap(int device_id, int surface_id, int sub_duration, int w, int h, int[] map);
}
