/*
 * Shows the payment screen for one order: the product name and amount, plus rows for WeChat,
 * Alipay, bank card and platform coin. A tap on a row asks PayPresenter to fetch the pay tag or to
 * create a coin order. The presenter then calls back into the start*Pay methods, which hand the
 * order to PayManager with the shared payCallback. That callback reports the outcome to
 * SDK7477Notifier and closes the activity. The presenter must be bound through setPresenter before
 * onCreate, because onCreate and onViewCreated read and write its public orderInfo, roleInfo and
 * userInfo fields.
 */
package com.lanrenia.sdk.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.android.pay.PayManager;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.ClipboardUtil;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;

public class PayFragment extends ChildFragment implements PayContract.View {

    /**
     * Taps on the title since the last resume or the last pay tag dialog.
     */
    private int clickCount = 0;

    /**
     * Shared by the close button and the four payment rows; a click that isFastDoubleClick reports
     * as a repeat is dropped before any branch runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PayFragment.isFastDoubleClick()) {
                return;
            }
            if (v == closeButton) {
                finishActivity();
            } else if (v == wechatView) {
                // The channel codes pick the tag field in PayPresenter.loadPayTag: 4 reads
                // getWechat, 2 reads getAlipay and 3 reads getBankCard. showLoadingUI is false
                // here, so the loading indicator appears only once createPayOrder or
                // createWapOrder is called with true.
                presenter.loadPayTag(true, false, 4);
            } else if (v == alipayView) {
                presenter.loadPayTag(true, false, 2);
            } else if (v == unionPayView) {
                presenter.loadPayTag(true, false, 3);
            } else if (v == coinView) {
                // Coin payment skips the pay tag lookup: the presenter charges platform coin
                // directly, shows loading, and drives payCallback itself.
                presenter.createCoinOrder(true, payCallback);
            }

        }
    };

    /**
     * Single outcome handler for channels launched through PayManager, for the coin order and for
     * the back key. Each branch notifies SDK7477Notifier, keyed by the CP order ID, and then calls
     * finishActivity.
     */
    private PayManager.PayCallback payCallback = new PayManager.PayCallback() {

        @Override
        public void onSuccess(String result) {
            Logger.log(this);
            // Reads presenter.userInfo, which is filled asynchronously by the loadUserInfo started
            // in onViewCreated, so this relies on that load having succeeded. The SP order ID
            // comes from createPayOrder, which stores it before it launches the channel.
            AnalyticsManager.getInstance().onPayment(presenter.userInfo.getUserID(), presenter.userInfo.getUserName(),
                    presenter.orderInfo, presenter.roleInfo);
            SDK7477Notifier.getInstance().getPayNotifier().onSuccess(presenter.orderInfo.getCPOrderID(),
                    presenter.orderInfo.getSPOrderID(), presenter.orderInfo.getExtrasParams());
            finishActivity();
        }

        @Override
        public void onCancel(String result) {
            Logger.log(this);
            SDK7477Notifier.getInstance().getPayNotifier().onCancel(presenter.orderInfo.getCPOrderID());
            finishActivity();
        }

        @Override
        public void onFailed(String result) {
            Logger.log(this);
            // The result string from PayManager is passed on as the failure message, and the third
            // argument is left empty.
            SDK7477Notifier.getInstance().getPayNotifier().onFailed(presenter.orderInfo.getCPOrderID(), result, "");
            finishActivity();
        }
    };

    private ImageButton closeButton;
    private TextView titleView;
    private TextView descView; // 商品简介
    private View wechatView;
    private View alipayView;
    private View unionPayView;
    private View coinView;
    private PayPresenter presenter;

    public PayFragment() {
        // Required empty public constructor
    }

    /**
     * Called from PayPresenter's constructor; the cast means that only a PayPresenter can be
     * bound.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((PayPresenter) presenter);
    }

    /**
     * Use this factory method to create a new instance of
     * PayFragment via attached orderInfo.
     *
     * @param orderInfo - order information
     * @return A new instance of fragment PayFragment.
     */
    public static PayFragment newInstance(OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putParcelable("ARG_ORDERINFO", orderInfo);
        args.putParcelable("ARG_GAMEROLEINFO", gameRoleInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the order and role from the arguments into the presenter, so the presenter must
        // already be bound; without arguments, orderInfo keeps whatever value the presenter had.
        if (getArguments() != null) {
            presenter.orderInfo = getArguments().getParcelable("ARG_ORDERINFO");
            presenter.roleInfo = getArguments().getParcelable("ARG_GAMEROLEINFO");
        }

        PayManager.getInstance().onCreate(mActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_pay;
    }

    @Override
    protected void init() {
        closeButton = (ImageButton) findViewById(R.id.sdk7477_ib_close);
        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        descView = (TextView) findViewById(R.id.sdk7477_tv_desc);
        wechatView = findViewById(R.id.sdk7477_rl_wechat);
        alipayView = findViewById(R.id.sdk7477_rl_alipay);
        unionPayView = findViewById(R.id.sdk7477_rl_unionpay);
        coinView = findViewById(R.id.sdk7477_rl_coin);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityTitle(R.string.sdk7477_title_payment);
        closeButton.setOnClickListener(clickListener);
        wechatView.setOnClickListener(clickListener);
        alipayView.setOnClickListener(clickListener);
        unionPayView.setOnClickListener(clickListener);
        coinView.setOnClickListener(clickListener);
        // orderInfo must be set by this point, which normally happens in onCreate from the
        // arguments.
        titleView.setText(presenter.orderInfo.getProductName());
        // 连续点击标题五次，弹窗显示支付标签内容
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // An equality test, so only the fifth tap triggers; showPayTagDialog resets the
                // counter, so five more taps open the dialog again.
                if (clickCount == 5) {
                    showPayTagDialog();
                }
            }
        });

        // The amount followed by the localized currency unit; for example, an amount of 6 shows as
        // "6" plus the unit string.
        descView.setText(presenter.orderInfo.getAmount() +
                getString(R.string.sdk7477_unit_cny));

        PayManager.getInstance().onCreate(mActivity);
        // Loads user info and the switch settings without loading UI; the switch result later
        // calls setCoinVisible, and userInfo is needed before any order can be created.
        presenter.refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title tap counter, so taps made before a pause do not carry over.
        clickCount = 0;
        PayManager.getInstance().onResume(mActivity);
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayManager sees the result before the superclass handles it.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back is treated as a cancel by the user: the game is notified with the CP order ID and
        // the activity is closed.
        payCallback.onCancel("");
        return true;// true拦截返回键 false不进行拦截
    }

    /**
     * ChildFragment 回调标题改变时执行的方法
     *
     * @param title
     * @param color
     */
    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void setLoadingVisible(boolean active) {
        // true shows the please-wait loading text; false removes it.
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showToast(String message) {
        // Empty messages are skipped, so a server error with no text shows nothing.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void startTokenPay(String tokenId, String message, String status) {
        PayManager.getInstance().payByToken(mActivity, tokenId, message, status, payCallback);
    }

    @Override
    public void startIpaynowPay(String orderInfo) {
        PayManager.getInstance().payByIpaynow(mActivity, orderInfo, payCallback);
    }

    @Override
    public void startAlipay(String orderInfo) {
        PayManager.getInstance().payByAlipay(mActivity, orderInfo, payCallback);
    }

    @Override
    public void openWapPay(String url) {
        // WAP payment does not run here: the URL is handed to the host listener under
        // DESTINATION_WAPPAY.
        mListener.onFragmentInteraction("DESTINATION_WAPPAY", url);
    }

    @Override
    public void startEcoPay(String orderInfo) {
        PayManager.getInstance().payByEcopay(mActivity, orderInfo, payCallback);
    }

    @Override
    public void setCoinVisible(boolean show) {
        // The switch value sets the visibility first, and then the order's item type can override
        // it: cp_game_product always shows the coin row and 7477_virtual_currency always hides it.
        // For example, a switch of false with cp_game_product still shows coin, while any other
        // item type keeps the switch value.
        coinView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (presenter.orderInfo.getItemTypes().equals("cp_game_product")) {
            coinView.setVisibility(View.VISIBLE);
        } else if (presenter.orderInfo.getItemTypes().equals("7477_virtual_currency")) {
            coinView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the config value stored under 7477_payTag, plus a trailing newline; the negative
     * button logs that message and copies it to the clipboard. The tap counter is reset once the
     * dialog is requested.
     */
    public void showPayTagDialog() {
        final TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.sdk7477_tips));
        String message = ConfigUtils.getString(mContext,"7477_payTag") + "\n";
        dialog.setMessage(message);
        dialog.setPositiveText(getString(android.R.string.ok));
        dialog.setNegativeText(getString(R.string.sdk7477_copy));
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dl, int which) {
                dl.dismiss();
                Logger.print(dialog.getMessage());
                ClipboardUtil.copy(mContext, dialog.getMessage());
            }
        });
        dialog.setCancelable(true);
        showDialogFragment(dialog, "TipsDialog");
        clickCount = 0;
    }


    public void bindPresenter(PayPresenter presenter) {
        // checkNotNull rejects null, so a real presenter is bound before onCreate reads its
        // fields.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

}
