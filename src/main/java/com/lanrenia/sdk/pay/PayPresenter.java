/*
 * Drives the payment screen: it holds the order, role, user and switch data that the fragment
 * reads, and turns a channel choice into a server order and a channel launch. loadPayTag fetches
 * the server's pay tags, picks the one for the chosen channel, and routes to createWapOrder for
 * onekeypaywap or to createPayOrder for other tags. createPayOrder records the SP order ID and
 * calls the View method that matches the tag, while createCoinOrder charges platform coin and
 * reports through the PayCallback it is given. The async callbacks check isViewAdded before they
 * touch the view, and each one hides loading only if its call showed it.
 */
package com.lanrenia.sdk.pay;

import android.support.annotation.NonNull;

import com.lanrenia.android.pay.PayManager;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.data.model.OrderInfoFromSP;
import com.lanrenia.sdk.data.model.PayTagInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.ApiCallbacks;
import com.lanrenia.sdk.datasource.ApiService;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.helper.CommonUtils;

public class PayPresenter implements PayContract.Presenter {

    private final UserRepository userRepository;
    private final ApiService apiService;
    private final SwitchRepository switchRepository;
    private final PayContract.View view;
    /**
     * These fields are public so PayFragment can fill orderInfo and roleInfo from its arguments
     * and read them in payCallback; userInfo and switchInfo stay null until their loads succeed
     * here.
     */
    public OrderInfo orderInfo;
    public UserInfo userInfo;
    public GameRoleInfo roleInfo;
    public SwitchInfo switchInfo;


    public PayPresenter(@NonNull UserRepository userRepository, @NonNull ApiService apiService,
                        @NonNull SwitchRepository switchRepository, @NonNull PayContract.View view) {
        this.userRepository = userRepository;
        this.apiService = apiService;
        this.switchRepository = switchRepository;
        this.view = view;
        // Registers with the view, which casts and null-checks the presenter; this has to happen
        // before the fragment's onCreate writes the public fields.
        view.setPresenter(this);
    }

    public void refreshAll() {
        loadUserInfo(false, false);
        loadSwitchInfo(false, false);
    }

    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                // A result that arrives after the fragment has detached is dropped along with the
                // data, so userInfo stays unset in that case.
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
                userInfo = data;
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
            }
        });
    }

    public void loadPayTag(boolean forceUpdate, final boolean showLoadingUI, final int payChannel) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        if (forceUpdate) {
            apiService.pause();
        }
        // The channel is stored on orderInfo before the request, so the order that follows carries
        // it whatever the tag turns out to be.
        orderInfo.setPayChannel(payChannel);
        apiService.getPayTags(new ApiCallbacks.ResultCallback<PayTagInfo>() {
            @Override
            public void onSuccess(String message, PayTagInfo data) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
                // Any channel number other than 4, 2 or 3 leaves paytag empty, and an empty tag
                // ends the flow with no order and no message.
                String paytag = "";
                if (4 == payChannel) {
                    paytag = data.getWechat();
                } else if (2 == payChannel) {
                    paytag = data.getAlipay();
                } else if (3 == payChannel) {
                    paytag = data.getBankCard();
                }
                // payway is passed on as the itemType argument: "0" for cp_game_product orders and
                // "1" for any other item type; for example, a 7477_virtual_currency order sends
                // "1".
                String payway = "";
                if (orderInfo.getItemTypes().equals("cp_game_product")) {
                    payway = "0";
                } else {
                    payway = "1";
                }
                // onekeypaywap goes to the one-key WAP order, and any other non-empty tag goes to
                // createPayOrder; both are asked to show loading.
                if ("onekeypaywap".equals(paytag)) {
                    createWapOrder(true, paytag, payway);
                } else if (CommonUtils.isNotEmpty(paytag)) {
                    createPayOrder(true, paytag, payway);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
                view.showToast(message);
            }
        });
    }

    /**
     * Needs userInfo from loadUserInfo and the game server ID from SDK7477; on success, data from
     * the response fills the SP order ID and the channel arguments.
     */
    public void createPayOrder(boolean showLoadingUI, final String paytag, final String itemType) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        apiService.createSdkOrder(
                userInfo.getUserID(),
                SDK7477.getInstance().getGameServerID(),
                orderInfo, paytag, itemType,
                new ApiCallbacks.ResultCallback<OrderInfoFromSP>() {
                    @Override
                    public void onSuccess(String message, OrderInfoFromSP data) {
                        if (!view.isViewAdded()) {
                            return;
                        }
                        if (showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        // The SP order ID is stored before the launch so that
                        // payCallback.onSuccess can report it. cftwxpay passes the token, message
                        // and status; nowpaywx, alipay and ecopay each pass their own order
                        // string; onekeypaywap opens the returned URL. An unknown tag only hides
                        // loading and records the ID.
                        orderInfo.setSPOrderID(data.getOrderID());
                        if ("cftwxpay".equals(paytag)) {
                            view.startTokenPay(data.getTokenId(), data.getMessage(), data.getStatus());
                        } else if ("nowpaywx".equals(paytag)) {
                            view.startIpaynowPay(data.getIpaynowOrderInfo());
                        } else if ("alipay".equals(paytag)) {
                            view.startAlipay(data.getAlipayOrderInfo());
                        } else if ("onekeypaywap".equals(paytag)) {
                            view.openWapPay(data.getUrl());
                        } else if ("ecopay".equals(paytag)) {
                            view.startEcoPay(data.getOrderParam());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!view.isViewAdded()) {
                            return;
                        }
                        if (showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        view.showToast(message);
                    }
                }
        );
    }

    /**
     * Works like createPayOrder but calls createOneKeyOrder, which also takes the user name; on
     * success it opens the returned URL and records no SP order ID.
     */
    public void createWapOrder(boolean showLoadingUI, final String paytag, final String itemType) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        apiService.createOneKeyOrder(
                userInfo.getUserID(),
                userInfo.getUserName(),
                SDK7477.getInstance().getGameServerID(),
                orderInfo, paytag, itemType,
                new ApiCallbacks.ResultCallback<OrderInfoFromSP>() {
                    @Override
                    public void onSuccess(String message, OrderInfoFromSP data) {
                        if (!view.isViewAdded()) {
                            return;
                        }
                        if (showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        view.openWapPay(data.getUrl());
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!view.isViewAdded()) {
                            return;
                        }
                        if (showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        view.showToast(message);
                    }
                }
        );
    }

    /**
     * Charges platform coin for orderInfo; the outcome goes straight to the given callback, with
     * no channel launch and no SP order ID set here.
     */
    public void createCoinOrder(boolean showLoadingUI, final PayManager.PayCallback callback) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        apiService.payByCoin(
                userInfo.getUserID(),
                SDK7477.getInstance().getGameServerID(),
                orderInfo,
                new ApiCallbacks.ResultCallback<EmptyInfo>() {
                    @Override
                    public void onSuccess(String message, EmptyInfo data) {
                        // 平台币已扣: 支付页已关闭也要通知调用方
                        if (view.isViewAdded() && showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        callback.onSuccess("");
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Unlike success, an error that arrives after the fragment has detached
                        // returns here without calling callback.onFailed. While the fragment is
                        // attached, the message is both shown as a toast and passed on as the
                        // failure result.
                        if (!view.isViewAdded()) {
                            return;
                        }
                        if (showLoadingUI) {
                            view.setLoadingVisible(false);
                        }
                        view.showToast(message);
                        callback.onFailed(message);
                    }
                }
        );
    }

    public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        if (forceUpdate) {
            // forceUpdate marks the cached switch data stale, so the load that follows fetches
            // fresh data from the repository.
            switchRepository.markStale();
        }
        switchRepository.load(new SwitchDataSource.SwitchCallback() {
            @Override
            public void onSuccess(String message, SwitchInfo data) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
                switchInfo = data;
                // virCoinOn supplies the switch value, and setCoinVisible then applies the
                // override based on the item type.
                view.setCoinVisible(switchInfo.virCoinOn());
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingVisible(false);
                }
                // On error setCoinVisible is not called, so the coin row keeps the visibility it
                // already had.
                view.showToast(message);
            }
        });
    }

}
