package com.lanrenia.sdk.datasource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource.SmsCodeCallback;

import java.util.List;

public interface UserDataSource {
	public interface LoadCallback {
		void onDataLoaded(String message, UserInfo datas);

		void onDataNotAvailable(int code, String message);
	}

	public interface ListCallback {
		void onListLoaded(String message, List<UserInfo> datas);

		void onListNotAvailable(int code, String message);
	}

	void autoLogin(Context context, String uidold, @NonNull LoadCallback callback);
	void saveUser(@NonNull UserInfo user);

	void loadUser(@NonNull LoadCallback callback);

	void loadUserList(@NonNull ListCallback callback);

	// 获取试玩账号
	void loginTrial(String udid, @NonNull LoadCallback callback);

	void loginByAccessToken(String phone, String code, @NonNull SmsCodeCallback callback);
	// 用户名登录
	void loginByUsername(String username, String password, @NonNull LoadCallback callback);

	// 手机号验证码绑定手机
	void bindPhoneSms(String uid, String phone, String code,
			@NonNull SmsCodeCallback callback) ;
	// 手机号绑定手机
	void bindPhone(String phone, String code, String prinfo,
			@NonNull LoadCallback callback);
	// 账号登录 + 身份信息
	void loginWithIdentity(String username, String prinfo, String idcard,
			String realname, @NonNull LoadCallback callback);
	// 试玩账号 + 身份信息
	void loginTrialWithIdentity(String uid, String username, String prinfo,
			String idcard, String realname, @NonNull LoadCallback callback);

	// 修改/设置密码 验证短信验证码
	void changePrinfoSms(String phone, String prinfo,@NonNull SmsCodeCallback callback);
	// 修改/设置密码
	void changePrinfo(String phone, String code, @NonNull LoadCallback callback);

	public void bindTrialPhoneSms(String uid, String phone, String code,@NonNull SmsCodeCallback callback);
	
	//试玩账号 + 账号登录
	void loginTrialByUsername(String uid,String username,
			String prinfo, @NonNull LoadCallback callback);
	// 试玩账号 + 手机号码
	void loginTrialByPhone(String uid,String phone,
			String code, String prinfo, @NonNull LoadCallback callback);

	// 忘记密码验证手机和验证码
	void checkCredentialSms(String phone, String prinfo,@NonNull SmsCodeCallback callback);
	// 忘记密码验证手机和验证码
	void checkCredential(String phone, String code,@NonNull LoadCallback callback);
	//忘记密码重置密码
	void resetPrinfo(String phone, String code,String prinfo,@NonNull SmsCodeCallback callback);
	
	// 手机短信验证码登录游戏
	void loginWithCredential(String phone, String code, @NonNull LoadCallback callback);

	// 实名验证 参数:uid,idcard,realname
	void bindIdentity(String uid, String idcard, String realname,@NonNull SmsCodeCallback callback);
	// oauth授权登录
	void loginByOauth(String phone, String uid, @NonNull LoadCallback callback);
}
