/*
 * Static helpers that connect requests from Unity to a sharing SDK. Spread asks the SDK for share
 * URL data using role details and sends the returned fields back to Unity joined by '|'.
 * getSurportShareList reports the supported targets in the same format. shareLink and shareImage
 * check a '|'-separated target list against the supported targets through parseShareToList, then
 * pass an item to doShare, which shows a toast on success, failure or cancel.
 */
package com.torrano.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.torrano.unity.MainActivity;
import com.torrano.unity.Util;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShareTool {

    /**
     * This separator joins outgoing results and splits incoming target lists.
     */
    public static final String Separator = "|";
    public static void Spread(final Activity activity,
    		String uid, String roleId, String roleName, String roleLevel,
    		String serverId, String serverName,
    		String callbackInfo){
        SsjjFNParams params = new SsjjFNParams();
        params.add("uid", uid);
        params.add("roleId", roleId);
        params.add("roleName", roleName);
        params.add("roleLevel", roleLevel);
        params.add("serverId", serverId);
        params.add("serverName", serverName);
        params.add("callbackInfo", callbackInfo);
        // The result goes back to Unity only when retCode is 0; otherwise only a toast is shown.
        SsjjFNSDK.getInstance().invoke(activity, "getShareUrl", params, new SsjjFNListener() {
            @Override
            public void onCallback(int retCode, String retMsg, SsjjFNParams extras) {
                if( retCode == 0 ){
                    String url = extras.get("url");
                    String qrdata = extras.get("qrdata");
                    String fullurl = extras.get("fullurl");
                    String iconurl = extras.get("iconurl");
                    String title = extras.get("desc");
                    // The fields are always five, in the order url, qrdata, fullurl, iconurl,
                    // desc; a missing value is concatenated as the text "null".
                    String ret = url + Separator + qrdata + Separator + fullurl + Separator+ iconurl+Separator+title;
                    MainActivity.getInstance().callUnity("OnGetShareUrl", ret );
                    Util.ShowToast(activity, "\u9422\u71b8\u579a\u6d5c\u5c80\u6dee\u942e\u4f79\u579a\u9354\ufffd");
                    MainActivity.getInstance().callUnity("AppendLog", ret );
                }else{
                    Util.ShowToast(activity, "\u9422\u71b8\u579a\u6d5c\u5c80\u6dee\u942e\u4f78\u3051\u7490\ufffd");
                }
            }
        });
    }
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null if the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    
    public static String getSurportShareList(){
    	List<String> supportList = FNShare.getInstance().getSurportList();
    	// For example, supported ["a","b"] gives "a|b", and an empty list gives "".
    	String ret = "";
    	for (int i = 0; i < supportList.size(); i++) {
			if( i > 0 ){
				ret += "|";
			}
			ret += supportList.get(i);
		}
    	return ret;
    }
    
    public static void shareLink(Activity activity, String link,String title,String desc,String thumbPath,String shareTo){
    	List<String> shareList = parseShareToList(shareTo);
    	// If no requested target is supported, nothing is shared and the toast shows the requested
    	// string.
    	if( shareList.size() <= 0 ){
    		Util.ShowToast(MainActivity.getInstance(), "\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91\u9352\u55d5\u97e9:"+shareTo);
    	}
    	else{
    		FNShareItem linkItem = FNShareFactory.createLink(title, desc, link, thumbPath);
    		doShare(activity,linkItem,shareList);
		}
    }
    
    public static void shareImage(Activity activity, String imagePath,String shareTo){
    	List<String> shareList = parseShareToList(shareTo);
    	if( shareList.size() <= 0 ){
    		Util.ShowToast(MainActivity.getInstance(), "\u6d93\u5d86\u656e\u93b8\u4f78\u578e\u6d5c\ufffd:"+shareTo);
    	}
    	else{
    		FNShareItem imageItem = FNShareFactory.createImage(imagePath);
    		doShare(activity,imageItem,shareList);
		}
    }
    
    /**
     * A null or empty shareTo means every supported target. Otherwise the requested names are kept
     * in their given order, including duplicates, and any that are not supported are dropped;
     * "a|x" with support ["a","b"] gives ["a"].
     */
    static List<String> parseShareToList( String shareTo ){
    	List<String> shareToList = null;
    	List<String> suprotList = FNShare.getInstance().getSurportList();
    	if( shareTo != null && shareTo.length() > 0 ){
    		shareToList = new ArrayList<String>();
    		// split takes a regex in which '|' means alternation, so it must be quoted; unquoted,
    		// the string would split between every character.
    		String[] arr = shareTo.split(Pattern.quote(Separator));
    		for (int i = 0; i < arr.length; i++) {
				if( suprotList.contains(arr[i])){
					shareToList.add(arr[i]); 
				}
			}
    	}else{
    		shareToList = suprotList;
    	}
    	return shareToList;
    }
    
    static void doShare(Activity activity,FNShareItem shareItem,List<String> toList){
    	// The listener only shows toasts and reports nothing back to Unity.
    	FNShare.getInstance().share(activity, toList, shareItem, new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u93b4\u612c\u59db");
			}
			
			@Override
			public void onFail(FNShareItem item, String msg) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u6fb6\u8fab\u89e6"+msg);
			}
			
			@Override
			public void onCancel(FNShareItem item) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u9359\u6828\u79f7");
			}
		});
    }
}
