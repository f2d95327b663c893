/*
 * Connects the game to the Android side. SDK lifecycle callbacks, the battery and notification
 * receivers and the game's own calls all end in callUnity, with an event name and a string
 * payload. Most calls from the game are posted with runOnUiThread and handed to static helpers or
 * singletons for voice, notifications, brightness, clipboard, device info, sharing and image
 * handling. Several flows keep state in static fields that must be set before an activity starts:
 * ShowPhoto fills PhotoUtil before the system picker returns to onActivityResult, and the Init*
 * methods and SelectImage fill MomentDefine for the moment activities. Login and account-switch
 * callbacks record m_uid, which selfSpread later passes to sharing.
 */
package com.torrano.unity;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.torrano.iflytek.IflyTekManager;
import com.torrano.moment.bitmap.BitmapUtil;
import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.moment.imageloader.PhotoSelectorActivity;
import com.torrano.moment.photo.WebViewActivity;
import com.torrano.notification.NotificationManager;
import com.torrano.share.ShareTool;
import com.torrano.util.AudioUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.IOException;

public class MainActivity extends GameActivity {
    /**
     * The constructor sets this, so it holds the most recently created instance; getInstance and
     * the share methods read it.
     */
    static MainActivity _inst;
    public MainActivity(){
        _inst = this;
    }
    /**
     * The receivers use this to reach callUnity. If no activity has been created yet, it
     * constructs a bare instance instead of returning null.
     */
    public static MainActivity getInstance(){
        if(_inst==null){
            _inst = new MainActivity();
        }
        return _inst;
    }

    // fix uid
    void fixUID(String uid) {
        // Overwrites the uid that selfSpread sends; a later login or account switch replaces it
        // again.
        m_uid = uid;
    }

    // sdk 初始化完毕
    @Override
    protected void onSDKOK() {
        // The payload is the platform id and tag joined by "&"; for example, id 7 and tag "abc"
        // give "7&abc".
        showTip("onSDKOK:" + FNConfig.fn_platformId + "&" + FNConfig.fn_platformTag);
        callUnity("OnSDKDone",FNConfig.fn_platformId + "&" + FNConfig.fn_platformTag);
    }

    // sdk 初始化失败
    @Override
    protected void onSDKError(String error) {
        showTip("onSDKError:"+error);
        callUnity("OnSDKError",error);
    }

    // 登录成功
    @Override
    protected void onLogin(SsjjFNUser loginResult) {
        // Stored so that selfSpread can pass the uid of the current account.
        m_uid = loginResult.uid;
        // The payload is "name=...&uid=...&ext=..." with each value appended as it is, so a null
        // field appears as the text "null".
        String msg = "";
        msg += "name=" + loginResult.name;
        msg += "&uid=" + loginResult.uid;
        msg += "&ext=" + loginResult.ext;
        showTip("onLogin:" + msg);
        callUnity("OnLogin",msg);
    }

    // 登录失败
    @Override
    protected void onLoginError(String error) {
        callUnity("OnLoginError",error);
    }

    // 取消登录
    @Override
    protected void onCancelLogin() {
        // Cancel events carry an empty payload, as does "OnCancelPay".
        callUnity("OnCancelLogin","");
    }

    @Override
    protected void onSwitchAccount(SsjjFNUser loginResult) {
        // Uses the same payload format as onLogin but is sent as "OnSwitchUser"; the new uid
        // replaces m_uid.
        m_uid = loginResult.uid;
        String msg = "";
        msg += "name=" + loginResult.name;
        msg += "&uid=" + loginResult.uid;
        msg += "&ext=" + loginResult.ext;
        callUnity("OnSwitchUser",msg);
    }

    // 注销成功
    @Override
    protected void onLoginOut() {
        callUnity("OnLoginOut", "注销成功");
    }

    // 注销失败
    @Override
    protected void onLoginOutError(String error) {
        callUnity("OnLoginOutError",error);
    }

    // 支付成功
    @Override
    protected void onPay(SsjjFNProduct product) {
        // Only the product's callbackInfo is forwarded to the game, not the rest of the product.
        callUnity("OnPay", product.callbackInfo);
    }

    // 支付失败
    @Override
    protected void onPayError(String error) {
        callUnity("OnPayError",error);
    }

    // 取消支付
    @Override
    protected void onCancelPay() {
        callUnity("OnCancelPay","");
    }

    /*************** 以下是游戏中直接调用的本地方法 ******************/
    final int SHOW_PHOTO = 1;

    // 重启游戏
    public void restartApp() {
        // restartApp and restartApp2 differ only in the Util method they call, reboot or
        // rebootByAlarm. Both send the "AppendLog" entry to the game before starting the restart.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callUnity("AppendLog", "reboot");
                Util.reboot(mContext);
            }
        });
    }

    public void restartApp2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callUnity("AppendLog", "reboot");
                Util.rebootByAlarm(mContext);
            }
        });
    }

    // 开始录音
    public void startTalk(final String audioPath) {
        // Each voice call is posted to the UI thread, so the voice manager singleton is driven
        // from that thread whichever thread the game calls on. Because the work is only posted,
        // these methods return before it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IflyTekManager.getInstance().StartTalk(audioPath);
            }
        });
    }

    // 停止录音
    public void stopTalk() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IflyTekManager.getInstance().stopTalk();
            }
        });
    }

    // 取消录音
    public void cancelTalk() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IflyTekManager.getInstance().cancelTalk();
            }
        });
    }

    // 播放录音
    public void playSound(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IflyTekManager.getInstance().playSound(path);
            }
        });
    }

    // 本地播放录音
    public void playLocalVoice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // 停止播放
    public void stopSound() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IflyTekManager.getInstance().stopSound();
            }
        });
    }

    /********* 系统相关 *************************/
    // 开启本地推送相关的设置，并用于触发相关事件，例如关闭推送提醒等
    public void StartNotice(final String param) {
        // param is passed on unparsed; how it is read is up to the notification manager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager.getInstance().InitEvent(mContext, param);
            }
        });
    }

    // 延迟启动定时器
    public void SetDelayNotice(final int second) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager.getInstance().SetConditionNotice(second);
            }
        });
    }

    // 延迟启动定时器
    public void TestDelayNotice(final String second) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string is parsed inside the posted task, so a non-numeric value raises
                // NumberFormatException on the UI thread instead of in the caller.
                NotificationManager.getInstance().OnTestNotice(mContext, Integer.parseInt(second));
            }
        });
    }

    // 设置亮度
    public void setBrightness(final String value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The system brightness mode is set to manual before the parsed value is applied
                // to the window. value must be a decimal integer string, or parsing throws on the
                // UI thread.
                Util.setBrightnessMode(getInstance(), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                int brightness = Integer.parseInt(value);
                Util.setWndBrightness(getInstance(), brightness, false);
            }
        });
    }

    // 获取亮度模式
    public int getBrightnessMode(){
        // Unlike the setters, the getters run on the caller's thread and return the value
        // directly.
        return Util.getBrightnessMode(getInstance());
    }

    // 获取当前亮度
    public int getBrightness() {
        return Util.getBrightness(getInstance());
    }

    // 判断当前网络类型
    public int getNetworkType() {
        return Util.getNetworkType();
    }

    // 复制文本到粘贴板
    public void CopyTextToClipBoard(final String text){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Below Honeycomb only the older text clipboard exists. From Honeycomb on, the
                // text is stored as a plain-text ClipData labelled "Copied Text".
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    // 获取设备id
    public String GetDeviceId(){
        // The device getters return PhoneTools values directly on the calling thread; PhoneTools
        // substitutes a fixed string when the device ID or IMSI is null.
        return PhoneTools.getDeviceID(mContext);
    }

    // 获取mac地址
    public String GetMacAddr(){
        return PhoneTools.getMacAddress(mContext);
    }

    // 获取imsi
    public String GetIMSI(){
        return PhoneTools.getIMSI(mContext);
    }

    // 获取内存
    public String GetMemorySize(){
        return PhoneTools.getMemory(mContext);
    }

    // 获取操作系统版本
    public String GetOsVersion(){
        return PhoneTools.getOSVersion();
    }

    // 获取手机品牌
    public String GetPhoneBrand(){
        return PhoneTools.getPhoneBrand();
    }

    // 获取手机型号
    public String GetPhoneType(){
        return PhoneTools.getPhoneType();
    }

    // 获取手机运营商
    public String GetOperator(){
        return PhoneTools.getOperator(mContext);
    }


    // 获取屏幕分辨率
    public String GetWeithAndHeight(){
        return PhoneTools.getWeithAndHeight(mContext);
    }

    // 初始化Photo参数
    public void InitPhoto(String subfix,String miniSubfix,String rectSubfix,String gifSubfix,String filePath,int enableGif) {
        // Forwards the naming, path and GIF settings to PhotoUtil before any photo is selected.
        PhotoUtil.InitPhoto(subfix, miniSubfix,  rectSubfix,gifSubfix, filePath, enableGif);
    }

    // 显示Photo窗口
    public void ShowPhoto(String Path, String fileName, int minSz,int maxSize,int minThumbSz) {
        // These static fields are how the later result handling learns where to save and what size
        // limits apply, so they must be set before the picker opens. A second ShowPhoto made
        // before the first result arrives overwrites them.
        PhotoUtil.filePath = Path;
        PhotoUtil.fileName = fileName;
        PhotoUtil.minSize = minSz;
        PhotoUtil.maxMemerySize = maxSize;
        PhotoUtil.minThumbSize = minThumbSz;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The picker's result comes back to onActivityResult under the SHOW_PHOTO request code.
        startActivityForResult(i, SHOW_PHOTO);// 跳转到系统图片选择程序
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // A successful result with no Intent reports PHOTO_ERROR_DATA_NULL. A cancelled or failed
        // picker for SHOW_PHOTO reports PHOTO_ERROR_INTNET_FAIL. Other request codes get only the
        // superclass call above.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case SHOW_PHOTO:
                    if (data == null) {
                        callUnity("OnPhotoError", "PHOTO_ERROR_DATA_NULL");
                        break;
                    }
                    SelectAndSavePhoto(data);
                    break;
            }
        }
        else if(requestCode == SHOW_PHOTO){
            callUnity("OnPhotoError", "PHOTO_ERROR_INTNET_FAIL");
        }
    }

    void SelectAndSavePhoto(Intent data){
        ContentResolver resolver = getContentResolver();
        Uri uri = data.getData();
        // The resolver's MIME type decides acceptance. A null type, or one without "image", fails
        // as PHOTO_ERROR_NOT_IMAGE; a type containing "gif" fails as PHOTO_ERROR_IS_GIF unless
        // GIFs are enabled.
        String photoType = resolver.getType(uri);
        if(photoType == null){
            callUnity("OnPhotoError", "PHOTO_ERROR_NOT_IMAGE");
            return;
        }
        if(!photoType.contains("image")) {
            callUnity("OnPhotoError", "PHOTO_ERROR_NOT_IMAGE");
            return;
        }
        if(!PhotoUtil.EnableGif&&photoType.contains("gif")){
            callUnity("OnPhotoError", "PHOTO_ERROR_IS_GIF");
            return;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated while the sample
        // size is chosen.
        option.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(resolver.openInputStream(uri), null, option);
            // The original size is kept here because the second decode overwrites outWidth and
            // outHeight with the sampled size. For example, a 4000x3000 image with inSampleSize 4
            // decodes to 1000x750, while these variables still hold 4000 and 3000.
            int OutWidth = option.outWidth;
            int OutHeight = option.outHeight;
            option.inSampleSize = PhotoUtil.calculateInSampleSize(option);
            option.inJustDecodeBounds = false;

            // A fresh stream is opened because the bounds pass has already consumed the first one.
            Bitmap bit = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, option);
            bit = PhotoUtil.compressByQuality(bit,PhotoUtil.maxMemerySize);
            PhotoUtil.SaveFile(bit);
            // Takes the original height before the width, not the sampled size of bit.
            PhotoUtil.CreateThumbnailAndRectImg(bit,OutHeight,OutWidth);
            // The bitmap is recycled only after the file and the thumbnails have both been
            // produced from it.
            if(bit!=null)
                bit.recycle();
        } catch (Exception e) {
            // Any failure while opening, decoding, compressing or saving ends here with a single
            // error code.
            callUnity("OnPhotoError", "PHOTO_ERROR_EXCEPTION");
            e.printStackTrace();
        }
    }

    void selfSpread(final String roleId,final String roleName,final String roleLevel,final String roleServerId,final String roleServerName,final String appUrl){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread with _inst as the activity and passes m_uid from the last
                // login or account switch.
                ShareTool.Spread(_inst, m_uid, roleId, roleName, roleLevel, roleServerId,roleServerName,appUrl);
            }
        });
    }

    public String getSurportShareList(){
        return ShareTool.getSurportShareList();
    }


    /*
    link:链接
    title:标题
    desc:描述
	shareTo:分享到的平台
	  */
    void shareLink(final String link,final String title,final String desc,final String thumbPath,final String shareTo){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Like shareImage, this forwards its arguments unchanged to ShareTool on the UI
                // thread, with _inst as the activity.
                ShareTool.shareLink(_inst,link,title,desc, thumbPath, shareTo);
            }
        });
    }

    void shareImage(final String imagePath,final String shareTo){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ShareTool.shareImage(_inst,imagePath,shareTo);
            }
        });
    }

    String getStorageRootPath(){
        return Environment.getExternalStorageDirectory().toString();
    }

    /////////////////////////////////

	/*
		moment
		*/
    public void GetLoaction(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    //选择图片：图片类型与最大选择数量
    public void SelectImage(int photoType ,int maxCount){
        // The limits are left in MomentDefine for PhotoSelectorActivity to read. The chosen type
        // is echoed back later by EndSelectImage.
        MomentDefine.SelectMaxCount = maxCount;
        MomentDefine.SelectImageType = photoType;
        Intent i = new Intent(getApplicationContext(), PhotoSelectorActivity.class);
        startActivity(i);
    }
    // 拍照
    public void TakePhoto(){
        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
        // The "type" extra selects the WebViewActivity mode: "takePhoto"; "cutImg", with a "path"
        // extra; or "takePhotoOnly", with a "photoPath" extra.
        i.putExtra("type", "takePhoto");
        startActivity(i);
    }

    public void CropSelectImg(String path){
        Log.e("unity","begin crop");
        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
        i.putExtra("type", "cutImg");
        i.putExtra("path",path);
        startActivity(i);
    }

    public void CompressImage(String path ,int index){
        // Runs on the caller's thread and reports the helper's result string as "OnEndCompress"
        // once it returns.
        String result = BitmapUtil.CreateImage(path,index);
        callUnity("OnEndCompress", result);
    }
    // 结束选取图片
    public void EndSelectImage(String imgs){
        // Prefixes the selection with the stored image type; for example, type 2 and imgs "a.jpg"
        // give "2&a.jpg".
        String outPut = MomentDefine.SelectImageType +"&"+imgs;
        callUnity("OnSelectImage", outPut);
    }

    //更新头像结束
    public void EndCreateHeadIcon(){
        callUnity("OnCreateHeadIcon", "");
    }

    //结束发现定位
    public void EndGetLoaction(String location){
        Log.e("location",location);
        callUnity("OnLocationReturn", location);
    }

    //错误回调
    public void MomentError(int code){
        // The numeric code is sent as its decimal string, so 3 becomes "3".
        callUnity("OnMomentErr", code + "");
    }

    public void TakePhotoOnly(String photoPath){
        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
        i.putExtra("type", "takePhotoOnly");
        i.putExtra("photoPath",photoPath);
        startActivity(i);
    }
    public void OnTakePhotoReturn(String path){
        callUnity("OnTakePhotoReturn", path);
    }

    public void CompressImgByScale(String sourcePath,String desPath, int compW,int compH,int quality){
        Log.e("eee",String.format("CompressImgByScale {0}---{1}---{2}---{3}",sourcePath,desPath,compW,compH));
        // "OnImgScaleCompressReturn" carries desPath once the helper returns, with no success
        // flag.
        BitmapUtil.CompressImgByScale(sourcePath, compW, compH, desPath, quality);
        callUnity("OnImgScaleCompressReturn", desPath);
    }

    public void InitMomentNames(String PhotoName,String rectExName,String SmallHeadIconName,String BigHeadIconName){
        Log.e("ttt","init");
        MomentDefine.PhotoName = PhotoName;
        MomentDefine.rectExName = rectExName;
        MomentDefine.BigHeadIconName = BigHeadIconName;
        MomentDefine.SmallHeadIconName = SmallHeadIconName;
    }

    public void InitMomentPath(String outputFilePath,String PhotoSavePath,String outputFileName,String imageType){
        Log.e("ttt","init");
        MomentDefine.outputFilePath = outputFilePath;
        MomentDefine.PhotoSavePath = PhotoSavePath;
        MomentDefine.outputFileName = outputFileName;
        MomentDefine.imageType = imageType;
        // Only ".jpg" and ".png" are kept. Any other value, including null, resets imageType to
        // DEFAULT_IMG_TYPE and uses JPEG.
        if(".jpg".equals(imageType))
            MomentDefine.format = Bitmap.CompressFormat.JPEG;
        else if(".png".equals(imageType))
            MomentDefine.format = Bitmap.CompressFormat.PNG;
        else{
            MomentDefine.imageType = MomentDefine.DEFAULT_IMG_TYPE;
            MomentDefine.format = Bitmap.CompressFormat.JPEG;
        }
    }

    public void InitMomentParams(int minSideLength,int rectSideLength,int CropSizeWidth,int CropSizeHeight,int rectQuality){
        Log.e("ttt","init");
        // The values are stored as given, with no range checks here.
        MomentDefine.minSideLength = minSideLength;
        MomentDefine.rectSideLength = rectSideLength;
        MomentDefine.CropSizeWidth = CropSizeWidth;
        MomentDefine.CropSizeHeight = CropSizeHeight;
        MomentDefine.rectQuality = rectQuality;
    }

    void saveAndCompressAudio(String src,String des){
        try {
            // "OnRecordSaved" is sent with des whether or not saveAs threw; the exception is only
            // logged.
            AudioUtil.saveAs(src, des);
        } catch (IOException e) {
            Log.e("error:",e.getMessage());
        }
        callUnity("OnRecordSaved", des);
    }

}
