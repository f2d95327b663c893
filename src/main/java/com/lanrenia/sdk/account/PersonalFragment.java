/*
 * Renders the personal-center menu, with rows for account, coin, voucher, messages, sharing,
 * password change, phone binding, real-name check and logout. init finds each row's container,
 * icon, remark and button. onViewCreated routes every row's taps to one listener, blanks the icons
 * and remarks, and asks the presenter to refresh, and the presenter fills the rows back through
 * the set...Info methods. A row tap either calls the presenter, opens another screen through
 * mListener.onFragmentInteraction with a route name and string arguments, or starts a system
 * share. The account-switch dialogs either keep the user here or finish the activity and log out.
 */
package com.lanrenia.sdk.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.common.ShareIntent;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.helper.CommonUtils;

public class PersonalFragment extends ChildFragment implements PersonalContract.PersonalView{

    /**
     * Must be bound before onViewCreated and before any row tap, because both use it without a
     * null check.
     */
    private PersonalPresenter presenter;

    /**
     * Saved in onAttach and returned by the getContext override. The dialogs are built with it.
     */
    private Context context;

    private View accountRow;
    private View vcoinRow;
    private View messageRow;
    private View shareRow;
    private View changePwdRow;
    private View bindPhoneRow;
    private View realAuthRow;
    private View logoutRow;
    /**
     * The voucher row has only its container field. No icon, remark or button is looked up for it,
     * so setVoucherInfo can change only its visibility.
     */
    private View voucherRow;

    private ImageView accountIcon;
    private ImageView vcoinIcon;
    private ImageView messageIcon;
    private ImageView shareIcon;
    private ImageView changePwdIcon;
    private ImageView bindPhoneIcon;
    private ImageView realAuthIcon;
    private ImageView logoutIcon;

    private TextView accountRemark;
    private TextView vcoinRemark;
    private TextView messageRemark;
    private TextView shareRemark;
    private TextView changePwdRemark;
    private TextView bindPhoneRemark;
    private TextView realAuthRemark;
    private TextView logoutRemark;

    private ImageButton accountButton;
    private ImageButton vcoinButton;
    private ImageButton messageButton;
    private ImageButton shareButton;
    private ImageButton changePwdButton;
    private ImageButton bindPhoneButton;
    private ImageButton realAuthButton;
    private ImageButton logoutButton;

    /**
     * One listener serves all nine rows and tells them apart by comparing the clicked view with
     * the row fields. A new row needs a branch here and a setOnClickListener call in
     * onViewCreated.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == accountRow) {
                // The presenter decides which tip the account row shows.
                presenter.showTouristBindTip();
            }
            else if (view == vcoinRow) {
                // Opens the web screen with the arguments "1", a localized title and a URL built
                // by the presenter.
                mListener.onFragmentInteraction("WebX5Fragment", "1",
                        getString(R.string.sdk7477_title_my_virtualcoin), presenter.getPayCoinUrl());
            }
            else if (view == messageRow) {
                mListener.onFragmentInteraction("MessageFragment");
            }
            else if (view == shareRow) {
                // Shares a fixed download link as plain text through the system share sheet,
                // without the presenter.
                new ShareIntent.Builder(mActivity).setContentType("text/plain")
                        .setTextContent("https://static.example/apk_download/app/app.apk")
                        .setTitle(getString(R.string.sdk7477_share_7477game)).build().shareBySystem();
            }
            else if (view == changePwdRow) {
                mListener.onFragmentInteraction("ChangePwdFragment");
            }
            else if (view == bindPhoneRow) {
                presenter.showBindStatus();
            }
            else if (view == realAuthRow) {
                // The arguments "1", "SCENE_NORMAL" and two empty strings are passed by position,
                // and the host listener decides what they mean.
                mListener.onFragmentInteraction("RealauthFragment",
                        "1", "SCENE_NORMAL", "", "");
            }
            else if (view == logoutRow) {
                // Logout is not done here. The presenter handles confirmation, and it can respond
                // through showSwitchAccountWarning or showBackGameDialog.
                presenter.confirmSwitchAccount();
            }

           else if (view == voucherRow) {
               mListener.onFragmentInteraction("WebX5Fragment", "1",
                       getString(R.string.sdk7477_title_my_voucher), presenter.getTicketLogUrl());
            }
            else{
               // Reached only for a view that none of the branches above matches.
               Logger.log("unknown click listener");
            }
        }
    };

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a PersonalPresenter fails this cast with a ClassCastException.
        bindPresenter((PersonalPresenter)presenter);
    }

    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Kept for getContext and for the dialogs, which are built with it.
        this.context = context;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns the context saved in onAttach, and null before the first attach.
        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_personal;
    }

    @Override
    protected void init() {

        // Every row field is set here and is used without a null check in onViewCreated and the
        // setters, so each ID must exist in the layout.
        accountRow = findViewById(R.id.sdk7477_rl_account);
        vcoinRow = findViewById(R.id.sdk7477_rl_vcoin);
        messageRow = findViewById(R.id.sdk7477_rl_message);
        shareRow = findViewById(R.id.sdk7477_rl_share);
        changePwdRow = findViewById(R.id.sdk7477_rl_changepwd);
        bindPhoneRow = findViewById(R.id.sdk7477_rl_bindphone);
        realAuthRow = findViewById(R.id.sdk7477_rl_realauth);
        logoutRow = findViewById(R.id.sdk7477_rl_logout);
        voucherRow = findViewById(R.id.sdk7477_rl_voucher);

        accountIcon = (ImageView) findViewById(R.id.sdk7477_img_account);
        vcoinIcon = (ImageView) findViewById(R.id.sdk7477_img_vcoin);
        messageIcon = (ImageView) findViewById(R.id.sdk7477_img_message);
        shareIcon = (ImageView) findViewById(R.id.sdk7477_img_share);
        changePwdIcon = (ImageView) findViewById(R.id.sdk7477_img_changepwd);
        bindPhoneIcon = (ImageView) findViewById(R.id.sdk7477_img_bindphone);
        realAuthIcon = (ImageView) findViewById(R.id.sdk7477_img_realauth);
        logoutIcon = (ImageView) findViewById(R.id.sdk7477_img_logout);

        accountRemark = (TextView) findViewById(R.id.sdk7477_tv_account_remark);
        vcoinRemark = (TextView) findViewById(R.id.sdk7477_tv_vcoin_remark);
        messageRemark = (TextView) findViewById(R.id.sdk7477_tv_message_remark);
        shareRemark = (TextView) findViewById(R.id.sdk7477_tv_share_remark);
        changePwdRemark = (TextView) findViewById(R.id.sdk7477_tv_changepwd_remark);
        bindPhoneRemark = (TextView) findViewById(R.id.sdk7477_tv_bindphone_remark);
        realAuthRemark = (TextView) findViewById(R.id.sdk7477_tv_realauth_remark);
        logoutRemark = (TextView) findViewById(R.id.sdk7477_tv_logout_remark);

        accountButton = (ImageButton) findViewById(R.id.sdk7477_ib_account);
        vcoinButton = (ImageButton) findViewById(R.id.sdk7477_ib_vcoin);
        messageButton= (ImageButton) findViewById(R.id.sdk7477_ib_message);
        shareButton = (ImageButton) findViewById(R.id.sdk7477_ib_share);
        changePwdButton = (ImageButton) findViewById(R.id.sdk7477_ib_changepwd);
        bindPhoneButton = (ImageButton) findViewById(R.id.sdk7477_ib_bindphone);
        realAuthButton = (ImageButton) findViewById(R.id.sdk7477_ib_realauth);
        logoutButton = (ImageButton) findViewById(R.id.sdk7477_ib_logout);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_personal);

        accountRow.setOnClickListener(clickListener);
        vcoinRow.setOnClickListener(clickListener);
        messageRow.setOnClickListener(clickListener);
        shareRow.setOnClickListener(clickListener);
        changePwdRow.setOnClickListener(clickListener);
        bindPhoneRow.setOnClickListener(clickListener);
        realAuthRow.setOnClickListener(clickListener);
        logoutRow.setOnClickListener(clickListener);
        voucherRow.setOnClickListener(clickListener);

        // Icons are hidden with INVISIBLE, which keeps their space, and remarks are blanked before
        // the refresh. Until the presenter answers, the rows show no leftover state.
        accountIcon.setVisibility(View.INVISIBLE);
        vcoinIcon.setVisibility(View.INVISIBLE);
        messageIcon.setVisibility(View.INVISIBLE);
        shareIcon.setVisibility(View.INVISIBLE);
        changePwdIcon.setVisibility(View.INVISIBLE);
        bindPhoneIcon.setVisibility(View.INVISIBLE);
        realAuthIcon.setVisibility(View.INVISIBLE);
        logoutIcon.setVisibility(View.INVISIBLE);

        accountRemark.setText("");
        vcoinRemark.setText("");
        messageRemark.setText("");
        shareRemark.setText("");
        changePwdRemark.setText("");
        bindPhoneRemark.setText("");
        realAuthRemark.setText("");
        logoutRemark.setText("");

        // Needs the presenter bound at this point. The row setters below fill in what was blanked
        // above.
        presenter.refresh();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onBackPressed(){
        // Never consumes the back key, so the host always handles it.
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    @Override
    public boolean isActive() {
        // True while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        }
        else{
            removeLoading();
        }
    }

    @Override
    public void showToast(String message) {
        // Text that CommonUtils.isNotEmpty rejects produces no toast.
        if (CommonUtils.isNotEmpty(message)){
            showTipToast(message);
        }
    }

    @Override
    public void setAccountInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType) {
        accountRow.setVisibility(visibilityForV);
        // 2: tourist account
        if (accountType == 2) {
            // The remark is formatted into a resource string and the last four characters of the
            // result are coloured red. For a 20-character result the span covers positions 16 to
            // 20. The formatted string needs at least four characters, or the span start would be
            // negative.
            String s = String.format(getString(R.string.sdk7477_tourist_), remark);
            SpannableString red = new SpannableString(s);
            red.setSpan(new ForegroundColorSpan(Color.RED), red.length() - 4, red.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountRemark.setText(red);
        } else {
            accountRemark.setText(remark);
        }
        // One line, right-aligned and shortened in the middle, so both ends of a long account
        // remark stay visible.
        accountRemark.setMaxLines(1);
        accountRemark.setGravity(Gravity.END);
        accountRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        accountIcon.setVisibility(visibilityForImg);
        accountButton.setVisibility(visibilityForIB);
    }

    @Override
    public void setVcoinInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType) {
        // Tourist accounts hide the coin row whatever visibilityForV says. Its remark, icon and
        // button are left unchanged in that case.
        if (accountType == 2) {
            vcoinRow.setVisibility(View.GONE);
        }
        else{
            vcoinRow.setVisibility(visibilityForV);
            vcoinRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            vcoinRemark.setText(remark);
            vcoinIcon.setVisibility(visibilityForImg);
            vcoinButton.setVisibility(visibilityForIB);
        }

    }

    @Override
    public void setVoucherInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType) {
        // Only visibility is applied here. The remark, icon and button values are ignored, and for
        // tourist accounts the row is hidden regardless.
        if (accountType == 2) {
            voucherRow.setVisibility(View.GONE);
        }
        else{
            voucherRow.setVisibility(visibilityForV);
        }
    }

    @Override
    public void setMessageInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        // Each row setter from here on does the same thing: it applies the row's visibility,
        // shortens the remark in the middle, sets the remark text, and then applies the icon and
        // button visibility.
        messageRow.setVisibility(visibilityForV);
        messageRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        messageRemark.setText(remark);
        messageIcon.setVisibility(visibilityForImg);
        messageButton.setVisibility(visibilityForIB);
    }

    @Override
    public void setShareInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        shareRow.setVisibility(visibilityForV);
        shareRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        shareRemark.setText(remark);
        shareIcon.setVisibility(visibilityForImg);
        shareButton.setVisibility(visibilityForIB);
    }

    @Override
    public void setChangePwdInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        changePwdRow.setVisibility(visibilityForV);
        changePwdRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        changePwdRemark.setText(remark);
        changePwdIcon.setVisibility(visibilityForImg);
        changePwdButton.setVisibility(visibilityForIB);
    }

    @Override
    public void setBindPhoneInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        bindPhoneRow.setVisibility(visibilityForV);
        bindPhoneRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        bindPhoneRemark.setText(remark);
        bindPhoneIcon.setVisibility(visibilityForImg);
        bindPhoneButton.setVisibility(visibilityForIB);

    }

    @Override
    public void setRealAuthInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        realAuthRow.setVisibility(visibilityForV);
        realAuthRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        realAuthRemark.setText(remark);
        realAuthIcon.setVisibility(visibilityForImg);
        realAuthButton.setVisibility(visibilityForIB);
    }

    @Override
    public void setLogoutInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB) {
        logoutRow.setVisibility(visibilityForV);
        logoutRemark.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        logoutRemark.setText(remark);
        logoutIcon.setVisibility(visibilityForImg);
        logoutButton.setVisibility(visibilityForIB);
    }

    @Override
    public void openActivation() {
        // Opens the activation screen with the arguments "1" and "SCENE_NORMAL". The
        // switch-account dialog's positive button also calls this.
        mListener.onFragmentInteraction("ActiveFragment",
                "1", "SCENE_NORMAL");
    }

    @Override
    public void openBindEmail(String step) {
        // step is passed on unchanged as the only argument of the route.
        mListener.onFragmentInteraction("BindEmailFragment", step);
    }

    @Override
    public void showSwitchAccountWarning() {

        // The positive button sends the user to activation instead of switching. The negative
        // button finishes the activity and then logs out.
        TipsDialog dialog = new TipsDialog(context);
        dialog.setTitle(R.string.sdk7477_warn);
        dialog.setMessage(getString(R.string.sdk7477_switch_account_warning));
        dialog.setPositiveText(getString(R.string.sdk7477_active_now));
        dialog.setNegativeText(getString(R.string.sdk7477_continue_switch));
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openActivation();
            }
        });
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The activity finishes before logout here, the reverse of the order in
                // showBackGameDialog.
                finishActivity();
                SDK7477.getInstance().logout(context);
            }
        });
        // A cancelable dialog can be dismissed without choosing, which leaves the user on this
        // screen with nothing changed.
        dialog.setCancelable(true);
        showDialogFragment(dialog, "TipsDialog");

    }

    @Override
    public void showBackGameDialog(){

        // The positive button only closes the dialog, so the user stays in the game. Only the
        // negative button logs out.
        TipsDialog dialog = new TipsDialog(context);
        dialog.setTitle(R.string.sdk7477_warn);
        dialog.setMessage(getString(R.string.sdk7477_switch_account_warning2));
        dialog.setPositiveText(getString(R.string.sdk7477_back_game));
        dialog.setNegativeText(getString(R.string.sdk7477_continue_switch));
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Logs out first and then finishes the activity.
                SDK7477.getInstance().logout(context);
                finishActivity();
            }
        });
        dialog.setCancelable(true);
        // Both dialogs use the tag "TipsDialog".
        showDialogFragment(dialog, "TipsDialog");

    }

    public void bindPresenter(PersonalPresenter presenter){
        // Preconditions.checkNotNull checks the presenter before it is stored.
        this.presenter = Preconditions.checkNotNull(presenter);
    }


}
