/*
 * Holds the logic behind the real-name screen. It loads the current user and switch flags, chooses
 * the starting panel by scene tag, and sends the entered name and ID card through one of three
 * repository calls. The fragment fills sceneTag, account and prinfo, and reads switchInfo to
 * decide on auto-fill. Each callback checks view.isActive, then hides loading (if it was shown)
 * and either routes by scene or shows the error message.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class RealAuthPresenter implements RealAuthContract.Presenter {

	private final RealAuthContract.View view;
	private final UserRepository userRepository;
	private final SwitchRepository switchRepository;

	private UserInfo userInfo;
	/**
	 * Stays null until a switch load succeeds; the fragment treats null as switch off.
	 */
	public SwitchInfo switchInfo;

	/**
	 * Written by the fragment's onCreate from its launch arguments.
	 */
	public String prinfo;
	public String account;
	public String sceneTag;


	public RealAuthPresenter(@NonNull UserRepository userRepository,
							 @NonNull SwitchRepository switchRepository,
							 @NonNull RealAuthContract.View view) {

		this.userRepository = userRepository;
		this.switchRepository = switchRepository;
		this.view = view;
		view.setPresenter(this);
	}

	/**
	 * start reads userInfo straight after loadUserInfo, so it depends on loadUser having delivered
	 * its callback before returning.
	 */
	public void start() {
		loadUserInfo(false, false);
		loadSwitchInfo(false, false);

		// NORMAL shows the result or the form by real-name state, ACTIVE shows the form, and
		// LOGIN, PAYMENT, RGT and GUIDE show the first panel. Any other tag leaves the layout as
		// inflated.
		if ("SCENE_NORMAL".equals(sceneTag)) {
			if (userInfo.isRealname()) {
				view.showRealnameSuccess(userInfo.getRealname(), userInfo.getIdCard());
			} else {
				view.showRealnameForm();
			}
		} else if ("SCENE_ACTIVE".equals(sceneTag)) {
			view.showRealnameForm();
		} else if ("SCENE_LOGIN".equals(sceneTag) || "SCENE_PAYMENT".equals(sceneTag)
				|| "SCENE_RGT".equals(sceneTag) || "SCENE_GUIDE".equals(sceneTag)) {
			view.showTabRealname();
		}
	}

	/**
	 * Called from the fragment's onDestroy and does nothing.
	 */
	public void noop() {
	}

	/**
	 * forceUpdate here calls invalidateCache, while loadSwitchInfo uses markStale on its own
	 * repository.
	 */
	public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {

		if (showLoadingUI) {
			view.setLoading(true);
		}

		if (forceUpdate) {
			userRepository.invalidateCache();
		}

		userRepository.loadUser(new UserDataSource.LoadCallback() {
			@Override
			public void onDataLoaded(String msg, UserInfo data) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
					userInfo = data;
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

	public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {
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
				}
			}

			@Override
			public void onError(int msgid, String msg) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}
					// A switch load failure is shown as a message; switchInfo keeps its previous
					// value.
					view.showMessage(msg);
				}
			}
		});


	}

	public void submitRegister(boolean forceUpdate, final boolean showLoadingUI, String idcard, String realname) {
		if (showLoadingUI) {
			view.setLoading(true);
		}

		if (forceUpdate) {
			userRepository.invalidateCache();
		}

		// Registration uses the account and prinfo from the launch arguments, not the loaded user.
		userRepository.registerWithIdentity(this.account, this.prinfo,
				idcard, realname, new UserDataSource.LoadCallback() {
					@Override
					public void onDataLoaded(String msg, final UserInfo data) {
						if (view.isActive()) {
							if (showLoadingUI) {
								view.setLoading(false);
							}

							// The registration is reported to analytics before moving to the
							// after-login page.
							AnalyticsManager.getInstance().onRegister(data.getUserID(), data.getUserName());
							view.navigateAfterIn();
						}
					}

					@Override
					public void onDataNotAvailable(int msgid, String msg) {
						if (view.isActive()) {
							if (showLoadingUI) {
								view.setLoading(false);
							}

							view.showMessage(msg);
						}
					}
				});
	}

	public void submitActive(boolean forceUpdate, final boolean showLoadingUI, String idcard, String realname) {
		if (showLoadingUI) {
			view.setLoading(true);
		}

		if (forceUpdate) {
			userRepository.invalidateCache();
		}

		// Needs a loaded userInfo for its id, and also passes account and prinfo.
		userRepository.loginTrialWithIdentity(userInfo.getUserID(), this.account, this.prinfo,
				idcard, realname, new UserDataSource.LoadCallback() {
					@Override
					public void onDataLoaded(String msg, UserInfo data) {
						if (view.isActive()) {

							if (showLoadingUI) {
								view.setLoading(false);
							}

							AnalyticsManager.getInstance().onRegister(data.getUserID(), data.getUserName());

							// Activation success routes ACTIVE to the personal page and PAYMENT or
							// GUIDE to finishing; other scenes stay on screen.
							if ("SCENE_ACTIVE".equals(sceneTag)) {
								view.navigatePersonal();

							} else if ("SCENE_PAYMENT".equals(sceneTag)) {
								view.finishSuccess();

							} else if ("SCENE_GUIDE".equals(sceneTag)) {
								view.finishGuide();
							}
						}
					}

					@Override
					public void onDataNotAvailable(int msgid, String msg) {
						if (view.isActive()) {
							if (showLoadingUI) {
								view.setLoading(false);
							}

							view.showMessage(msg);
						}
					}
				});
	}

	/**
	 * Binds the identity to the loaded user; the fragment uses this for NORMAL and LOGIN, and for
	 * PAYMENT or GUIDE when account or prinfo is missing.
	 */
	public void submitRealname(boolean forceUpdate, final boolean showLoadingUI, String idcard, final String realname) {
		if (showLoadingUI) {
			view.setLoading(true);
		}
		if (forceUpdate) {
			userRepository.invalidateCache();
		}


		userRepository.bindIdentity(userInfo.getUserID(), idcard, realname, new SmsCodeSource.SmsCodeCallback() {
			@Override
			public void onSuccess(String msg, EmptyInfo data) {
				if (view.isActive()) {

					if (showLoadingUI) {
						view.setLoading(false);
					}

					// NORMAL shows the submitted values, which the view masks; LOGIN continues to
					// the after-login page; PAYMENT and GUIDE finish.
					if ("SCENE_NORMAL".equals(sceneTag)) {
						view.showRealnameSuccess(realname, idcard);

					} else if ("SCENE_LOGIN".equals(sceneTag)) {
						view.navigateAfterIn();

					} else if ("SCENE_PAYMENT".equals(sceneTag)) {
						view.finishSuccess();

					} else if ("SCENE_GUIDE".equals(sceneTag)) {
						view.finishGuide();
					}
				}
			}

			@Override
			public void onError(int msgid, String msg) {
				if (view.isActive()) {
					if (showLoadingUI) {
						view.setLoading(false);
					}

					view.showMessage(msg);
				}
			}
		});
	}
}
