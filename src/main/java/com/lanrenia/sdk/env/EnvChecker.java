/*
 * Inspects the running app in three ways: whether its manifest requests a fixed set of network
 * permissions, which optional payment SDK entry classes can be loaded, and whether given packages
 * are installed. The class probes feed ConfigStore, switching off each channel whose entry class
 * is missing, and report whether a requested pay type is still usable. The only instance state is
 * the permission list read by hasRequiredPermissions. The other checks are static and query the
 * class path or the package manager on every call.
 */
package com.lanrenia.sdk.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ipaynow.plugin.utils.StringUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.model.PayChannel;
import com.lanrenia.sdk.store.ConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行环境检查
 */
public final class EnvChecker {
    /**
     * Permissions the host app must request; filled once in the constructor and only read
     * afterwards.
     */
    private ArrayList permissions;
    private ArrayList extraList;

    /**
     * Returns the instance held by Holder, which is created the first time Holder is loaded.
     */
    public static EnvChecker getInstance() {
        return Holder.INSTANCE;
    }

    public EnvChecker() {
    	this.permissions = new ArrayList();
        this.extraList = new ArrayList();
        this.permissions.add("android.permission.INTERNET");
        this.permissions.add("android.permission.ACCESS_NETWORK_STATE");
        this.permissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * Counts how many required permissions appear in the manifest's requested list. Matching
     * ignores case, and the break counts each required permission at most once. All three must
     * match. A PackageManager failure, or a null requested list for an app that declares no
     * permissions, raises an exception; it is logged and the method returns false.
     */
    public final boolean hasRequiredPermissions(Context context) {
    	boolean hasAll = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            int count = 0;
            for (Iterator iterator = permissions.iterator(); iterator
                    .hasNext();) {
                String permission = (String) iterator.next();
                for (int i = 0; i < requestedPermissions.length; i++) {
                    String requestedPermission = requestedPermissions[i];
                    if (!requestedPermission.equalsIgnoreCase(permission))
                        continue;
                    count++;
                    break;
                }

            }
            // Example: a manifest with only INTERNET and ACCESS_NETWORK_STATE gives a count of 2
            // against a size of 3, so the method returns false.
            if (count != permissions.size()) {
                return false;
            }
            hasAll = true;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return hasAll;
    }

    /**
     * 初始化选择列表，检验哪些类是可以调起的
     * @return paytype为空或对应的支付渠道可用时返回true
     */
    public static boolean disableUnavailableChannels(String paytype) {
    	// Probes each channel in turn and clears its enabled flag in ConfigStore when the entry
    	// class is missing. Flags are never set back to true here, so a disabled channel stays
    	// disabled in this ConfigStore. isok drops to false when paytype names a missing channel.
    	boolean isok = true;
    	boolean flag = false;
        final ConfigStore configStore = ConfigStore.getInstance();
        // A blank paytype means no channel was requested. Every probe still runs and updates
        // ConfigStore, but the method returns true.
        if (StringUtils.isBlank(paytype)) {
            flag = true;
        }
        if (!EnvChecker.hasAlipay()) {
            configStore.setAlipayEnabled(false);
            if(StringUtils.isEquals(PayChannel.ALIPAY.getCode(), paytype)){
            	isok = false;
            }
        }
        if (!EnvChecker.hasBaiduPay()) {
            configStore.setBaiduPayEnabled(false);
            if(StringUtils.isEquals(PayChannel.BAIDU_PAY.getCode(), paytype)){
            	isok = false;
            }
        }
        if (!EnvChecker.hasQqPay()) {
            configStore.setQqPayEnabled(false);
            if(StringUtils.isEquals(PayChannel.QQ_PAY.getCode(), paytype)){
            	isok = false;
            }
        }
        if (!EnvChecker.hasUnionPay()) {
            configStore.setUnionPayEnabled(false);
            if(StringUtils.isEquals(PayChannel.UPMP.getCode(), paytype)){
            	isok = false;
            }
        }
        if (!EnvChecker.hasWechatWapPay()) {
            configStore.setWechatWapPayEnabled(false);
            if(StringUtils.isEquals(PayChannel.WECHAT_WAPORBANK_PAY.getCode(), paytype)){
            	isok = false;
            }
        }
        if (!EnvChecker.hasWechatPay()) {
            configStore.setWechatPluginPayEnabled(false);
            if(StringUtils.isEquals(PayChannel.WECHAT_PLUGIN_PAY.getCode(), paytype)){
            	isok = false;
            }
        }
        // Example: a paytype equal to the UPMP code with its class missing returns false. A blank
        // paytype returns true even if every class is missing.
        if(!flag){
        	flag = isok;
        }
        return flag;
    }

    /**
     * Class.forName also initialises the class it finds. Only ClassNotFoundException counts as
     * absent; linkage errors propagate to the caller.
     */
    private static boolean hasAlipay() {
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean hasIpaynowUi() {
        try {
            Class.forName("com.ipaynow.plugin.view.template.layout.PayMethodUI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    private static boolean hasBaiduPay() {
        try {
            Class.forName("com.baidu.paysdk.api.BaiduPay");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean hasQqPay() {
        try {
            Class.forName("com.ipaynow.plugin.inner_plugin.qqwp.activity.QQWapPayActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean hasUnionPay() {
        try {
            Class.forName("com.unionpay.UPPayAssistEx");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    private static boolean hasWechatWapPay() {
        try {
            Class.forName("com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean hasWechatPay() {
        try {
            Class.forName("com.ipaynow.plugin.inner_plugin.wechatpg.activity.WXPayActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    
    /**
     * Reports whether the plugin's pay-method UI class can be loaded. When it cannot, the UI is
     * disabled in ConfigStore; like the channel probes, this method never re-enables it.
     */
    public static boolean hasIpaynowPlugin() {
        boolean hasIpaynowPlugin = true;
        if (!hasIpaynowUi()) {
            ConfigStore.getInstance().setPayMethodUiEnabled(false);
            hasIpaynowPlugin = false;
        }
        return hasIpaynowPlugin;
    }
    
  /**
   *检查是否安装微信
   * @param context 上下文
   */
  public static boolean hasWechat(Context context){
      boolean hasInstalled = false;
      // getInstalledPackages(0) lists packages without extra detail. The loop stops at the first
      // package whose name equals the fixed name, ignoring case.
      List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
      for(int i=0;i<packageInfo.size();i++){
          if(packageInfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")){
              Logger.info("已安装微信客户端");
              hasInstalled = true;
              break;
          }
      }
      return hasInstalled;
  }
  
  
  /**
   * 检查是否安装QQ
   * @param context 上下文
   * @return true:安装  false:未安装
   */
  public static boolean hasQq(Context context){
      boolean hasQQ = false;
      // Same scan as hasWechat, using a different fixed package name.
      List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
      for(int i=0;i<packageInfo.size();i++){
          if(packageInfo.get(i).packageName.equalsIgnoreCase("com.tencent.mobileqq")){
              Logger.info("已安装QQ客户端");
              hasQQ = true;
              break;
          }
      }
      return hasQQ;
  }
  
    
    
}
