/*
 * Declares the user-account operations shared by a remote source, a local source and the
 * repository that combines them. Each call reports asynchronously: operations that yield a user
 * answer through LoadCallback, list reads through ListCallback, and confirm-only operations such
 * as password changes and phone binding through SmsCodeCallback from SmsCodeSource. Failures carry
 * an integer code and a message.
 */
package com.lanrenia.sdk.datasource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource.SmsCodeCallback;

import java.util.List;

public interface UserDataSource {
	/**
	 * Success hands back one user, and failure gives a code and a message in place of data.
	 */
	public interface LoadCallback {
		void onDataLoaded(String message, UserInfo datas);

		void onDataNotAvailable(int code, String message);
	}

	/**
	 * Same shape as LoadCallback, but success delivers a list of users.
	 */
	public interface ListCallback {
		void onListLoaded(String message, List<UserInfo> datas);

		void onListNotAvailable(int code, String message);
	}

	/**
	 * Unlike the other operations, this one takes a Context as well as the account values.
	 */
	void autoLogin(Context context, String username, @NonNull LoadCallback callback);
	/**
	 * Returns nothing and takes no callback, so callers get no success or failure signal.
	 */
	void saveUser(@NonNull UserInfo user);

	void loadUser(@NonNull LoadCallback callback);

	void loadUserList(@NonNull ListCallback callback);

	// 获取试玩账号
	void loginTrial(String uidtrial, @NonNull LoadCallback callback);

	/**
	 * Reports through SmsCodeCallback, so success carries no user data.
	 */
	void loginByAccessToken(String username, String accessToken, @NonNull SmsCodeCallback callback);
	// 用户名注册
	void registerByUsername(String username, String password, @NonNull LoadCallback callback);

	// 手机号验证码绑定手机
	void bindPhoneSms(String uid, String phone, String code,
			@NonNull SmsCodeCallback callback) ;
	// 手机号 + 验证码注册
	void registerByPhone(String phone, String code, String prinfo,
			@NonNull LoadCallback callback);
	// 账号注册 + 身份信息
	void registerWithIdentity(String username, String prinfo, String idcard,
			String realname, @NonNull LoadCallback callback);
	// 试玩账号 + 身份信息
	void loginTrialWithIdentity(String uid, String username, String prinfo,
			String idcard, String realname, @NonNull LoadCallback callback);

	// 修改/设置密码 验证短信验证码
	void setPassword(String phone, String prinfo,@NonNull SmsCodeCallback callback);
	// 手机号 + 验证码登录
	void loginByPhoneCode(String phone, String code, @NonNull LoadCallback callback);

	/**
	 * Declared public explicitly, which interface methods already are, so it behaves like every
	 * other method here.
	 */
	public void changeBoundPhoneSms(String uid, String phone, String code,@NonNull SmsCodeCallback callback);
	
	//试玩账号 + 账号登录
	void loginTrialByUsername(String uid,String username,
			String prinfo, @NonNull LoadCallback callback);
	// 试玩账号 + 手机号码
	void loginTrialByPhone(String uid,String phone,
			String code, String prinfo, @NonNull LoadCallback callback);

	// 忘记密码: 短信验证之后重置密码
	void resetPassword(String username, String prinfo,@NonNull SmsCodeCallback callback);
	// 手机号 + 密码登录
	void loginByPhonePassword(String phone, String prinfo,@NonNull LoadCallback callback);
	// 修改密码: 账号, 旧密码, 新密码
	void changePassword(String username, String prinfo,String newPrinfo,@NonNull SmsCodeCallback callback);
	
	// 账号 + 密码登录游戏
	void loginByUsernamePassword(String username, String prinfo, @NonNull LoadCallback callback);

	// 实名验证 参数:uid,idcard,realname
	void bindIdentity(String uid, String idcard, String realname,@NonNull SmsCodeCallback callback);
	// oauth授权登录 (本机号码一键登录, 无密码)
	void loginByOauth(String phone, String prinfo, @NonNull LoadCallback callback);
}
