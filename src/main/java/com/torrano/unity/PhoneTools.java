/*
 * Static helpers that read device details from system services, Build fields and /proc/meminfo and
 * return them as strings. Several return a fixed fallback instead of null when their source has no
 * value.
 */
package com.torrano.unity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneTools {
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DeviceID = tm.getDeviceId();
		if (DeviceID == null) {
			// A fixed fallback replaces null, so callers always get a string; getIMSI does the
			// same.
			DeviceID = "0000000000000";
		}
		return DeviceID;
	}

	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "000000000000000";
		}
		return imsi;
	}

	// 获取Operators
	public static String getOperator(Context context) {
		String ProvidersName = "";
		try {
			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ProvidersName = tel.getSimOperatorName();
			// The SIM operator name is used when present; otherwise the IMSI prefix picks a fixed
			// name. An unmatched prefix keeps the earlier value, which can be empty or null. On
			// any exception, the method returns whatever was set so far.
			if (ProvidersName == null || "".equals(ProvidersName)) {
				String IMSI = tel.getSubscriberId();
				if (IMSI == null) {
					ProvidersName = "";
				} else {
					if (IMSI.startsWith("46000")) {
						ProvidersName = "中国移动";
					} else if (IMSI.startsWith("46002")) {
						ProvidersName = "中国移动";
					} else if (IMSI.startsWith("46001")) {
						ProvidersName = "中国联通abc";
					} else if (IMSI.startsWith("46003")) {
						ProvidersName = "中国电信";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}

	// type of network
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			// The name comes from the active network, for example "WIFI"; with no active network
			// the result is "".
			return info.getTypeName();
		} else {
			return "";
		}
	}

	// Mac address
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
	
	// get weith and height
	public static String getWeithAndHeight(Context context) {
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		int width = mWindowManager.getDefaultDisplay().getWidth();  
		int height = mWindowManager.getDefaultDisplay().getHeight(); 
	
		// Joined as width, "*", height, for example "1080*1920".
		return String.valueOf(width)+"*"+String.valueOf(height);
	}
	
	// get Memory
	public static String getMemory(Context context) {	
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		long totalMemory = 0;
		String[] fields;
		try { 
			FileReader fileReader = new FileReader(memInfoPath); 
			BufferedReader bufferedReader = new BufferedReader( 
					fileReader, 8192); 
			firstLine = bufferedReader.readLine();// meminfo
			// The first line of /proc/meminfo reads like "MemTotal: 2048000 kB", so fields[1] is
			// the total in kB. For example, 2048000 kB becomes 2097152000 bytes before formatting.
			fields = firstLine.split("\\s+");

			totalMemory = Integer.valueOf(fields[1]).longValue() * 1024;// total memory
			bufferedReader.close();

		} catch (IOException e) { 
		}
		// If the file cannot be read, the total stays 0 and is formatted as a zero size.
		return Formatter.formatFileSize(context, totalMemory);
	}
	
	public static String getOSVersion() {        
		// A null Build value becomes "", here and for the brand and model below.
		return android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE;
	} 
	
	public static String getOSName() {        
		return "android";
	}
	
	public static String getPhoneBrand()
	{
	    return android.os.Build.BRAND == null ? "" : android.os.Build.BRAND;
	}
	
	public static String getPhoneType()
	{
	    return android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
	}

}
