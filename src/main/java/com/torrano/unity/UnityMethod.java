/*
 * Names of the callbacks that the Java side passes as the method argument of callUnity; each
 * constant's value equals its field name.
 */
package com.torrano.unity;

public class UnityMethod {
	
	public static final String OnActivity = "OnActivity";
	public static final String OnSDKMethodInit = "OnSDKMethodInit";
	
	/**
	 * Login, logout and payment outcomes each use separate names for success, cancel and error.
	 */
	public static final String OnLogin = "OnLogin";
	public static final String OnCancelLogin ="OnCancelLogin";
	public static final String OnLoginError = "OnLoginError";
	
	public static final String OnLoginOut = "OnLoginOut";
	public static final String OnLoginOutError = "OnLoginOutError";
	public static final String OnSwitchUser = "OnSwitchUser";
	
	public static final String OnPay = "OnPay";
	public static final String OnCancelPay = "OnCancelPay";
	public static final String OnPayError = "OnPayError";
	
	/**
	 * Sent by PhotoUtil: success carries PHOTO_THUMB or PHOTO_RECT, and errors carry a
	 * PHOTO_ERROR_* code string.
	 */
	public static final String OnSaveImageSuccess = "OnSaveImageSuccess";
	public static final String OnPhotoError = "OnPhotoError";
	
	public static final String OnVersionUpdate = "OnVersionUpdate";
	public static final String OnCancelUpdate = "OnCancelUpdate";
	
	public static final String OnCreateHeadIcon = "OnCreateHeadIcon";	
	public static final String OnSelectImage = "OnSelectImage";
	public static final String OnTakePhotoReturn = "OnTakePhotoReturn";
	public static final String OnImgScaleCompressReturn = "OnImgScaleCompressReturn";
	
	/**
	 * Carries free-form log text, which UnityNotificationManager sends throughout event parsing
	 * and scheduling.
	 */
	public static final String AppendLog = "AppendLog";
	public static final String OnRecordSaved = "OnRecordSaved";
	public static final String OnQuitGame = "OnQuitGame";
	public static final String OnBatteryChange = "OnBatteryChange";	
	public static final String OnEndCompress = "OnEndCompress";
	public static final String OnSDKError = "OnSDKError";
	public static final String OnSDKDone = "OnSDKDone";
	/**
	 * Carries the GSM signal strength from SignalListener as a decimal string.
	 */
	public static final String OnSignalChange = "OnSignalChange";
	
	public static final String OnMomentErr = "OnMomentErr";
	public static final String OnLocationReturn = "OnLocationReturn";
	public static final String OnGetShareUrl = "OnGetShareUrl";
}
