/*
 * Backs the account-type screen by loading three things from repositories: saved users, login
 * status and an ad notice. It also runs the tourist login. Every call optionally shows a loading
 * indicator, then passes a callback whose first step drops the result if the view is no longer
 * active. After that the callback clears the indicator and updates the view. Saved users only fill
 * touristUser. The status decides which options and hint are shown, and the ad text feeds the
 * marquee. A successful tourist login stores the user, sends the view on and reports to analytics.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.AdInfo;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.AdDataSource;
import com.lanrenia.sdk.datasource.CachedAdRepository;
import com.lanrenia.sdk.datasource.StatusDataSource;
import com.lanrenia.sdk.datasource.StatusRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.List;

/**
 * Listens to user actions from the UI ({@link AccountTypeFragment}), retrieves the data and update
 * the UI as required.
 */
public class AccountTypePresenter implements AccountTypeContract.Presenter {
    /**
     * Public because the fragment reads it when the tourist button is clicked. It stays null until
     * loadUsers finds a tourist or loginTourist succeeds.
     */
    public UserInfo touristUser;

    private final UserRepository userRepository;
    private final StatusRepository statusRepository;
    private final CachedAdRepository adRepository;
    private final AccountTypeContract.View view;

    /**
     * The constructor registers itself with the view, so the view already holds this presenter
     * once construction returns.
     */
    public AccountTypePresenter(@NonNull UserRepository userRepository,
                                @NonNull StatusRepository statusRepository,
                                @NonNull CachedAdRepository adRepository,
                                @NonNull AccountTypeContract.View view) {
        this.userRepository = userRepository;
        this.statusRepository = statusRepository;
        this.adRepository = adRepository;
        this.view = view;
        this.view.setPresenter(this); // setPresent with view
    }

    @Override
    public void start() {
        // The three loads run independently, and their callbacks may arrive in any order, since
        // each one touches different views.
        loadUsers(false, false);

        loadStatus(false, false);

        //load ad notice
        loadAd(true, false);
    }

    /**
     * Status values 0, 1 and 3 all show the mobile hint and 2 shows the user-name hint. Any other
     * value leaves the hints as they were.
     */
    private void showRecommendation(int recommendId) {
        switch (recommendId) {
            case 0:
                view.showMobileHint();
                break;
            case 1: //mobile number
                view.showMobileHint();
                break;
            case 2: //user name
                view.showUnameHint();
                break;
            case 3:
                view.showMobileHint();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the saved users and remembers the tourist one.
     *
     * @param forceUpdate   Pass in true to refresh the data in the {@link UserDataSource}
     * @param showLoadingUI Pass in true to display a loading icon in the UI
     */
    public void loadUsers(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        // On an empty list, or a list with no tourist, touristUser keeps its earlier value.
        // Otherwise the first tourist in list order wins, so for [named, tourist A, tourist B] it
        // holds A.
        userRepository.loadUserList(new UserDataSource.ListCallback() {
            @Override
            public void onListLoaded(String message, List<UserInfo> datas) {
                //api success
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                if (datas.size() > 0) {
                    for (UserInfo data : datas) {
                        if (data.isTourist()) {
                            touristUser = data;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onListNotAvailable(int code, String message) {
                //api failed
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                // A failed user list only shows the message; touristUser is left untouched.
                view.showToast(message);
            }
        });
    }

    /**
     * determine which method to login.
     *
     * @param forceUpdate   Pass in true to refresh the data in the {@link StatusDataSource}
     * @param showLoadingUI Pass in true to display a loading icon in the UI
     */
    public void loadStatus(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        statusRepository.load(new StatusDataSource.StatusCallback() {
            // One status response drives both the visible options and the recommended hint, with
            // each flag equal to 1 meaning shown.
            @Override
            public void onSuccess(String message, StatusInfo data) {
                //api success
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                //determine which visible?
                view.setOptionsVisibility(data.getTrialStatus(), data.getPhoneStatus(), data.getUnameStatus());

                //determine which recommend?
                showRecommendation(data.getDefaultStatus());
            }

            @Override
            public void onError(int code, String message) {
                //api failed
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.showToast(message);
            }
        });
    }

    /**
     * tourist login.
     *
     * @param uidtrial trial id
     */
    public void loginTourist(boolean forceUpdate, final boolean showLoadingUI, String uidtrial) {
        // Called from the tourist button with forceUpdate and showLoadingUI both true, so the user
        // cache is cleared and a loading indicator covers the request.
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        userRepository.loginTrial(uidtrial, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                //api success
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                // The returned user replaces touristUser before navigation; analytics is reported
                // only after the view has moved on.
                touristUser = data;
                //go to after-in fragment
                view.navigateToNext();

                AnalyticsManager.getInstance().onTourist(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                //api failed
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                // On failure the user stays on this screen with the message and can pick another
                // option.
                view.showToast(message);
            }
        });
    }

    public void loadAd(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        // On success the ad's content becomes the marquee notice, and showNotice substitutes the
        // default text if it is empty.
        adRepository.load(110,
                49, new AdDataSource.AdCallback() {
                    @Override
                    public void onSuccess(String message, AdInfo data) {
                        //api success
                        if (!view.isViewActive()) {
                            return;
                        }

                        if (showLoadingUI) {
                            view.setLoadingIndicator(false);
                        }

                        //show ad
                        view.showNotice(data.getContent());
                    }

                    // A failed ad load shows no toast, so the marquee stays hidden as
                    // onViewCreated left it.
                    @Override
                    public void onError(int code, String message) {
                        //api failed
                        if (view.isViewActive()) {
                            if (showLoadingUI) {
                                view.setLoadingIndicator(false);
                            }
                        }
                    }
                });
    }
}
