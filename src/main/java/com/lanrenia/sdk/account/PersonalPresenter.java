/*
 * Drives the personal account screen by loading the stored user, then messages, switch flags and a
 * money refresh, and turning each result into row visibility and text on the view. The userInfo
 * field is shared state: only the user-load callback sets it, and the message, balance and money
 * loads read it, so loadUserInfo must run first, as refresh does. Every repository callback checks
 * view.isActive before touching the view. After a user loads, fetchUserAuth saves an auth token,
 * which the two page-URL builders then read from config.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.CachedMessageRepository;
import com.lanrenia.sdk.datasource.MessageDataSource;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.ConfigUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalPresenter implements PersonalContract.Presenter {

	private final PersonalContract.PersonalView view;
	private final UserRepository userRepository;
	private final SwitchRepository switchRepository;
	private final CachedMessageRepository messageRepository;


	/**
	 * Stays null until a loadUser callback succeeds; loadMessages, loadBalance and loadUserMoney
	 * dereference it without a check.
	 */
	private UserInfo userInfo;
	public SwitchInfo switchInfo;

	public PersonalPresenter(@NonNull UserRepository userRepository,
							 @NonNull CachedMessageRepository messageRepository,
							 @NonNull SwitchRepository switchRepository,
							 @NonNull PersonalContract.PersonalView view) {
		this.userRepository = userRepository;
		this.messageRepository = messageRepository;
		this.switchRepository = switchRepository;
		this.view = view;

		// Registering with the view here means the view has its presenter as soon as this object
		// is built.
		view.setPresenter(this);
	}

	public void refresh() {
		loadUserInfo(false, false);
		// loadUser 读本地, 返回前已回调; userInfo 仍为空即读取失败: 消息、余额都要按用户取, 只提示
		if (userInfo == null) {
			view.showToast("用户未登录");
			return;
		}
		loadMessages(true, false);
		loadBalance(false, false);
		loadUserMoney();
	}

	/**
	 * forceUpdate marks the repository stale before the load. The loading indicator is hidden
	 * again only when showLoadingUI was true.
	 */
	public void loadUserInfo(boolean forceUpdate, boolean showLoadingUI) {
		if (forceUpdate) {
			userRepository.markStale();
		}
		if (showLoadingUI) {
			view.setLoading(true);
		}

		userRepository.loadUser(new UserDataSource.LoadCallback() {
			@Override
			public void onDataLoaded(String msg, UserInfo data) {
				if (view.isActive()) {

					if (showLoadingUI) {
						view.setLoading(false);
					}
					userInfo = data;
					// Runs on every successful load, so the saved auth token is refreshed each
					// time the user is read.
					fetchUserAuth(data.getUserName());
					// Tourist: password, phone and real-name rows are GONE and the status mark is
					// VISIBLE. Non-tourist: those rows are VISIBLE and the status mark is
					// INVISIBLE.
					int nonTouristVisib = userInfo.isTourist() ? View.GONE : View.VISIBLE;
					int statusVisib = userInfo.isTourist() ? View.VISIBLE : View.INVISIBLE;

					view.setAccountInfo(View.VISIBLE, data.getShowName(),
							View.INVISIBLE, statusVisib, userInfo.getAccountType());
					view.setChangePwdInfo(nonTouristVisib, "", View.INVISIBLE, View.VISIBLE);
					view.setBindPhoneInfo(nonTouristVisib, "", View.INVISIBLE, View.VISIBLE);
					view.setRealAuthInfo(nonTouristVisib, "", View.INVISIBLE, View.VISIBLE);
					view.setLogoutInfo(View.VISIBLE, "", View.INVISIBLE, View.VISIBLE);
					view.setVoucherInfo(View.VISIBLE, "", View.INVISIBLE, View.VISIBLE, userInfo.getAccountType());
					view.setShareInfo(View.VISIBLE, "", View.INVISIBLE, View.VISIBLE);
				}
			}

			@Override
			public void onDataNotAvailable(int msgid, String msg) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
				}
			}
		});
	}

	public void loadBalance(boolean forceUpdate, boolean showLoadingUI) {

		if (showLoadingUI) {
			view.setLoading(true);
		}

		if (forceUpdate) {
			switchRepository.markStale();
		}

		switchRepository.load(new SwitchDataSource.SwitchCallback() {
			@Override
			public void onSuccess(String msg, SwitchInfo data) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
					switchInfo = data;
					// The switch flag only decides whether the balance row is shown. Its text
					// takes the money from the user loaded earlier, not from this response.
					int vcoinVisib = switchInfo.virCoinOn() ? View.VISIBLE : View.GONE;

					view.setVcoinInfo(vcoinVisib, "余额:"+userInfo.getMoney(), View.INVISIBLE,
							View.VISIBLE, userInfo.getAccountType());

				}
			}

			@Override
			public void onError(int msgid, String msg) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
					view.showToast(msg);
				}
			}
		});
	}

	public void loadMessages(boolean forceUpdate, boolean showLoadingUI) {
		if (forceUpdate) {
			messageRepository.markStale();
		}
		if (showLoadingUI) {
			view.setLoading(true);
		}

		// The user id keys the message list, so userInfo must already be loaded.
		messageRepository.loadList(userInfo.getUserID(), new MessageDataSource.MessageListCallback() {

			@Override
			public void onSuccess(String msg, List<MessageInfo> datas) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}

					int imgVisib = View.INVISIBLE;
					// Only the first entry's unread count decides the badge. For example, a first
					// entry with 3 unread shows it, while an empty list or a first entry with 0
					// unread leaves it invisible.
					if (!datas.isEmpty() && datas.get(0).getUnreadCount() > 0) {
						imgVisib = View.VISIBLE;
					}

					view.setMessageInfo(View.VISIBLE, "", imgVisib, View.VISIBLE);
				}
			}

			@Override
			public void onError(int msgid, String msg) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
					view.showToast(msg);
				}
			}
		});
	}

	/**
	 * Calls autoLogin with the current user name, but the result is only logged; nothing is stored
	 * or shown.
	 */
	public void loadUserMoney() {
		userRepository.autoLogin(this.view.getContext(), userInfo.getUserName(),
				new UserDataSource.LoadCallback() {
					@Override
					public void onDataLoaded(String msg, UserInfo userInfo) {
						// This userInfo is the callback parameter, which shadows the field; the
						// field is not updated.
						Log.i("PersonalPresenter", "onDataLoaded: " + userInfo.getMoney());
					}

					@Override
					public void onDataNotAvailable(int msgid, String msg) {

					}
				});
	}

	public void showTouristBindTip() {
		if (userInfo != null && userInfo.isTourist()) {
			view.openActivation();
		}
	}

	public void showBindStatus() {
		if (userInfo == null) {
			view.showToast("用户未登录");
			return;
		}
		// Passes "2" when a phone is bound and "1" otherwise.
		String phoneBinded = userInfo.isBindPhone() ? "2" : "1";
		view.openBindEmail(phoneBinded);
	}


	/**
	 * Only a loaded tourist gets the warning; a non-tourist or a null user gets the back-to-game
	 * dialog.
	 */
	public void confirmSwitchAccount() {
		if (userInfo != null && userInfo.isTourist()) {
			view.showSwitchAccountWarning();
		} else {
			view.showBackGameDialog();
		}
	}

	/**
	 * Query values come from config (appid and the token saved by fetchUserAuth) plus the SDK
	 * version. Missing config keys become empty strings, and all values are appended as they are.
	 */
	public String getPayCoinUrl() {
		String appid = ConfigUtils.readConfig(view.getContext(), "7477_appid", "");
		String version = SDK7477.VERSION_NAME;
		String auth = ConfigUtils.readConfig(view.getContext(), "USER_AUTH", "");
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.sdkvendor.example/V1/page/jump")
				.append("?page=").append("paycoin")
				.append("&appid=").append(appid)
				.append("&version=").append(version)
				.append("&auth=").append(auth);

		return sb.toString();
	}

	public String getTicketLogUrl() {
		String appid = ConfigUtils.readConfig(view.getContext(), "7477_appid", "");
		String version = SDK7477.VERSION_NAME;
		String auth = ConfigUtils.readConfig(view.getContext(), "USER_AUTH", "");

		StringBuilder sb = new StringBuilder();
		sb.append("https://api.sdkvendor.example/V1/page/jump")
				.append("?page=").append("ticketlog")
				.append("&appid=").append(appid)
				.append("&version=").append(version)
				.append("&auth=").append(auth);


		return sb.toString();
	}

	public void fetchUserAuth(String username) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", ConfigUtils.readConfig(view.getContext(), "7477_appid"));
		params.put("username", username);
		params.put("ts", "" + System.currentTimeMillis());
		// The sign is computed from the map before the "sign" entry is put, so it covers only
		// appid, username and ts.
		params.put("sign", CommonUtils.sign(params, ConfigUtils.readConfig(view.getContext(), "7477_appkey")));

		// The result is handled only by saving the token; failures are just printed.
		RequestManager.getInstance().get("https://api.sdkvendor.example/members/index", params, new RequestManager.Callback() {
			int ret = -1;

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jo = new JSONObject(result.toString());
					ret = jo.getInt("ret");
					// "data" is read before ret is checked, so a response without it throws, is
					// caught, and saves nothing.
					JSONObject data = jo.getJSONObject("data");

					// The token is saved only when ret is 0 and the view still has a context.
					if (ret == 0) {
						if (view.getContext()!=null){
							ConfigUtils.saveConfig(view.getContext(), "USER_AUTH", data.getString("auth"));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
			}
		}, false);
	}

}
