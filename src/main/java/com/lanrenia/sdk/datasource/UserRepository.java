/*
 * Wraps a remote and a local UserDataSource behind one process-wide instance and keeps the current
 * user in memory. Each login or registration goes to the remote source. On success, the callback
 * enriches the returned UserInfo with values the caller supplied (password, phone, identity,
 * account type), caches it, persists it through the local source, and only then hands it on.
 * Failures pass through unchanged, with no cache or storage change. Reads go to memory and then
 * local storage only. Account updates that return no user edit cachedUser in place, so a user must
 * already be cached before they succeed.
 */
package com.lanrenia.sdk.datasource;

import static com.lanrenia.sdk.util.Preconditions.checkNotNull;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource.SmsCodeCallback;

import java.util.List;

public class UserRepository implements UserDataSource {
	/**
	 * The single shared instance. The first getInstance call sets it, and only clearInstance
	 * resets it.
	 */
	private static UserRepository instance = null;

	private final UserDataSource remoteSource;
	private final UserDataSource localSource;

	/**
	 * In-memory copy of the current user. loadUser fills it from local storage, any successful
	 * login or registration replaces it, and account updates edit it in place.
	 */
	private UserInfo cachedUser;

	/**
	 * When true, loadUser ignores cachedUser and rereads local storage. cacheUser clears it again.
	 */
	private boolean cacheStale = false;

	private UserRepository(@NonNull UserDataSource remoteDataSource,
			@NonNull UserDataSource localDataSource) {
		this.remoteSource = checkNotNull(remoteDataSource);
		this.localSource = checkNotNull(localDataSource);
	}

	/**
	 * Returns the existing instance if there is one, so sources passed on later calls are ignored
	 * until clearInstance runs.
	 */
	public static UserRepository getInstance(UserDataSource remoteSource,
			UserDataSource localSource) {
		if (instance == null) {
			instance = new UserRepository(remoteSource, localSource);
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Replaces the cached user and marks it fresh, so the next loadUser answers from memory.
	 */
	private void cacheUser(UserInfo user) {
		cachedUser = user;
		cacheStale = false;
	}

	/**
	 * Sets the SDK-wide login flag before persisting, so every success path that stores a user
	 * also marks the session as logged in. Writes go only to the local source.
	 */
	private void saveLocally(UserInfo user) {
		SDK7477.isLoginSuccess=true;
		localSource.saveUser(user);
	}

	/**
	 * This and markStale only set the flag. cachedUser stays in memory until a later local load or
	 * login replaces it.
	 */
	public void invalidateCache() {
		cacheStale = true;
	}

	public void markStale() {
		cacheStale = true;
	}

	@Override
	public void loadUser(@NonNull final LoadCallback callback) {
		checkNotNull(callback);
		// A fresh cache answers synchronously with the fixed message "Cached Data". The remote
		// source is never consulted on this path.
		if (cachedUser != null && !cacheStale)
			callback.onDataLoaded("Cached Data", cachedUser);
		else {
			localSource.loadUser(new LoadCallback() {
				@Override
				public void onDataLoaded(String message, UserInfo user) {
					// The local result is cached, and the caller gets "Local Data" instead of the
					// local message. On failure nothing is cached, and the previous cache value
					// stays as it was.
					cacheUser(user);
					callback.onDataLoaded("Local Data", user);
				}

				@Override
				public void onDataNotAvailable(int code, String message) {
					callback.onDataNotAvailable(code, message);
				}
			});
		}
	}

	/**
	 * Writes to remote, then local, then memory. Unlike cacheUser, this leaves cacheStale
	 * unchanged, so a stale flag set earlier still forces the next loadUser to reread local
	 * storage.
	 */
	@Override
	public void saveUser(@NonNull UserInfo user) {
		checkNotNull(user);
		remoteSource.saveUser(user);
		localSource.saveUser(user);
		cachedUser = user;
	}

	@Override
	public void loadUserList(@NonNull final ListCallback callback) {
		checkNotNull(callback);
		// List results and errors pass through unchanged, and nothing is cached.
		localSource.loadUserList(new ListCallback() {

			@Override
			public void onListNotAvailable(int code, String message) {
				callback.onListNotAvailable(code, message);
			}

			@Override
			public void onListLoaded(String message, List<UserInfo> datas) {
				callback.onListLoaded(message, datas);

			}
		});
	}

	@Override
	public void loginTrial(String uidtrial, @NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.loginTrial(uidtrial, new LoadCallback() {
			@Override
			public void onDataLoaded(String message, UserInfo user) {
				// Each success path tags the user with an account type before caching: 2 here, 1
				// for username logins and registrations, 3 for phone paths, and 4 for oauth.
				// Caching and saving happen before the caller's callback, so the callback already
				// sees the repository updated.
				user.setAccountType(2);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	@Override
	public void registerByUsername(String username, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.registerByUsername(username, prinfo, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				// The password given to this call is set on the returned user, so the locally
				// saved copy carries it.
				user.setAccountType(1);
				user.setPrinfo(prinfo);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Same flow as registerByUsername, but it also copies the caller's identity card and real name
	 * onto the stored user.
	 */
	@Override
	public void registerWithIdentity(String username, final String prinfo,
			final String idcard, final String realname,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.registerWithIdentity(username, prinfo, idcard, realname,
				new LoadCallback() {

					@Override
					public void onDataLoaded(String message, UserInfo user) {
						user.setAccountType(1);
						user.setPrinfo(prinfo);
						user.setIdCard(idcard);
						user.setRealname(realname);
						cacheUser(user);
						saveLocally(user);
						callback.onDataLoaded(message, user);
					}

					@Override
					public void onDataNotAvailable(int code, String message) {
						callback.onDataNotAvailable(code, message);
					}
				});
	}

	@Override
	public void registerByPhone(final String phone, String code, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.registerByPhone(phone, code, prinfo, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				// Phone registration records the phone and marks it validated with 1, along with
				// the given password.
				user.setAccountType(3);
				user.setPhone(phone);
				user.setPrinfo(prinfo);
				user.setValidatePhone(1);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Unlike registerByPhone, no password is set here, so the stored user keeps whatever prinfo
	 * the remote result carries.
	 */
	@Override
	public void loginByPhoneCode(final String phone,
			final String code, @NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.loginByPhoneCode(phone, code, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(3);
				user.setPhone(phone);
				user.setValidatePhone(1);

				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Same enrichment as registerByPhone: type 3, the phone, the password and the validated flag.
	 */
	@Override
	public void loginByPhonePassword(final String phone, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.loginByPhonePassword(phone, prinfo, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(3);
				user.setPhone(phone);
				user.setPrinfo(prinfo);
				user.setValidatePhone(1);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	@Override
	public void loginByUsernamePassword(String username, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.loginByUsernamePassword(username, prinfo, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(1);
				user.setPrinfo(prinfo);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Oauth login stores the given prinfo and type 4, but not the phone.
	 */
	@Override
	public void loginByOauth(String phone, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);

		remoteSource.loginByOauth(phone, prinfo, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(4);
				user.setPrinfo(prinfo);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	@Override
	public void autoLogin(Context context, String username,@NonNull final LoadCallback callback) {
		checkNotNull(callback);
		remoteSource.autoLogin(context, username, new LoadCallback() {

			@Override
			public void onDataLoaded(String message, UserInfo user) {
				// The remote result keeps its other fields but takes account type, prinfo and
				// access token from the user cached before this call. A user must therefore be
				// cached, for example by loadUser, before autoLogin succeeds.
				user.setAccountType(cachedUser.getAccountType());
				user.setPrinfo(cachedUser.getPrinfo());
				user.setAccessToken(cachedUser.getAccessToken());
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}

			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * The result is stored like loginByPhonePassword: type 3, the phone, the password and a
	 * validated phone. The uid and code go only to the remote source.
	 */
	@Override
	public void loginTrialByPhone(String uid,final String phone, String code, final String prinfo,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);
		remoteSource.loginTrialByPhone(uid,phone, code ,prinfo, new LoadCallback() {
			
			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(3);
				user.setPhone(phone);
				user.setPrinfo(prinfo);
				user.setValidatePhone(1);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}
			
			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Stored as type 1 with the given password, identity card and real name. The trial uid and
	 * username go only to the remote source.
	 */
	@Override
	public void loginTrialWithIdentity(String uidtrial, String username,
			final String prinfo, final String idcard, final String realname,
			@NonNull final LoadCallback callback) {
		checkNotNull(callback);
		remoteSource.loginTrialWithIdentity(uidtrial,username, prinfo, idcard, realname, new LoadCallback() {
			
			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(1);
				user.setPrinfo(prinfo);
				user.setIdCard(idcard);
				user.setRealname(realname);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}
			
			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	/**
	 * Stored as type 1 with the given password. The trial uid and username go only to the remote
	 * source.
	 */
	@Override
	public void loginTrialByUsername(String uidtrial, String username,
			final String prinfo, @NonNull final LoadCallback callback) {
		checkNotNull(callback);
		remoteSource.loginTrialByUsername(uidtrial,username, prinfo, new LoadCallback() {
			
			@Override
			public void onDataLoaded(String message, UserInfo user) {
				user.setAccountType(1);
				user.setPrinfo(prinfo);
				cacheUser(user);
				saveLocally(user);
				callback.onDataLoaded(message, user);
			}
			
			@Override
			public void onDataNotAvailable(int code, String message) {
				callback.onDataNotAvailable(code, message);
			}
		});
	}

	@Override
	public void loginByAccessToken(String username, String accessToken,
			@NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		// Pure pass-through: neither the cache nor local storage changes, on success or on error.
		remoteSource.loginByAccessToken(username, accessToken, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
						callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
				
			}
		});
	}

	@Override
	public void setPassword(String phone,final String prinfo, @NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		remoteSource.setPassword(phone, prinfo, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				// A user must already be cached. The new password is written onto that object and
				// persisted, and cacheUser here only clears the stale flag, because the object
				// itself stays the same.
				cachedUser.setPrinfo(prinfo);
				cacheUser(cachedUser);
				saveLocally(cachedUser);
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
		
	}

	@Override
	public void bindPhoneSms(String uid, final String phone, String code,
			@NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		remoteSource.bindPhoneSms(uid, phone, code, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				// A user must already be cached. The new phone is stored on it as validated with
				// 1, and changeBoundPhoneSms below applies the same update.
				cachedUser.setPhone(phone);
				cachedUser.setValidatePhone(1);
				cacheUser(cachedUser);
				saveLocally(cachedUser);
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	@Override
	public void changeBoundPhoneSms(String uid,final String phone,
			String code, @NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		remoteSource.changeBoundPhoneSms(uid, phone, code, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				cachedUser.setPhone(phone);
				cachedUser.setValidatePhone(1);
				cacheUser(cachedUser);
				saveLocally(cachedUser);
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	@Override
	public void resetPassword(String username, String prinfo,
			@NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		// Pass-through: unlike setPassword and changePassword, the password is not written to the
		// cache or local storage.
		remoteSource.resetPassword(username, prinfo, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	@Override
	public void changePassword(final String username, String prinfo,final String newPrinfo,
			@NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		// A success for another account, or when nothing is cached, still reaches the caller but
		// leaves memory and local storage untouched.
		remoteSource.changePassword(username, prinfo, newPrinfo, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				// only the cached user of that account takes the new password
				if (cachedUser != null && username.equals(cachedUser.getUserName())) {
					cachedUser.setPrinfo(newPrinfo);
					cacheUser(cachedUser);
					saveLocally(cachedUser);
				}
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	@Override
	public void bindIdentity(String uid, final String idcard,final  String realname,
			@NonNull final SmsCodeCallback callback) {
		checkNotNull(callback);
		remoteSource.bindIdentity(uid, idcard, realname, new SmsCodeCallback() {
			
			@Override
			public void onSuccess(String message, EmptyInfo datas) {
				// A user must already be cached. The identity card and real name go onto it, and
				// it is then persisted.
				cachedUser.setIdCard(idcard);
				cachedUser.setRealname(realname);
				cacheUser(cachedUser);
				saveLocally(cachedUser);
				callback.onSuccess(message, datas);
			}
			
			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

}
