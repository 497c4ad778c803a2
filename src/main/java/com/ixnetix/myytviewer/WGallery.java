/*
 * Subclass of Gallery that turns D-pad left and right presses into scrolling only when the
 * matching flag is switched on with setLeftScroll or setRightScroll. Every other key goes to the
 * normal Gallery handling. It claims every touch gesture for itself rather than letting child
 * views take it. Item clicks and view clicks are swallowed and reported as unhandled.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class WGallery extends Gallery {
	int[] leftfocus;
	int[] rightfocus;
	 /**
	  * These are boxed flags that start false, so left and right D-pad presses are ignored until
	  * the matching setter turns them on.
	  */
	 Boolean isLeftEnable = false;
	 Boolean isRightEnable = false;
	Context context;
	
	
	
	public WGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

	}

	public void setLeftFocus(int leftfocus[]) {
		this.leftfocus = leftfocus;
	}

	public void setRightFocus(int rightfocus[]) {
		this.rightfocus = rightfocus;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		((Activity)context).getCurrentFocus();
		// When a direction is off, result stays false and the key is reported to the caller as not
		// handled.
		switch (keyCode) {
	    case KeyEvent.KEYCODE_DPAD_LEFT:
	    	if (isLeftEnable.booleanValue()) {
				result = super.onKeyDown(keyCode, event);
			} 
	        break;
	    case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	if (isRightEnable.booleanValue()) {
				result = super.onKeyDown(keyCode, event);
			}
	        break;
	     
	    default:
	        result = super.onKeyDown(keyCode, event);
	        break;
	}
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		Log.v("WGallery", "onInterceptTouchEvent");
		super.onInterceptTouchEvent(e);
		return true;
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {
		Log.v("WGallery", "#############VIEWWWWWWWWW" + view);
		return false;
	}

	@Override
	public boolean performClick() {
		return false;

	}
	

	public void setLeftScroll(boolean isLeftEnable){
		this.isLeftEnable = isLeftEnable;
	}
	
	public void setRightScroll(boolean isRightEnable){
		this.isRightEnable = isRightEnable;
	}
	
	/**
	 * Does a linear scan that stops at the first match. A null array gives false.
	 */
	private Boolean isInArray(int array[], int id) {
		boolean status = false;
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == id) {
					status = true;
					break;
				}
			}
		}
		return status;
	}

	
}
