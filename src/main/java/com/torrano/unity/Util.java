/*
 * Static helpers for the Unity bridge: two ways to restart the app, reading and writing the system
 * screen brightness and its mode, setting the current window's brightness, showing toasts, and
 * reporting network state from MainActivity's ConnectivityManager. The four system-setting reads
 * and writes catch every exception and only print it, so the reads return a default instead.
 */
package com.torrano.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public final class Util
{
	/**
	 * Starts the app's own launch intent as a fresh task, then kills the current process so that
	 * only the new instance runs. If the package has no launch intent, the call throws, the
	 * exception is printed and the process keeps running.
	 */
	public static void reboot(Context context)
    {
        try
        {
            PackageManager packMgr = context.getPackageManager();
            Intent intent = packMgr.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Schedules the launch intent 500 ms from now with a non-waking RTC alarm and exits the
	 * process right away, and it exits even when scheduling throws. FLAG_CANCEL_CURRENT replaces
	 * any restart intent still pending.
	 */
	public static void rebootByAlarm(Context mContext) {  
	    try {    	  
	    	      
	        Log.d("reboot2", "reboot2Begin");  
	          
	        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);  
	        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());  
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	        PendingIntent pi = PendingIntent.getActivity(mContext, 334411, i, PendingIntent.FLAG_CANCEL_CURRENT);  
	        am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);  
	          
	        Log.d("reboot2", "reboot2End");  
	          
	        System.exit(0);  
	          
	    } catch (Exception ex) {  
	        Log.d("reboot2", "RestartApp Exception:" + ex.getMessage());  
	        System.exit(0);  
	    }  
	  } 
	/**
	 * @param acty
	 * @return 0:手动调节亮度(出错时也返回0),1:自动调节亮度
	 */
	public static int getBrightnessMode(Activity acty)
	{
		int mode = 0;
		try
		{
			mode = Settings.System.getInt(acty.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return mode;
	}
	
	public static void setBrightnessMode(Activity acty, int brightnessmode)
	{
		try
		{
			Settings.System.putInt(acty.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessmode);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	/**
	 * Returns 255 when the setting can't be read.
	 */
	public static int getBrightness(Activity acty)
	{
		int v = 255;
		try
		{
			v = Settings.System.getInt(acty.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
		}
		catch(Exception ex){ ex.printStackTrace();}
		return v;
	}
	
	/**
	 * Writing system settings needs the WRITE_SETTINGS permission, and a refused write is only
	 * printed.
	 */
	public static void setBrightness(Activity acty, int brightness)
	{
		try
		{
			Settings.System.putInt(acty.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
		catch(Exception ex){ ex.printStackTrace();}
	}
	
	public static void setWndBrightness(Activity acty, int brightness, boolean savetoSys)
	{
		Window wnd = acty.getWindow();
        WindowManager.LayoutParams lp = wnd.getAttributes();
        // Window brightness runs from 0 to 1, so 128 gives about 0.50. This affects only this
        // window unless savetoSys also writes the system setting.
        lp.screenBrightness = brightness / 255.0f;
        wnd.setAttributes(lp);
        if (savetoSys)
        {
        	setBrightness(acty, brightness);
        	Uri uri = Settings.System.getUriFor("screen_brightness");
            // Notifies observers of the screen_brightness setting so that they see the new value.
            acty.getContentResolver().notifyChange(uri, null);
        }
	}
	
	public static void ShowToast(Context context,String text,int duration){
		Toast.makeText(context, text, duration).show();
	}
	
	public static void ShowToast(Context context,String text){
		ShowToast(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Returns true while a network is connected or still connecting, and false when there is no
	 * active network.
	 */
	public static boolean isNetworkConnected()
	{
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni!=null) result = ni.isConnectedOrConnecting();
		return result;
	}
	
	/**
	 * @return 0 = 无网络, 1 = wifi, 2 = 移动网络3g 3=移动net网络
	 */
	public static int getNetworkType()
	{
		ConnectivityManager cm = (ConnectivityManager)MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		int netType = 0;
		if (ni != null) 
		{
			switch (ni.getType())
			{
			case ConnectivityManager.TYPE_WIFI:
				netType = 1;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				{
					String extinfo = ni.getExtraInfo();
					// A mobile network whose extra info is cmnet, in any letter case, gives 3.
					// Other mobile networks, including those without extra info, give 2, and any
					// type other than wifi or mobile gives 0.
					if(extinfo != null && extinfo.toLowerCase().equals("cmnet"))
					{
						netType = 3; //移动net
					}
					else
					{
						netType = 2; //移动3g
					}
				}
				break;
			default:
				break;
			}
		}
		return netType;
	}
}
