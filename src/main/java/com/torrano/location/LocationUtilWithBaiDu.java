/*
 * Declares two static location methods; both bodies are empty, so calls do nothing.
 */
package com.torrano.location;

import android.content.Context;

public class LocationUtilWithBaiDu {
	
	static void SetLocationOption(){
	
	}
	
	public static void GetLocation(Context context){
		
	}
}
