/*
 * Bridges a Unity game to the FN platform SDK. Unity calls the public methods. Most of them hop
 * onto the Android UI thread and forward to SsjjFNSDK or SsjjFNSpecial. SDK results come back
 * through listeners, which either call the abstract hooks a subclass implements or push string
 * messages to a Unity GameObject through callUnity. Until onMainInit runs, callUnity drops every
 * message except five start-up names, so lifecycle, quit and method-list messages reach Unity only
 * after that point. The user listener keeps the logged-in uid in m_uid for pay and LogPayFinish,
 * and lifecycle events go both to the SDK and to Unity as numbered OnActivity codes.
 */
package com.torrano.unity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torrano.iflytek.IflyTekManager;
import com.torrano.input.InputDialogHelper;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class GameActivity extends UnityPlayerActivity {
	
	/**
	 * Receiver GameObject for every UnitySendMessage issued by callUnity; being static, it is
	 * shared by all instances of the activity.
	 */
	public static String m_goName = "sdkManager";//unity GameObject name
	
	/**
	 * Called from Unity with a string flag; the update is posted to the UI thread, so the new
	 * value is visible to later UI-thread work, not necessarily to the caller right away.
	 */
	public void setDebug(final String isDebug)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the text "true", in any letter case, turns debug on; any other value turns
				// it off, which also silences every toast raised through showTip.
				mIsDebug = isDebug.equalsIgnoreCase("true");
				showTip("debug:" + mIsDebug);
			}
		});
	}
	
	public void setGoName(String goName)
	{
	}
	
	/**
	 * Before onMainInit, a name outside GetFirstUnityMethods is dropped without any error. For
	 * example, "OnActivity" sent from onStart is lost, while "OnSDKDone" still goes through.
	 */
	public void callUnity(String funName,String params)
	{
		if(mIsMainInit || GetFirstUnityMethods().contains(funName))
			UnityPlayer.UnitySendMessage(m_goName, funName, params);
	}
	
	/**
	 * Opens the gate in callUnity for every message name; nothing in this class sets mIsMainInit
	 * back to false.
	 */
	void onMainInit()
	{
		mIsMainInit = true;
	}
	
	/**
	 * Lazily built whitelist of Unity message names that callUnity lets through before main init;
	 * read it through GetFirstUnityMethods, never directly.
	 */
	List<String> mFirstUnityMethods;
	
	/**
	 * Builds the five-name list on first call and returns the same list afterwards, so names added
	 * to it by a caller stay whitelisted for the life of the activity.
	 */
	public List<String> GetFirstUnityMethods()
	{
		if(mFirstUnityMethods == null)
		{
			mFirstUnityMethods = new ArrayList<String>();
			mFirstUnityMethods.add("AppendLog");
			mFirstUnityMethods.add("OnSDKDone");
			mFirstUnityMethods.add("OnSDKError");
			mFirstUnityMethods.add("OnVersionUpdate");
			mFirstUnityMethods.add("OnCancelUpdate");
		}
		
		return mFirstUnityMethods;
	}
	
	/**
	 * Asks the SDK whether a function tag is available and, in debug mode only, toasts the tag
	 * with the answer; the platform-feature wrappers below use it as their gate.
	 */
	private boolean isSurportFunc(String funcName){
		boolean b = SsjjFNSDK.getInstance().isSurportFunc(funcName);
		showTip("isSurportFunc:" + "\t["+funcName+"]"+b);
		return b;
    }
	
	/**
	 * Reports to Unity, as one "&"-joined string, whether each of eight platform functions is
	 * supported.
	 */
	public void initSupportMethod()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] funcs = new String[]{
						SsjjFNTag.FUNC_hideFloatBar,
						SsjjFNTag.FUNC_logout,
						SsjjFNTag.FUNC_showBBS,
						SsjjFNTag.FUNC_showFloatBar,
						SsjjFNTag.FUNC_showGameCenter,
						SsjjFNTag.FUNC_showPlatformExitDialog,
						SsjjFNTag.FUNC_showUserCenter,
						SsjjFNTag.FUNC_switchUser};
				
				String msg = "";
				// Stops one short of the end so the last pair can be appended without a trailing
				// separator. With two tags A (supported) and B (not), the result would be
				// "A&true&B&false"; with the eight tags here it holds sixteen tokens.
				for(int i = 0; i < funcs.length - 1; i++)
				{
					boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[i]);
					if(result)
						msg += funcs[i] + "&" + "true" + "&";
					 else
						 msg += funcs[i] + "&" + "false" + "&";
				}
				 // Handles the final tag separately, with no "&" after its value; this relies on
				 // funcs never being empty, since index length-1 would otherwise be -1.
				 boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[funcs.length-1]);
				 if(result)
						msg += funcs[funcs.length-1] + "&" + "true";
				 else
					 msg += funcs[funcs.length-1] + "&" + "false";
				
				 // OnSDKMethodInit is not in the start-up whitelist, so this report reaches Unity
				 // only if onMainInit has already run.
				 callUnity("OnSDKMethodInit", msg);
			}
		});
	}

	/**
	 * The same "&" character that initSupportMethod writes literally between tag names and values.
	 */
	public static final String Separator = "&";
	protected static final String TAG = "FNSDKUnity";
	/**
	 * Boxed Boolean, compared with == nowhere here; read through auto-unboxing, so it must stay
	 * non-null.
	 */
	protected Boolean mIsDebug = false;
	protected Boolean mIsMainInit = false;
	protected Context mContext = null;
	
	//==========================================================================================================
	//life func
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the SDK and voice-SDK initialisation below, which receive this context.
		mContext = this;
		
		// onCreate runs on the UI thread, so runOnUiThread inside initSDK executes the SDK init
		// immediately rather than queueing it.
		initSDK();
		
		//讯飞语音sdk
		IflyTekManager.getInstance().Init(mContext);
		
		_inputHelper = new InputDialogHelper();
		_inputHelper.StartInputDialogHandler(this);
		
		_batteryRecv = new BatteryReceiver();
		_signalListener = new SignalListener();
		
		// Paired with unregisterReceiver in onPause; onResume registers the same receiver again
		// after each pause.
		registerReceiver(_batteryRecv, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		//listen signal level
		_signalListener.listenerState(true);
		
		FNShare.getInstance().init(this);
	}
	
	/**
	 * 初始化
	 */
	public void initSDK(){
		// Starts SDK initialisation; success records the init flag, installs the user listener and
		// then calls onSDKOK, while failure only calls onSDKError.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity,new SsjjFNInitListener() {
					
					@Override
					public void onSucceed() {
						// Set before the hooks run, so GetIsSdkInitDone already returns true
						// inside onSDKOK; the flag is never set back to false.
						_isSdkInitDone = true;
						// Installed before onSDKOK. When this callback arrives on the UI thread,
						// runOnUiThread registers the listener at once, so a login started from
						// onSDKOK already has its result routed to the hooks.
						setUserStateListener();
						GameActivity.this.onSDKOK();
					}
					
					@Override
					public void onFailed(String msg) {
						// On failure the init flag stays false and no user listener is installed,
						// so login results would not reach the abstract hooks.
						GameActivity.this.onSDKError(msg);
					}
				});
			}
		});
		
	}
	
	public String GetFNChannel()
	{
		return FNInfo.getFNChannel();
	}

	/**
	 * 用户状态改变，统一处理
	 */
	void setUserStateListener(){
		// Routes every account event from the SDK to the matching abstract hook and keeps m_uid in
		// step with it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
					
					@Override
					public void onLoginSucceed(SsjjFNUser user) {
						// m_uid is written before the hook runs, so a pay or LogPayFinish started
						// from onLogin already sends this user's uid.
						GameActivity.this.m_uid = user.uid;
						GameActivity.this.onLogin(user);
					}
					
					@Override
					public void onLoginFailed(String msg) {
						// Login failure and logout clear m_uid to ""; cancel and logout exceptions
						// leave the previous value in place.
						GameActivity.this.m_uid = "";
						GameActivity.this.onLoginError(msg);
					}
					
					@Override
					public void onLoginCancel() {
						GameActivity.this.onCancelLogin();
					}
					
					@Override
					public void onSwitchUser(SsjjFNUser user) {
						// A switch replaces m_uid with the new account's uid before
						// onSwitchAccount sees it.
						GameActivity.this.m_uid = user.uid;
						GameActivity.this.onSwitchAccount(user);
					}
					
					@Override
					public void onLogout() {
						GameActivity.this.m_uid = "";
						GameActivity.this.onLoginOut();
					}
					
					@Override
					public void onLogoutException(String msg) {
						GameActivity.this.onLoginOutError(msg);
					}
				});
			}
		});
		
	}
	
	/**
	 * 登录
	 */
	public void login(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}
	
	/*
     * 充值
     */
	public void pay(final String productName,final String productDesc,final String price,final String productCount,final int rate,final String productId, final String coinName,final String serverId,final String roleName,final String roleId,final String level,final String callbackInfo){
		// All values arrive from Unity as strings, except rate, and are copied into the product
		// without conversion or validation.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Final so the success callback can hand this same populated object to onPay.
				final SsjjFNProduct info = new SsjjFNProduct();
				// m_uid is null until the first login callback, because the field has no
				// initializer.
				info.uid = m_uid;//用户id
				info.productName = productName;
				info.productDesc = productDesc;
				info.price = price;
				info.productCount = productCount;
				info.rate = rate;
				info.productId = productId;
				info.coinName = coinName;
				info.callbackInfo = callbackInfo;
				info.serverId = serverId;
				info.roleName = roleName;
				info.roleId = roleId;
				info.level = level;
				
				SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {
					
					@Override
					public void onSucceed() {
						GameActivity.this.onPay(info);
					}
					
					@Override
					public void onFailed(String errorMsg) {
						GameActivity.this.onPayError(errorMsg);
					}
					
					@Override
					public void onCancel() {
						GameActivity.this.onCancelPay();
					}
				});
			}
		});
	}
	
	/*
     * 显示用户中心
     */
	public void showUserCenter(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Unsupported features are skipped without any message beyond the debug toast from
				// isSurportFunc; the same gate guards showBBS, showGameCenter, showFloatBar and
				// hideFloatBar.
				if(isSurportFunc(SsjjFNTag.FUNC_showUserCenter)){
					SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
        	    }
			}
		});
	}
	
	/*
     * 显示BBS
     */
	public void showBBS(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showBBS)){
            		SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
            	}
			}
		});
	}
	
	/*
     * 显示游戏中心
     */
	public void showGameCenter(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showGameCenter)){
					SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
	/*
     * 显示悬浮球
     */
	public void showFloatBar(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showFloatBar)){
					SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
            	}
			}
		});
	}
	
	/*
     * 隐藏悬浮球
     */
	public void hideFloatBar(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)){
					SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
	/*
     * 注销
     */
	public void logout(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Unlike the show methods, an unsupported logout raises an explicit tip, though
				// showTip still displays it only in debug mode.
				if(isSurportFunc(SsjjFNTag.FUNC_logout)){
            		SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
            	}else{
            		showTip("不支持帐号注销");
            	}
			}
		});
	}
	
	/*
     * 切换帐号，不支持时改为注销后重新登录
     */
	public void switchUser(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Tries a native switch first. If that is missing but logout exists, it logs out
				// and immediately starts a new login, and the user listener then reports
				// onLoginOut followed by the login result. If neither exists, it only shows a tip.
				if(isSurportFunc(SsjjFNTag.FUNC_switchUser)){
            		SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
            	}else if(isSurportFunc(SsjjFNTag.FUNC_logout)){
            		SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
            		SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
            	}else{
            		showTip("不支持帐号切换");
            	}
			}
		});
	}
	
	/*
     * 释放SDK，然后退出游戏
     */
	public void releaseSDKAndExitApp(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Waits for the SDK's exit to complete before tearing down; until onCompleted
				// fires, the game keeps running.
				SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
					@Override
					public void onCompleted() {
						// OnQuitGame is not whitelisted, so Unity receives it only after main
						// init. It is sent before finish so Unity can react while the player is
						// still alive.
						callUnity("OnQuitGame", "");
						
						finish();
						// finish closes the activity, and killProcess then ends the whole process,
						// Unity included, so nothing after this line in the app runs.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});
	}
	
	/*
     * 游戏退出
     */
	public void quitGame(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// AppendLog is whitelisted, so this line reaches Unity even before main init;
				// releaseSDKAndExitApp then posts its own UI-thread task.
				callUnity("AppendLog", "quitGame");
				releaseSDKAndExitApp();
			}
		});
	}
	
	/*
     * 显示退出对话框，平台不提供时使用自带对话框
     */
	public void showExitDialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Prefers the platform's own exit dialog; choosing exit there takes the same
				// release-and-kill path as the fallback dialog.
				if(isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)){
                	SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener(){
                		@Override
                		public void onExit() {
                			releaseSDKAndExitApp();
                		}
                		// Cancelling leaves the game running with no message to Unity.
                		@Override
                		public void onCancel() {
                    	}
                	});
				}
				else{
					// Fallback confirmation built on UnityPlayer.currentActivity; only the
					// positive button leads to releaseSDKAndExitApp.
					AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					
					builder.setMessage("确定要退出游戏吗？");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							releaseSDKAndExitApp();
							
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.show();
				}
			}
		});

	}
	
	/**
	 * 版本更新相关回调
	 */
	private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
		
		@Override//强制更新
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			showTip(msg);
			callUnity("OnVersionUpdate", "1");
		}
		
		@Override//普通更新
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			showTip(msg);
			callUnity("OnVersionUpdate", "2");
		}
		
		@Override//未发现新版本
		public void onNotNewVersion() {
			String msg = "未发现新版本";
			showTip(msg);
			callUnity("OnVersionUpdate", "3");
		}
		
		@Override//未发现SD卡
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			showTip(msg);
			callUnity("OnVersionUpdate", "4");
		}
		
		@Override//检测版本失败
		public void onCheckVersionFailure() {
			String msg = "检测版本失败?";
			showTip(msg);
			callUnity("OnVersionUpdate", "5");
		}

		@Override//更新异常
		public void onException(String exception) {
			// The exception text passed in by the SDK is not forwarded; Unity only gets code "6".
			String msg = "更新异常";
			showTip(msg);
			callUnity("OnVersionUpdate", "6");
		}
		
		@Override//网络错误
		public void onNetWorkError() {
			String msg = "检查更新网络错误?";
			showTip(msg);
			callUnity("OnVersionUpdate", "7");
		}
		
		@Override//用户取消普通更新
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新?";
			showTip(msg);
			callUnity("OnCancelUpdate", "1");
		}
		
		@Override//用户取消强制更新
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			showTip(msg);
			callUnity("OnCancelUpdate", "2");
		}
	};
	
	/*
     * 检查更新
     */
	public void checkUpdate(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The outcome comes back later through mSsjjFNUpdateListener, not as a return
				// value.
				SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
			}
		});

	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SsjjFNSDK.getInstance().onNewIntent(intent);
		// Lifecycle codes sent to Unity are 0 new intent, 1 start, 2 resume, 3 stop, 4 pause, 5
		// restart, 6 destroy and 7 activity result. OnActivity is not whitelisted, so codes raised
		// before main init, such as the first start and resume, are dropped.
		callUnity("OnActivity", "0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after the superclass so the SDK sees results of activities it launched, such
		// as login or payment screens.
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		callUnity("OnActivity", "7");
	}

	@Override
	protected void onStart() {
		super.onStart();
		SsjjFNSDK.getInstance().onStart();
		callUnity("OnActivity", "1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjFNSDK.getInstance().onResume();
		
		// Restarts battery and signal monitoring that onPause stopped; this keeps the two
		// listeners active only while the activity is in the foreground.
		registerReceiver(_batteryRecv, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		//listen signal level
		_signalListener.listenerState(true);
		
		callUnity("OnActivity", "2");
		
		// Any on-screen edit box is dismissed whenever the game comes back to the foreground.
		_inputHelper.hideEitBoxMessage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
		callUnity("OnActivity", "3");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjFNSDK.getInstance().onPause();
		
		// Must stay balanced with the registration in onResume; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(_batteryRecv);
		_signalListener.listenerState(false);
		
		callUnity("OnActivity", "4");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
		callUnity("OnActivity", "5");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // Share support is released before the SDK's own onDestroy, the reverse of onCreate,
		 // where the SDK was initialised before FNShare.
		 FNShare.getInstance().release(this);
		
		SsjjFNSDK.getInstance().onDestroy();
		
		callUnity("OnActivity", "6");
	}
	//==========================================================================================================
	
	/*
     * 游戏登录统计
     */
	public void logLogin(final String uid){
		// Statistics calls simply forward the strings from Unity on the UI thread; none of them
		// report a result back.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logLoginFinish(uid);
			}
		});
	}
	
	/*
     * 游戏选服统计
     */
	public void logSelectServer(final String roleLevel,final String userName,final String serverId){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
			}
		});
	}
	
	/*
     * 记录角色创建
     */
	public void logCreateRole(final String roleId,final String roleName,final String serverId,final String serverName){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
			}
		});
	}
	
	/*
     * 记录角色进入游戏
     */
	public void logEnterGame(final String roleId,final String roleName,final String roleLevel,final String serverId,final String serverName){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
			}
		});
	}
	
	/*
     * 记录角色升级
     */
	public void logRoleLevel(final String roleLevel,final String serverId){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
			}
		});
	}
	
	
	/*
     * 360接口
     */
	public void qihooRegRealName(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Platform-specific calls go through SsjjFNSpecial and run only when isSurportApi
				// confirms the API; otherwise they return silently, without even a debug toast.
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooRegRealName)){
					
	            	SsjjFNSpecial.getInstance().qihooRegRealName(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooRegRealNameListener() {
	
						// The real-name result value is received but not passed on to Unity or to
						// any hook.
						@Override
						public void onCompleted(String value) {
						}
	            	});
	            }
			}
		});
	}
	
	/*
     * 360接口
     */
	public void qihooQueryAntiAddiction(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooQueryAntiAddiction)){
	            	SsjjFNSpecial.getInstance().qihooQueryAntiAddiction(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener(){
	            	
						@Override
						public void onCompleted(String value) {
							if("0".equals(value)) {
							}else if("1".equals(value)){
							}else if("2".equals(value)){
							}
						}
	            		
	            	});
	            }
			}
		});
	}
	
	/*
     * UC接口
     */
	public void ucShowVipPage(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_ucShowVipPage)){
	            	SsjjFNSpecial.getInstance().ucShowVipPage(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.UCShowVipPageListener(){
						@Override
						public void onExitPage() {
							
						}

						@Override
						public void onFailed() {
							
						}
	            	});
				}
			}
		});
	}
	
	/*
     * 最近获取到的momo好友id
     */
	protected String momoOtherUid;
	
	/*
     * momo接口
     */
	public void momoGetFriendList(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetFriendList)){
					// Indeterminate and non-cancelable, so the user cannot dismiss it; both
					// callbacks below dismiss it to release the screen.
					final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "朋友信息", "正在获取朋友信息，请稍后...", true, false);
					int authType = 0;
					SsjjFNSpecial.getInstance().momoGetFriendList(authType, new SsjjFNSpecialAdapter.MomoFriendListListener() {
						@Override
						public void onFriendListSuccess(final ArrayList<SsjjFNSpecialAdapter.MomoUserInfo> friendList) {
							StringBuffer sb = new StringBuffer();
							for (SsjjFNSpecialAdapter.MomoUserInfo info : friendList) {
								sb.append(info.name).append("\n");
								// Overwritten on each pass, so it ends holding the last friend's
								// id; an empty list leaves the previous value untouched and shows
								// an empty dialog.
								momoOtherUid = info.userId;
							}
							// 这里对好友列表信息进行一个简单的弹窗显示
							new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("朋友资料").setMessage(sb.toString()).show();
							dialog.dismiss();
						}
						
						@Override
						public void onFriendListFailed() {
							dialog.dismiss();
						}
					});
				}
			}
		});

	}
	
	/*
     * 显示提示
     */
	public void showTip(final String tip){
		// All platform tips in this class pass through here and appear only in debug mode, except
		// the direct Toast calls in the momo methods, which always show.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mIsDebug){
					Toast.makeText(UnityPlayer.currentActivity, tip, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoGetUserInfo(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo)){
					// The same non-cancelable progress dialog pattern as the friend list; success
					// shows the SDK user object's toString text.
					final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true, false);
					SsjjFNSpecial.getInstance().momoGetUserInfo(new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {
						
						@Override
						public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
							// 这里对用户信息进行一个简单的弹窗显示
							new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("个人资料").setMessage(userInfo.toString()).show();
							dialog.dismiss();
						}
						
						@Override
						public void onGetInfoFailed() {
							Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoGetUserInfo(final String otherUserId){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo)){
					// A null id shows a toast and makes no SDK call, so no progress dialog is
					// opened.
					if(otherUserId == null) {
						Toast.makeText(UnityPlayer.currentActivity, "请先获取好友列表资料\ufffd?", Toast.LENGTH_SHORT).show();
		            } else {
						final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true, false);
						SsjjFNSpecial.getInstance().momoGetUserInfo(otherUserId, new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {
							
							@Override
							public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
								// 这里对用户信息进行一个简单的弹窗显示
								new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("他人资料").setMessage(userInfo.toString()).show();
								dialog.dismiss();
							}
							
							@Override
							public void onGetInfoFailed() {
								Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});
		            }
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoGetShareWithUiItent(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetShareWithUiItent)){
					final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享", "正在分享，请稍后...", true, false);
					// Share arguments are fixed values here, and nothing from Unity is passed in.
					int type = 2;
					String content = "分享内容";
					String filePath = "/mnt/sdcard/test.png";
					String userIds = "U678";
					SsjjFNSpecial.getInstance().momoGetShareWithUiItent(UnityPlayer.currentActivity, type, content, filePath, userIds,new SsjjFNSpecialAdapter.MomoShareListener() {
						
						@Override
						public void onShareSuccess() {
							Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareFailed() {
							Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareCancel() {
							Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoShareToFeed(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFeed)){
					final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享到留\ufffd?\ufffd?", "正在分享，请稍后...", true, false);
					String content = "分享内容";
					// Passes a null image with fixed text and callback info to the feed share.
					File image = null;
					String callbackInfo = "U678";
					SsjjFNSpecial.getInstance().momoShareToFeed(UnityPlayer.currentActivity, content, image, callbackInfo, new SsjjFNSpecialAdapter.MomoShareListener() {
						
						@Override
						public void onShareSuccess() {
							Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareFailed() {
							Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareCancel() {
							Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoShareToFriend(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFriend)){
					final ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享到好\ufffd?", "正在分享，请稍后...", true, false);
					String friendId = "";
					String content = "分享内容";
					String callbackInfo = "U678";
					SsjjFNSpecial.getInstance().momoShareToFriend(UnityPlayer.currentActivity, friendId, content, callbackInfo, new SsjjFNSpecialAdapter.MomoShareListener() {
						
						@Override
						public void onShareSuccess() {
							Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareFailed() {
							Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
						
						@Override
						public void onShareCancel() {
							Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
					
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoShowUserCenterLogo(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShowUserCenterLogo)){
					// Fixed position value handed to the SDK unchanged.
					int position = 2;
					SsjjFNSpecial.getInstance().momoShowUserCenterLogo(UnityPlayer.currentActivity, position);
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoHideUserCenterLogo(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoHideUserCenterLogo)){
					SsjjFNSpecial.getInstance().momoHideUserCenterLogo(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoShowUserCenter(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShowUserCenter)){
					SsjjFNSpecial.getInstance().momoShowUserCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
	/*
     * momo接口
     */
	public void momoFeedback(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoFeedback)){
					SsjjFNSpecial.getInstance().momoFeedback(UnityPlayer.currentActivity);
				}
			}
		});
	}
	
    /**
     * Unlike most methods here, this runs on the caller's thread, not via runOnUiThread. It does
     * nothing when the SDK does not report func_logPayFinish.
     */
    public void LogPayFinish(String productName,String productDesc,String price,String productCount,int rate,String productId, String coinName,String serverId,String roleName,String roleId,String level,String callbackInfo) {
        if(isSurportFunc("func_logPayFinish")){
        	SsjjFNParams data = new SsjjFNParams();
        	SsjjFNProduct info = new SsjjFNProduct();
			info.uid = m_uid;
			info.productName = productName;
			info.productDesc = productDesc;
			info.price = price;
			info.productCount = productCount;
			info.rate = rate;
			info.productId = productId;
			info.coinName = coinName;
			info.callbackInfo = callbackInfo;
			info.serverId = serverId;
			info.roleName = roleName;
			info.roleId = roleId;
			info.level = level;
			// The product is passed under the key "param_pay_productinfo" and filled exactly as
			// pay fills it, including the current m_uid.
			data.putObj("param_pay_productinfo", info);
			
			// There are thirteen %s placeholders for thirteen arguments, m_uid first; the int rate
			// is formatted through %s as its decimal text.
			String content = String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s",m_uid,productName, productDesc, price, productCount, rate, productId, coinName, serverId, roleName, roleId, level, callbackInfo);
			Log.e("unity", "LogPayFinish:" + content);
			// A null listener means no result comes back, and Unity is not told whether logging
			// succeeded.
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", data, null);
        }
	}
	
	//==========================================================================================================
	// 虚拟键盘
    protected InputDialogHelper _inputHelper;
    /**
     * Current account uid, written only by the user listener and read by pay and LogPayFinish.
     */
    protected String m_uid;
    /**
     * Forwards Unity's raw strings for text, length, position, size and box dimensions unparsed;
     * InputDialogHelper is responsible for interpreting them.
     */
    public void showEditBox(final String content, final String strMaxLength, final String strX, final String strY, final String strSize, final String strWidth, final String strHeight) {
        GameActivity.this.runOnUiThread( new Runnable() {
            public void run()  {
            	Log.i("unity", "showEditBox" + content);
            	// The null check covers calls made before onCreate has created the helper.
            	if(_inputHelper != null)
            		_inputHelper.showInputDialog(content, strMaxLength, strX, strY, strSize, strWidth, strHeight);
            }            
        });
    }
    public void hideEditBox()
    {
        GameActivity.this.runOnUiThread( new Runnable() {
            public void run()  {
            	if(_inputHelper != null)
            		_inputHelper.hideEitBoxMessage();
            }            
        });
    }
    public void SetInputEditorText(final String value)
    {
        GameActivity.this.runOnUiThread( new Runnable() {
            public void run()  {
            	if(_inputHelper != null)
            		_inputHelper.SetInputEditorText(value);
            }            
        });
    }
    
    //==========================================================================================================
    protected boolean _isSdkInitDone = false;
    /**
     * Lets Unity poll whether SDK init has succeeded; it stays false after an init failure.
     */
    public boolean GetIsSdkInitDone(){
    	return _isSdkInitDone;
    }
    
    //==========================================================================================================
    // Cutout
    private String _hasCutout = "";
    /**
     * Returns whatever _hasCutout holds once invoke returns. That is this call's result code only
     * if the SDK ran the callback before returning; otherwise it is an earlier call's code, or ""
     * on the first call.
     */
    public String HasCutout()
    {
    	SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout", null, new SsjjFNListener(){
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// Code 0 additionally asks the SDK to apply its cutout adaptation before the code
				// is recorded.
				if(code == 0)
				{
					SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "adaptCutout", null, null);
				}
				// The numeric code is stored as text, e.g. 0 becomes "0".
				_hasCutout = code + "";
			}
    	});
    	return _hasCutout;
    }
    
    /**
     * Like HasCutout, this returns the cached field, which holds the new value only if the
     * callback already ran during invoke.
     */
    public String GetStatusBarHeight()
    {
    	SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getStatusBarHeight", null, new SsjjFNListener(){
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				String direction = data.get("direction");
				String statusBarHeight = data.get("statusBarHeight");
				// Joins the two SDK values with an underscore; direction "1" and height "48" would
				// give "1_48".
				_statusBarHeight = direction + "_" + statusBarHeight;
			}
    	});
    	return _statusBarHeight;
    }
    
    private String _statusBarHeight = "";
    
    public void SenselessAccountSetFunc()
    {
    	// Fires a named SsjjFNSpecial action with no parameters and no listener, so no result is
    	// observed here.
    	SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null, null);
    }
    
    public void SenselessAccountSetFuncListener()
    {
    }
    
    public String GetRawFNPid()
    {
    	return FNInfo.getRawFNPid();
    }
    
    /*
     * 发送oauthData
     */
    public void SetOauthData(String retJson)
    {
    	// Logs the full JSON at error level before handing it to the SDK on the caller's thread.
    	Log.e("unity", "SetOauthData:" +retJson);
    	SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, retJson);
    }
    
	BatteryReceiver _batteryRecv;
    SignalListener _signalListener;
    
	/**
	 * Subclass hooks for SDK results. Except for onPay, which receives the product built in pay,
	 * they are called from the SDK's listener callbacks with the SDK's own user or message.
	 */
	protected  abstract void onSDKOK();
	protected  abstract void onSDKError(String msg);
	
	/**登陆成功回调*/
	protected  abstract void onLogin(SsjjFNUser user);
	/**登陆失败回调*/
	protected  abstract void onLoginError(String msg);
	/**登陆取消回调*/
	protected  abstract void onCancelLogin();
	/**帐号切换回调*/
	protected  abstract void onSwitchAccount(SsjjFNUser user);
	/**登出成功回调*/
	protected  abstract void onLoginOut();
	/**登出失败回调*/
	protected  abstract void onLoginOutError(String msg);
	
	
	/**充值成功回调*/
	protected  abstract void onPay(SsjjFNProduct product);
	/**充值失败回调*/
	protected  abstract void onPayError(String errorMsg);
	/**充值取消回调*/
	protected  abstract void onCancelPay();
	
}
