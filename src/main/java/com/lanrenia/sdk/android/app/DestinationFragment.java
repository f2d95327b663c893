/*
 * Hosts one SDK screen chosen at creation, then swaps in child fragments or launches SDKActivity
 * instances. newInstance stores the title and tag in the argument bundle and onCreate reads them
 * back. onViewCreated then hands the tag to DestinationPresenter, whose navigateToDestination
 * calls back one of the go or open methods. Each of those passes a tag and string arguments to
 * mListener, laid out the way navigate reads them, and navigate loads the matching child or starts
 * an activity. Results from the activation and real-name activities come back through
 * onActivityResult and reach the presenter before the child.
 */
package com.lanrenia.sdk.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.android.app.ContainerFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.init.InitFragment;
import com.lanrenia.sdk.android.app.init.InitPresenter;
import com.lanrenia.sdk.android.app.web.BrowserFragment;
import com.lanrenia.sdk.android.app.web.BrowserX5Fragment;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.http.QueryBuilder;
import com.lanrenia.sdk.util.ActivityStack;
import com.lanrenia.sdk.util.AppUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.pay.PayFragment;
import com.lanrenia.sdk.pay.PayPresenter;
import com.lanrenia.sdk.pay.WapPayFragment;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.helper.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DestinationFragment extends ContainerFragment implements DestinationContract.View {
    /**
     * Set through setPresenter or bindPresenter, and it must be set before onViewCreated, which
     * dereferences it.
     */
    private DestinationPresenter presenter;
    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((DestinationPresenter) presenter);
    }

    /**
     * Writes the title and tag into the caller's bundle, so args must not be null and the caller's
     * bundle gains the two keys. The rest of the bundle (home URL, order info, role info, bar
     * flags) is read later by the go methods and by navigate.
     */
    public static DestinationFragment newInstance(String title, String tag, Bundle args) {
        DestinationFragment fragment = new DestinationFragment();
        args.putString("KEY_FRAGMENT_TITLE", title);
        args.putString("KEY_FRAGMENT_TAG", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the whole bundle in args so later calls can read ARG_HOME_URL, ARG_ORDERINFO and
        // the other extras from it.
        if (getArguments() != null) {
            this.mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
            this.fragmentTag = getArguments().getString("KEY_FRAGMENT_TAG");
            this.args = getArguments();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_empty;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag is copied into the presenter first, because navigateToDestination branches on
        // presenter.destination.
        setActivityTitle(mTitle);
        presenter.destination = fragmentTag;
        presenter.navigateToDestination();
    }

    @Override
    public boolean onBackPressed() {
        if (!(childFragment != null && childFragment.onBackPressed())) {
            if (isBackStackEmpty()) {
                finishActivity();
                Logger.debug("finishActivity");
            } else {
                popChildFragment();
                Logger.debug("popChildFragment");
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees the result before the child, so a 1002 result from the activation or
        // real-name activity is handled even when no child is loaded.
        presenter.handlePayResult(requestCode, resultCode);
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setChildFragment(ChildFragment childFragment) {
        this.childFragment = childFragment;
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showTip(String msg) {
        // Messages that CommonUtils.isNotEmpty rejects are dropped instead of being shown as a
        // toast.
        if (CommonUtils.isNotEmpty(msg)) {
            showTipToast(msg);
        }
    }

    @Override
    public void goInit(String scene) {
        // Matches navigate's InitFragment branch: the tag, "0" as the load flag, and the scene as
        // args[2].
        mListener.onFragmentInteraction("InitFragment", "0", scene);
    }

    @Override
    public void goBrowser() {
        // The title and the three bundle strings become args[2] to args[5], which navigate's
        // BrowserFragment branch hands to BrowserFragment.newInstance in the same order.
        String url = args.getString("ARG_HOME_URL");
        String isShowTopbar = args.getString("ARG_ISSHOWTOPBAR");
        String isShowBombar = args.getString("ARG_ISSHOWBOMBAR");
        mListener.onFragmentInteraction("BrowserFragment",
                "0", mTitle, url, isShowTopbar, isShowBombar);
    }

    @Override
    public void goBrowserX5() {
        // Same layout as goBrowser, routed to the BrowserX5Fragment branch.
        String url = args.getString("ARG_HOME_URL");
        String isShowTopbar = args.getString("ARG_ISSHOWTOPBAR");
        String isShowBombar = args.getString("ARG_ISSHOWBOMBAR");
        mListener.onFragmentInteraction("BrowserX5Fragment",
                "0", mTitle, url, isShowTopbar, isShowBombar);
    }

    @Override
    public void goWapPay() {
        String url = args.getString("ARG_HOME_URL");
        // The user id becomes args[4] and is read from presenter.userInfo, which loadUser fills.
        // navigate takes the order info from the bundle itself.
        mListener.onFragmentInteraction("WapPayFragment",
                "0", mTitle, url, presenter.userInfo.getUserID());
    }

    @Override
    public void openWapPay() {
        // Requires ARG_ORDERINFO in the bundle; a null order info throws a NullPointerException at
        // getAmount.
        OrderInfo orderInfo = args.getParcelable("ARG_ORDERINFO");
        Map<String, String> params = new HashMap<>();
        params.put("uid", presenter.userInfo.getUserID());
        params.put("paymoney", orderInfo.getAmount() + "");
        params.put("appid", SDK7477.getInstance().getAppID(mContext));
        params.put("serverid", SDK7477.getInstance().getGameServerID());
        // "1" when the app with this package name is installed on the device, otherwise "0".
        params.put("is_weixin", AppUtils.isAppInstalled(mContext, "com.tencent.mm") ? "1" : "0");
        params.put("platform", SDK7477.getInstance().getPlatform(mContext));
        // The current time in milliseconds makes each built URL differ and is one of the signed
        // values.
        params.put("time", System.currentTimeMillis() + "");
        params.put("out_trade_no", orderInfo.getCPOrderID());
        // goods_name and param are URL-encoded before being stored, and neither is in the signed
        // key list.
        params.put("goods_name", CommonUtils.urlEncode(orderInfo.getProductName()));
        params.put("param", CommonUtils.urlEncode(orderInfo.getExtrasParams()));
        // parameters covered by the signature, in signing order
        String[] keys = new String[]{"uid", "paymoney", "appid",
                "serverid", "platform", "time", "out_trade_no"};
        // The signature uses the app key over the listed keys, so every one of those keys must
        // already be in the map at this point.
        params.put("sign", CommonUtils.sign(params,
                SDK7477.getInstance().getAppKey(mContext), keys));
        // version is added after signing, so the signature does not cover it.
        params.put("version", SDK7477.VERSION_NAME);
        String url = "https://api.paysdk.example/pay/indexv1"
                + QueryBuilder.buildQuery(params);

        // Only the tag and URL are passed; navigate's DESTINATION_WAPPAY branch reads the URL as
        // args[1].
        mListener.onFragmentInteraction("DESTINATION_WAPPAY", url);
    }

    @Override
    public void goPay() {
        // navigate's PayFragment branch takes the order and role info from the bundle, so only the
        // tag and load flag are passed.
        mListener.onFragmentInteraction("PayFragment", "0");
    }

    @Override
    public void goActive() {
        // No flag follows the tag, because navigate's ActiveFragment branch reads only args[0].
        mListener.onFragmentInteraction("ActiveFragment");
    }

    @Override
    public void goRealauth() {
        mListener.onFragmentInteraction("RealauthFragment");
    }

    @Override
    public void close() {
        finishActivity();
    }

    public void bindPresenter(DestinationPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void navigate(String... args) {
        fragmentTag = args[0];
            if ("BrowserFragment".equals(fragmentTag)) {
                BrowserFragment fragment = BrowserFragment.newInstance(args[2], args[3], args[4], args[5]);
                // The flag is "1".endsWith(args[1]); with the "0" that the go methods pass, it
                // evaluates to false.
                loadChildFragment(fragment, fragmentTag,
                        "1".endsWith(args[1]));
            } else if ("BrowserX5Fragment".equals(fragmentTag)) {
                BrowserX5Fragment fragment = BrowserX5Fragment.newInstance(args[2], args[3], args[4], args[5]);
                loadChildFragment(fragment, fragmentTag,
                        "1".endsWith(args[1]));
            } else if ("DESTINATION_WAPPAY".equals(fragmentTag)) {
                // The current activity is finished before the full-screen payment activity starts.
                // The order info is copied into the new intent so the WapPayFragment hosted there
                // can read it.
                finishActivity();
                Intent intent = new Intent(mContext, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
                intent.putExtra("KEY_TITLE", mContext.getString(R.string.sdk7477_title_payment));
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "WapPayFragment");
                Bundle bundle = new Bundle();
                bundle.putString("ARG_HOME_URL", args[1]);
                bundle.putParcelable("ARG_ORDERINFO", this.args.getParcelable("ARG_ORDERINFO"));
                intent.putExtras(bundle);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                ActivityStack.startActivityWithAnim(mContext, intent,
                        R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            } else if ("WapPayFragment".equals(fragmentTag)) {
                OrderInfo orderInfo = this.args.getParcelable("ARG_ORDERINFO");
                // The factory gets the title, the URL, the order from this fragment's bundle and
                // the user id, which are goWapPay's args[2] to args[4].
                WapPayFragment fragment = WapPayFragment.newInstance(args[2], args[3], orderInfo, args[4]);
                loadChildFragment(fragment, fragmentTag,
                        "1".endsWith(args[1]));
            } else if ("PayFragment".equals(fragmentTag)) {
                OrderInfo orderInfo = this.args.getParcelable("ARG_ORDERINFO");
                GameRoleInfo gameRoleInfo = this.args.getParcelable("ARG_GAMEROLEINFO");
                PayFragment fragment = PayFragment.newInstance(orderInfo, gameRoleInfo);
                // The PayPresenter is built with the fragment as its last argument and is not kept
                // in this fragment.
                new PayPresenter(RepositoryProvider.provideUserRepository(mContext),
                        RepositoryProvider.provideApiService(mContext),
                        RepositoryProvider.provideSwitchRepository(mContext),
                        fragment);
                loadChildFragment(fragment, fragmentTag,
                        "1".endsWith(args[1]));
            } else if ("InitFragment".equals(fragmentTag)) {
                InitFragment fragment = InitFragment.newInstance(args[2]);
                // Same pattern as the PayFragment branch, with args[2] as the scene passed to
                // InitFragment.
                new InitPresenter(RepositoryProvider.provideApiService(mContext),
                        RepositoryProvider.provideSwitchRepository(mContext),
                        RepositoryProvider.provideStatusRepository(mContext), fragment);
                loadChildFragment(fragment, fragmentTag,
                        "1".endsWith(args[1]));
            } else if ("ActiveFragment".equals(fragmentTag)) {
                // Opens a centred SDKActivity that hosts ActiveFragment in the payment scene. Its
                // result, under request code 1002, returns to onActivityResult and then to
                // handlePayResult.
                Intent intent = new Intent(mContext, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_TITLE", mContext.getString(R.string.sdk7477_title_active));
                intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "ActiveFragment");
                Bundle bundle = new Bundle();
                bundle.putString("ARG_SCENETAG", "SCENE_PAYMENT");
                intent.putExtras(bundle);
                if (!(mContext instanceof Activity)) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                startActivityForResult(intent, 1002);
            } else if ("RealauthFragment".equals(fragmentTag)) {
                // Like the ActiveFragment launch but hosting RealauthFragment, with the same
                // request code, so the presenter handles both results alike.
                Intent intent = new Intent(mContext, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_TITLE", mContext.getString(R.string.sdk7477_title_realauth));
                intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "RealauthFragment");
                Bundle bundle = new Bundle();
                bundle.putString("ARG_SCENETAG", "SCENE_PAYMENT");
                intent.putExtras(bundle);
                if (!(mContext instanceof Activity)) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                startActivityForResult(intent, 1002);
            }
    }
}
