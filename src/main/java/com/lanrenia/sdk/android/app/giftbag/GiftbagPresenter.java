/*
 * Loads the signed-in user and then that user's gift bags, and hands a filtered list to the view.
 * start asks the user repository for the user. On success the user is kept and a gift bag load
 * follows with the cache marked stale, keyed by the user ID and the SDK's game server ID. Every
 * callback first checks view.isActive() and does nothing once the view is gone. The filter is
 * applied only when results arrive, so a change shows on the next load.
 */
package com.lanrenia.sdk.android.app.giftbag;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.data.model.GiftbagFilterType;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.CachedGiftbagRepository;
import com.lanrenia.sdk.datasource.GiftbagDataSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class GiftbagPresenter implements GiftbagContract.Presenter {

    private final GiftbagContract.View view;

    private final UserRepository userRepository;

    private final CachedGiftbagRepository giftbagRepository;

    /**
     * Defaults to FRESH_GIFTBAG, which keeps every item. It is read inside the load callback, not
     * when the load starts.
     */
    private int filterType = GiftbagFilterType.FRESH_GIFTBAG;

    private UserInfo userInfo;

    public GiftbagPresenter(@NonNull UserRepository userRepository,
                            @NonNull CachedGiftbagRepository giftbagRepository,
                            @NonNull GiftbagContract.View giftbagView) {
        this.userRepository = userRepository;
        this.giftbagRepository = giftbagRepository;
        this.view = giftbagView;

        // Registers this presenter with the view so the view can call back into it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadUserInfo(false, false);
    }

    /**
     * forceUpdate marks the user cache stale before loading. showLoadingUI pairs a show of the
     * indicator here with a hide in either callback. A failed user load only hides the indicator:
     * no tip is shown and no gift bags are loaded.
     */
    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.markStale();
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, UserInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    userInfo = data;
                    // Gift bags depend on userInfo, so they load only after this point, always
                    // with the cache marked stale and without a second indicator.
                    loadGiftbags(true, false);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                }
            }
        });

    }

    public void loadGiftbags(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            giftbagRepository.markStale();
        }

        // userInfo must already have been set by a successful loadUserInfo, since its user ID keys
        // this request.
        giftbagRepository.load(userInfo.getUserID(), SDK7477.getInstance().getGameServerID(), new GiftbagDataSource.GiftbagCallback() {
            @Override
            public void onSuccess(String msg, List<GiftbagInfo> datas) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    // Builds a new list rather than filtering the repository's list in place. For
                    // example, with OPENED_GIFTBAG and three items of which one is opened, the
                    // view gets one item.
                    List<GiftbagInfo> datasToShow = new ArrayList<GiftbagInfo>();
                    for (GiftbagInfo data : datas) {
                        // 1: all gift bags, 2: opened gift bags only
                        switch (filterType) {
                            case GiftbagFilterType.FRESH_GIFTBAG:
                                datasToShow.add(data);
                                break;
                            case GiftbagFilterType.OPENED_GIFTBAG:
                                if (data.isOpened()) {
                                    datasToShow.add(data);
                                }
                                break;
                            // Any filter value other than the two known ones falls back to showing
                            // every item.
                            default:
                                datasToShow.add(data);
                                break;
                        }
                    }

                    view.showGiftbags(datasToShow);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showTip(msg);
                }
            }
        });
    }

    /**
     * Takes effect on the next successful load; the list already on screen is not refiltered.
     */
    public void setFilterType(int requestType) {
        this.filterType = requestType;
    }
}
