/*
 * Shows the account name and a list of coin packages, then turns either a typed amount or one
 * chosen package into an OrderInfo that a new SDKActivity receives for payment.
 * VirtualCoinPresenter attaches itself through setPresenter when it is built, and onViewCreated
 * calls presenter.loadAll, so the presenter has to be attached before the view is created. Results
 * come back through showAccountName, showCoinList and showMessage. The list adapter exists only
 * after the first showCoinList, which is why the focus and submit handlers check it for null.
 */
package com.lanrenia.sdk.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.SDKActivity;
import com.lanrenia.sdk.data.model.CoinInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.ActivityStack;

import java.util.List;

public class VirtualCoinFragment extends ChildFragment implements CoinContract.View {
    private CoinAdapter coinAdapter;
    private VirtualCoinPresenter presenter;

    /**
     * Index of the chosen package in the adapter's list, or -1 when none is chosen; the item click
     * handler keeps it in step with the items' select flags.
     */
    private int selectedIndex = -1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;

    // 账户名称
    private TextView accountView;
    // 硬币列表
    private ListView coinList;
    // 金额输入框
    private EditText amountInput;
    // 立即充值
    private Button submitButton;

    /**
     * The contract passes a BasePresenter, so any presenter that is not a VirtualCoinPresenter
     * fails this cast with a ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        setPresenterImpl((VirtualCoinPresenter) presenter);
    }

    /**
     * Keeps both strings in the arguments bundle, so onCreate can read them back even when the
     * fragment is recreated.
     */
    public static VirtualCoinFragment newInstance(String param1, String param2) {
        VirtualCoinFragment fragment = new VirtualCoinFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_virtual_coin;
    }

    @Override
    protected void init() {
        accountView = (TextView) findViewById(R.id.sdk7477_tv_account);
        coinList = (ListView) findViewById(R.id.sdk7477_gv_container);
        amountInput = (EditText) findViewById(R.id.sdk7477_et_num);
        submitButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_virtualcoin);
        amountInput.setText("");
        // When the amount field gains or loses focus, the package highlight is cleared so the
        // field and a list row don't both look chosen; selectedIndex itself keeps its value.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (coinAdapter != null) { // 列表未加载出来(加载失败或未返回)时没有可清的选择
                    coinAdapter.clearSelection();
                    coinAdapter.notifyDataSetChanged();
                }
            }
        });
        coinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the chosen row again clears the choice, and clicking another row moves
                // it. Example: with selectedIndex 2, a click on row 2 sets every flag false and
                // stores -1, and a click on row 5 then flags only item 5 and stores 5.
                coinAdapter.clearSelection();
                if (selectedIndex == -1) {
                    coinAdapter.getCoinList().get(position).setSelect(true);
                    selectedIndex = position;
                } else if (selectedIndex == position) {
                    for (CoinInfo model : coinAdapter.getCoinList()) {
                        model.setSelect(false);
                    }
                    selectedIndex = -1;
                } else if (selectedIndex != position) {
                    for (CoinInfo model : coinAdapter.getCoinList()) {
                        model.setSelect(false);
                    }
                    coinAdapter.getCoinList().get(position).setSelect(true);
                    selectedIndex = position;
                }
                // Redraws the rows so they show the new select flags.
                coinAdapter.notifyDataSetChanged();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString();
                CoinInfo data = coinAdapter == null ? null : coinAdapter.getSelectedCoin(); // 列表未加载出来: 只能输入金额
                // A typed amount takes priority, the package price is used only when the field is
                // empty, and with neither the user gets a tip. Example: an empty field and a
                // chosen package priced "6" give amount 6.0 and a product name of "6" followed by
                // the virtual coin label.
                if (amount.equals("") && data == null) {
                    showTipToast(R.string.sdk7477_please_select_or_enter_amount);
                } else {
                    if (amount.equals("")) {
                        amount = data.getPrice();
                    }
                    OrderInfo model = new OrderInfo();
                    model.setAmount(Double.parseDouble(amount));
                    model.setProductName(amount + getString(R.string.sdk7477_virtual_coin));
                    model.setItemTypes("7477_virtual_currency");
                    finishActivity();
                    // The extras tell SDKActivity which theme, title and child fragment to show,
                    // and that the payment screen can't be cancelled; the order itself travels as
                    // the parcelable "ARG_ORDERINFO".
                    Intent intent = new Intent(mContext, SDKActivity.class);
                    intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                    intent.putExtra("KEY_CANCELABLE", false);
                    intent.putExtra("KEY_TITLE", mContext.getString(R.string.sdk7477_title_payment));
                    intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
                    intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "DESTINATION_PAY");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ARG_ORDERINFO", model);
                    intent.putExtras(bundle);
                    ActivityStack.startActivityWithAnim(mContext, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
                }
            }
        });
        // Both loads start once the listeners are in place; their results arrive later through the
        // View callbacks.
        presenter.loadAll();
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }

    @Override
    public boolean isActive() {
        // Presenter callbacks check this first, so results that arrive after the fragment is
        // detached are dropped.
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
    public void showMessage(String message) {
        // Only non-empty messages are shown as a toast.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void showAccountName(String account) {
        SpannableString ss = new SpannableString(String.format(getString(R.string.sdk7477_account__), account));
        // Everything from the fifth character of the formatted text to its end takes the dark
        // primary color, and the first four characters keep the default.
        ss.setSpan(new ForegroundColorSpan(getColor(R.color.sdk7477_textColorPrimaryDark)), 4, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        accountView.setText(ss);
    }

    @Override
    public void showCoinList(List<CoinInfo> datas) {
        // The first result creates the adapter and attaches it to the list, and later results only
        // swap its data, so the fragment keeps a single adapter.
        if (coinAdapter == null) {
            coinAdapter = new CoinAdapter(mContext, datas, coinList);
            coinList.setAdapter(coinAdapter);
        } else {
            coinAdapter.setData(datas);
        }
    }

    /**
     * Called through setPresenter, which the presenter's constructor triggers.
     */
    public void setPresenterImpl(VirtualCoinPresenter presenter) {
        this.presenter = presenter;
    }
}
