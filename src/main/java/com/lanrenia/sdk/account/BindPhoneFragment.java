/*
 * Drives the phone binding screen through numbered steps held in currentStep. Step 1 binds a
 * phone, step 2 shows the bound number with a change link, step 3 verifies the old phone by SMS
 * code, and step 4 binds a new phone. Arguments supply the scene and the starting step, and
 * onViewCreated asks the presenter to switch to that step. The presenter then calls back into the
 * show* methods, which swap views and rewrite currentStep. Click handling reads currentStep to
 * pick the presenter call. A lazily created SmsCodeTimer runs the get-code countdown; it is reset
 * on errors and on entering step 4, and cancelled on destroy.
 */
package com.lanrenia.sdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.verifycode.SmsCodeTimer;

/**
 * 绑定手机号界面(绑定和换绑动作界面)
 */
public class BindPhoneFragment extends ChildFragment implements BindPhoneContract.View {
    /**
     * 手机绑定\换绑输入
     */
    private View phoneTabView;
    /**
     * 换绑手机动作界面
     */
    private View changeBindLayout;
    private EditText phoneInput, codeInput;
    private ImageButton clearPhoneButton, clearCodeButton;
    private TextView tipsText;
    private TextView changeBindText;
    private Button operateButton, getCodeButton;

    private String sceneTag;//来源场景(如 SCENE_NORMAL、SCENE_GUIDE)
    private String currentStep;//当前步骤(1:绑定,2:换绑入口,3:换绑 验证原手机,4:换绑 绑定新手机)

    private BindPhonePresenter presenter;
    private SmsCodeTimer countdownTimer;

    /**
     * Reads back the values newInstance stored under the same keys, passing each through
     * Preconditions.checkNotNull. If there is no arguments Bundle at all, the block is skipped and
     * both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sceneTag = Preconditions.checkNotNull(getArguments().getString("ARG_SCENETAG"));
            currentStep = Preconditions.checkNotNull(getArguments().getString("ARG_STEP"));
        }
    }

    /**
     * Stores the scene and step under the keys onCreate reads. The step strings compared against
     * in this class and the presenter are "1" to "4".
     */
    public static BindPhoneFragment newInstance(String scene, String step) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", scene);
        args.putString("ARG_STEP", step);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the BindPhonePresenter constructor. The cast means any other BasePresenter type
     * fails with ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((BindPhonePresenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_bind_phone;
    }

    @Override
    protected void init() {
        phoneTabView = findViewById(R.id.sdk7477_ll_tab01);
        tipsText = (TextView) findViewById(R.id.sdk7477_tv_tips);
        phoneInput = (EditText) findViewById(R.id.sdk7477_et_phone);
        codeInput = (EditText) findViewById(R.id.sdk7477_et_code);
        clearPhoneButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletephone);
        clearCodeButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletecode);
        getCodeButton = (Button) findViewById(R.id.sdk7477_btn_getcode);
        operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);
        //换绑动作view
        changeBindLayout = findViewById(R.id.sdk7477_ll_tab02);
        changeBindText = (TextView) findViewById(R.id.sdk7477_tv_change_bind);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter must already be attached before this runs, because the last three lines
        // call it directly.
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_bind_phone);
        phoneInput.setOnFocusChangeListener(focusListener);
        codeInput.setOnFocusChangeListener(focusListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        operateButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        // switchStep calls straight back into a show* method, so the views found in init must
        // exist by now. It also starts a user load whose result later reaches showBoundPhone.
        presenter.start();
        presenter.setScene(sceneTag);
        presenter.switchStep(currentStep);
    }

    /**
     * Stops any running countdown once the fragment is destroyed; the timer is only created after
     * a successful code request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Only the guide scene gets a custom close button, which finishes the activity with
     * RESULT_CANCELED. Every other scene returns null.
     */
    @Override
    public View createOptionsMenu() {
        View customMenu = null;
        if ("SCENE_GUIDE".equals(sceneTag)) {
            customMenu = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_menu_close, null);
            customMenu.findViewById(R.id.sdk7477_ib_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithResult();
                }
            });
        }
        return customMenu;
    }

    /**
     * Shows a field's clear button only while that field has focus and holds non-empty text, and
     * uses GONE otherwise. It reacts to focus changes only, so typing into an already focused
     * empty field does not show the button.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == phoneInput) {
                int visibility = hasFocus && CommonUtils.isNotEmpty(phoneInput.getText().toString())
                        ? View.VISIBLE : View.GONE;
                clearPhoneButton.setVisibility(visibility);
            } else if (v == codeInput) {
                int visibility = hasFocus && CommonUtils.isNotEmpty(codeInput.getText().toString())
                        ? View.VISIBLE : View.GONE;
                clearCodeButton.setVisibility(visibility);
            }
        }
    };

    /**
     * 只处理绑定\换绑输入页面的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == clearPhoneButton) {
                //清空手机输入
                phoneInput.setText("");
            } else if (v == clearCodeButton) {
                //清空验证码输入
                codeInput.setText("");
            } else if (v == getCodeButton) {
                //请求验证码
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showTipToast(R.string.sdk7477_please_enter_your_phone_number);
                } else if (phone.length() != 11) {
                    showTipToast(R.string.sdk7477_please_enter_correct_phone_number);
                } else {
                    // In step 3 the disabled phone field shows the number written by
                    // showBoundPhone. The request therefore uses the phone from presenter.userInfo
                    // instead, which must have loaded. The length check above still runs on the
                    // displayed text.
                    if ("3".equals(currentStep)) {
                        //先验证原手机号获取验证码,手机输入显示为原手机号,禁止输入
                        phone = presenter.userInfo.getPhone();
                    }
                    // Type 1 is sent for every code request from this screen. The countdown starts
                    // only when the presenter reports success.
                    presenter.sendVerifyCode(true, phone, 1);
                }
            } else if (v == operateButton) {
                //绑定(当前手机)\换绑(原手机)\换绑(新手机)验证
                String phone = phoneInput.getText().toString().trim();
                String verifyCode = codeInput.getText().toString().trim();
                //手机号和验证码的合法判断
                if (TextUtils.isEmpty(phone)) {
                    showTipToast(R.string.sdk7477_please_enter_your_phone_number);
                } else if (TextUtils.isEmpty(verifyCode)) {
                    showTipToast(R.string.sdk7477_please_enter_verify_code);
                } else if (phone.length() != 11) {
                    showTipToast(R.string.sdk7477_please_enter_correct_phone_number);
                } else {
                    // The step picks the call: 1 binds, 3 verifies the old phone, and 4 binds the
                    // new one. The presenter's success callbacks then move the screen on through
                    // the show* methods.
                    if ("1".equals(currentStep)) {
                        //绑定手机
                        presenter.bindPhone(true, true, phone, verifyCode, sceneTag);
                    } else if ("3".equals(currentStep)) {
                        //验证原手机号,使用原手机号
                        phone = presenter.userInfo.getPhone();
                        // Sends the full stored phone with type 1, the same type used when the
                        // code was requested.
                        presenter.verifyOldPhone(true, phone, 1, verifyCode);
                    } else if ("4".equals(currentStep)) {
                        //验证新手机号进行绑定
                        presenter.changeBoundPhone(true, true, phone, verifyCode);
                    }
                }
            } else {
                Logger.log("unknown click listener");
            }
        }
    };

    /**
     * 切换到手机绑定\换绑
     */
    @Override
    public void showPhoneTab() {
        // Prepares the input tab for a fresh bind. It re-enables the phone field that
        // showVerifyOldPhone disables and clears both inputs. It does not touch currentStep, so
        // showNewPhoneStep sets step 4 before calling it.
        phoneTabView.setVisibility(View.VISIBLE);
        changeBindLayout.setVisibility(View.GONE);
        tipsText.setText(R.string.sdk7477_bind_phone_improve_safety);
        operateButton.setText(R.string.sdk7477_done);
        phoneInput.setEnabled(true);
        phoneInput.setText("");
        codeInput.setText("");
    }

    /**
     * 切换到换绑入口界面
     */
    @Override
    public void showChangeBindEntry() {
        // Records step 2 and swaps the visible group to the change-bind text.
        currentStep = "2";
        changeBindLayout.setVisibility(View.VISIBLE);
        phoneTabView.setVisibility(View.GONE);
    }

    /**
     * 开始验证原手机号
     */
    @Override
    public void showVerifyOldPhone() {
        // Disables the phone field so the number placed there by showBoundPhone cannot be edited.
        // The code field is left as it is.
        currentStep = "3";
        phoneTabView.setVisibility(View.VISIBLE);
        changeBindLayout.setVisibility(View.GONE);
        tipsText.setText(R.string.sdk7477_verify_your_old_phone_number);
        phoneInput.setEnabled(false);
        operateButton.setText(R.string.sdk7477_next_step);
    }

    /**
     * 验证原手机号成功,进行第四步
     */
    @Override
    public void showNewPhoneStep() {
        // Resets the countdown left over from the old-phone code before showPhoneTab clears the
        // inputs for the new number.
        currentStep = "4";
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
        showPhoneTab();
        setActivityTitle(R.string.sdk7477_title_bind_new_phone);
    }

    /**
     * 显示已绑定的手机号及换绑入口
     */
    @Override
    public void showBoundPhone(String number) {
        // Formats the number into the change-bind text and turns its last two characters into a
        // link. Clicking the link enters step 3 and calls this method again with
        // presenter.userInfo.getShowPhone(). Every call also writes the number into phoneInput.
        // Because the presenter calls this after each user load, the phone field is filled even in
        // step 1.
        String contents = String.format(getString(R.string.sdk7477_change_bind_mobile), number);
        SpannableString spannableString = new SpannableString(contents);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //执行换绑操作
                showVerifyOldPhone();
                showBoundPhone(presenter.userInfo.getShowPhone());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getColor(R.color.sdk7477_colorAccent));
                ds.setUnderlineText(true);//下划线
                ds.clearShadowLayer();
            }
        };
        //最后两个字可点击
        spannableString.setSpan(clickableSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //此行代码一定要添加，否则后面的事件不起作用
        changeBindText.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击背景
        changeBindText.setHighlightColor(Color.TRANSPARENT);
        changeBindText.setText(spannableString);
        phoneInput.setText(number);
    }

    @Override
    public void startCountdown() {
        // Creates the timer once, with 120000 ms in total and 1000 ms ticks (120 one-second
        // ticks), bound to both inputs and the get-code button. Later successful requests restart
        // the same instance.
        if (countdownTimer == null) {
            countdownTimer = new SmsCodeTimer(120000L, 1000L);
            countdownTimer.bind(mContext, phoneInput, codeInput, getCodeButton);
        }
        countdownTimer.startCountDown();
    }

    @Override
    public void showNextStep() {
        // Used after a successful bind in the guide scene; it finishes the activity without
        // passing a result code.
        finishActivity();
    }

    public void closeWithResult() {
        finishActivity(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    /**
     * Presenter callbacks check this before touching views. isAdded turns false once the fragment
     * is detached, so late replies are ignored.
     */
    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    /**
     * A null or empty message shows no toast, but the countdown is reset on every error.
     */
    @Override
    public void showError(String error) {
        if (CommonUtils.isNotEmpty(error)) {
            showTipToast(error);
        }
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
    }

    /**
     * Stores the presenter after Preconditions.checkNotNull; the click handlers and onViewCreated
     * call it without further null checks.
     */
    public void attachPresenter(BindPhonePresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
