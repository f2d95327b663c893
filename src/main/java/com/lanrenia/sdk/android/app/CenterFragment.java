/*
 * Hosts the SDK's account screens in one container fragment with its own action bar (back button,
 * logo, title and a slot for the child's menu view) and swaps child fragments beneath it. When its
 * view is created it hands its starting tag to CenterPresenter, which answers by calling one of
 * the go* methods. Each go* method sends a tag through mListener; with SDKActivity as the
 * listener, tags it does not build itself come back into onChildFragmentInteraction, where a child
 * fragment and its presenter are created and loaded. Back presses, from the on-screen button or
 * the system, go to the current child first and then either pop the child stack or close the
 * activity. The arguments Bundle is shared state: it carries the title, the starting tag and the
 * scene values that several go* methods read.
 */
package com.lanrenia.sdk.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.android.app.ContainerFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.auth.AccountPresenter;
import com.lanrenia.sdk.auth.AccountTypeFragment;
import com.lanrenia.sdk.auth.AccountTypePresenter;
import com.lanrenia.sdk.auth.FastInFragment;
import com.lanrenia.sdk.auth.FastInPresenter;
import com.lanrenia.sdk.auth.ForgotPwdFragment;
import com.lanrenia.sdk.auth.ForgotPwdPresenter;
import com.lanrenia.sdk.auth.LoginResultFragment;
import com.lanrenia.sdk.auth.LoginResultPresenter;
import com.lanrenia.sdk.auth.MobileLoginFragment;
import com.lanrenia.sdk.auth.OneKeyLoginFragment;
import com.lanrenia.sdk.auth.OneKeyLoginPresenter;
import com.lanrenia.sdk.auth.PasswordFragment;
import com.lanrenia.sdk.auth.PasswordPresenter;
import com.lanrenia.sdk.auth.RegisterFragment;
import com.lanrenia.sdk.auth.RegisterPresenter;
import com.lanrenia.sdk.auth.LoginFragment;
import com.lanrenia.sdk.auth.UserListPresenter;
import com.lanrenia.sdk.account.RealAuthFragment;
import com.lanrenia.sdk.account.RealAuthPresenter;
import com.lanrenia.sdk.account.ActiveFragment;
import com.lanrenia.sdk.account.ActivePresenter;
import com.lanrenia.sdk.account.BindPhoneFragment;
import com.lanrenia.sdk.account.BindPhonePresenter;
import com.lanrenia.sdk.account.PersonalFragment;
import com.lanrenia.sdk.account.PersonalPresenter;
import com.lanrenia.sdk.android.app.web.WebFragment;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.exit.ExitFragment;
import com.lanrenia.sdk.exit.ExitPresenter;
import com.lanrenia.sdk.help.HelpFragment;
import com.lanrenia.sdk.help.HelpPresenter;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.data.model.UserInfo;

public class CenterFragment extends ContainerFragment implements CenterContract.View {

    /**
     * Action-bar views, all assigned in init; showChildFragment, setActionBarVisible and the back
     * listener use them without null checks.
     */
    private LinearLayout actionBarRoot;
    private ImageButton backButton;
    private ImageView logoView;
    private TextView titleView;
    private FrameLayout containerLayout;

    /**
     * Set through setPresenter when CenterPresenter's constructor runs. onViewCreated calls it
     * unguarded, so the presenter must exist before the view is created, as SDKActivity does by
     * building the presenter before showFragment.
     */
    private CenterPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Only a CenterPresenter fits here; any other BasePresenter fails the cast with
        // ClassCastException.
        bindPresenter((CenterPresenter)presenter);
    }

    /**
     * Writes the title and starting tag into the caller's own extras Bundle and uses that same
     * Bundle as the arguments. So extras must not be null, and any other keys the caller put in,
     * such as ARG_SCENETAG, reach the go* methods through args.
     */
    public static CenterFragment newInstance(String title, String childFragmentTag, Bundle extras) {
        CenterFragment fragment = new CenterFragment();
        extras.putString("KEY_FRAGMENT_TITLE", title);
        extras.putString("KEY_FRAGMENT_TAG", childFragmentTag);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the arguments into inherited fields. Without arguments, mTitle, fragmentTag and
        // args stay unset, and args is read later by goActive, goBindEmail and goRealauth.
        if(getArguments() != null) {
            mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
            fragmentTag = getArguments().getString("KEY_FRAGMENT_TAG");
            args = getArguments();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_center;
    }

    @Override
    protected void init() {
        actionBarRoot = (LinearLayout) findViewById(R.id.sdk7477_actionbar_root);
        backButton = (ImageButton) findViewById(R.id.sdk7477_actionbar_ib_back);
        logoView = (ImageView) findViewById(R.id.sdk7477_actionbar_img_logo);
        titleView = (TextView) findViewById(R.id.sdk7477_actionbar_tv_title);
        containerLayout = (FrameLayout) findViewById(R.id.sdk7477_actionbar_fl_container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(mTitle);
        actionBarRoot.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child gets the first chance to consume the press. If it does not, and the
                // current child is not the root of the stack, the child stack is popped.
                boolean interrupt = false; // default not interrupt
                if (childFragment != null) {
                    interrupt = childFragment.onBackPressed();
                }
                // if interrupt by child
                if (interrupt) {
                    return; // return now
                }
                if (isRootFragment()) {
                    Logger.debug("finishActivity");
                } else {
                    popChildFragment();
                    Logger.debug("popChildFragment");
                }
            }
        });

        // The logo is shown and the title text is hidden, although onTitleChanged still keeps
        // titleView's text current.
        logoView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);

        // navigate runs after the views and back listener are set up, because it can call a go*
        // method at once that leads to a child being loaded. fragmentTag here is still the
        // starting tag from the arguments; for example, DESTINATION_LOGIN makes the presenter load
        // the stored user first.
        presenter.start();
        presenter.navigate(mContext, fragmentTag);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Receives title changes that SDKActivity.onTitleChanged forwards and writes them into the
        // action-bar text view.
        titleView.setText(title);
    }

    @Override
    public void showChildFragment(ChildFragment fragment) {
        Logger.debug(fragment);
        // Records the new child so that back presses and activity results reach it; the back
        // button is hidden only while this child is the root of the stack.
        this.childFragment = fragment;
        backButton.setVisibility(isRootFragment() ? View.GONE : View.VISIBLE);
        // The previous child's menu view is removed first, so a child whose createOptionsMenu
        // returns null leaves the slot empty.
        containerLayout.removeAllViews();
        View menu = fragment.createOptionsMenu();
        if (menu != null) {
            containerLayout.addView(menu);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every path, so SDKActivity.onBackPressed never reaches its own
        // pop-or-finish logic while this fragment is its container.
        boolean interrupt = false; // default not interrupt
        if(childFragment != null){
            interrupt = childFragment.onBackPressed();
        }
        // if interrupt by child
        if (interrupt) {
            return true; // intercept event
        }
        if (isRootFragment()) {
            Logger.debug("finishActivity");
            // Reads the starting tag from the arguments, not the fragmentTag field, because
            // onChildFragmentInteraction overwrites that field with each child tag. So a center
            // opened for DESTINATION_LOGIN still reports the cancel after moving on to, say,
            // UnameFragment, as long as SDK7477.isLoginSuccess is false.
            if ("DESTINATION_LOGIN".equals(getArguments().getString("KEY_FRAGMENT_TAG")) && !SDK7477.isLoginSuccess) {
                SDK7477Notifier.getInstance().getLoginNotifier().onCancel(); // login screen closed = login cancelled
            }
            // finishActivity is called with RESULT_CANCELED whether or not the login notifier was
            // told.
            finishActivity(Activity.RESULT_CANCELED);
        } else {
            popChildFragment();
            Logger.debug("popChildFragment");
        }
        return true; // intercept event
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees the result first, then the current child, which also receives the
        // Intent; with no child, only the presenter is told.
        presenter.handleActivityResult(requestCode, resultCode);
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when the bar is already in the requested state; when hiding, any state other
     * than VISIBLE counts as already hidden. Example: setActionBarVisible(false) with the bar GONE
     * or INVISIBLE returns at once, while with the bar VISIBLE the bar gets alpha 0 through
     * animate() and becomes GONE.
     */
    private void setActionBarVisible(boolean visible) {
        if(   (visible && actionBarRoot.getVisibility() == View.VISIBLE)
                || (!visible && actionBarRoot.getVisibility() != View.VISIBLE)) {
            return;
        }
        int v = visible ? View.VISIBLE : View.GONE;
        float a = visible ? 1 : 0;
        actionBarRoot.animate().alpha(a);
        actionBarRoot.setVisibility(v);
    }

    @Override
    public boolean isViewAdded() {
        // CenterPresenter checks this before touching the view in its asynchronous callbacks, so a
        // result that arrives after the fragment is removed is dropped.
        return this.isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if(active) {
            // Shows the localized please-wait text; CenterPresenter turns this on only when its
            // showLoadingUI flag is true.
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showTip(String message) {
        // A message that CommonUtils.isNotEmpty rejects produces no toast, so an error callback
        // without text stays silent.
        if(CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void goCateopt() {
        // Each go* method sends [tag, "0", extras...] through mListener. When the tag comes back
        // into onChildFragmentInteraction, the "0" makes the load flag false.
        mListener.onFragmentInteraction("CateoptFragment", "0");
    }

    @Override
    public void goFastIn() {
        mListener.onFragmentInteraction("FastInFragment", "0");
    }

    @Override
    public void goUname() {
        mListener.onFragmentInteraction("UnameFragment", "0");
    }

    @Override
    public void goMobile() {
        // SCENE_PWD arrives there as args[2] and becomes MobileLoginFragment's scene argument.
        mListener.onFragmentInteraction("MobileFragment", "0", "SCENE_PWD");
    }

    @Override
    public void goExit() {
        mListener.onFragmentInteraction("ExitFragment", "0");
    }

    @Override
    public void goActive() {
        // The scene tag comes from the Bundle given to newInstance; if the caller never set
        // ARG_SCENETAG, getString returns null and that null is passed on as args[2].
        String sceneTag = args.getString("ARG_SCENETAG");
        mListener.onFragmentInteraction("ActiveFragment", "0", sceneTag);
    }

    @Override
    public void goBindEmail() {
        String sceneTag = args.getString("ARG_SCENETAG");
        // onChildFragmentInteraction builds a BindPhoneFragment for this tag, with the scene tag
        // and "1" as its two arguments.
        mListener.onFragmentInteraction("BindEmailFragment", "0", sceneTag, "1");
    }

    @Override
    public void goRealauth() {
        String sceneTag = args.getString("ARG_SCENETAG");
        // The two empty strings fill args[3] and args[4], the last two arguments of
        // RealAuthFragment.newInstance.
        mListener.onFragmentInteraction("RealauthFragment", "0", sceneTag, "", "");
    }

    @Override
    public void goOneKeyLogin() {
        mListener.onFragmentInteraction("OneKeyLoginFragment", "0");
    }

    public void bindPresenter(CenterPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onChildFragmentInteraction(String... args) {
        this.fragmentTag = args[0];
        if("FastInFragment".equals(fragmentTag)){
            // The fast-login child runs without the action bar; every other branch except
            // AfterInFragment and BrowserFragment turns the bar on.
            setActionBarVisible(false);
            FastInFragment fragment = FastInFragment.newInstance("");
            new FastInPresenter(RepositoryProvider.provideUserRepository(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));

        } else if("CateoptFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            AccountTypeFragment fragment = AccountTypeFragment.newInstance();
            new AccountTypePresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideStatusRepository(mContext),
                    RepositoryProvider.provideAd(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));

        } else if("MobileFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            MobileLoginFragment fragment = MobileLoginFragment.newInstance(args[2]);
            new AccountPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSms(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("UnameFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            LoginFragment fragment = LoginFragment.newInstance();
            new UserListPresenter(RepositoryProvider.provideUserRepository(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("ForgotPwdFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            ForgotPwdFragment fragment = ForgotPwdFragment.newInstance(args[2], args[3]);
            new ForgotPwdPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSms(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("RegisterFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            RegisterFragment fragment = RegisterFragment.newInstance(args[2]);
            new RegisterPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),
                    RepositoryProvider.provideSms(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("PasswordFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            String scene = args[2];
            if("SCENE_NORMAL".equals(scene)){ // only if login scene normal
                clearChildFragments();
            }
            // args[3] and args[4] go straight to PasswordFragment; in any scene other than
            // SCENE_NORMAL, the existing children stay beneath the password screen.
            PasswordFragment fragment = PasswordFragment.newInstance(scene, args[3], args[4]);
            new PasswordPresenter(RepositoryProvider.provideUserRepository(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("BrowserFragment".equals(fragmentTag)) {
            // Opens the page in a new fullscreen SDKActivity instead of as a child here, so this
            // container's stack and action bar are left as they are. In this branch args[1] is the
            // title, not a load flag, and args[2] to args[4] become the home URL and the top-bar
            // and bottom-bar flags.
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
            intent.putExtra("KEY_CHILD_FRAGMENT_TAG", fragmentTag);
            intent.putExtra("KEY_TITLE", args[1]);

            Bundle bundle = new Bundle();
            bundle.putString("ARG_HOME_URL", args[2]);
            bundle.putString("ARG_ISSHOWTOPBAR", args[3]);
            bundle.putString("ARG_ISSHOWBOMBAR", args[4]);
            intent.putExtras(bundle);

            startActivity(intent);
        } else if("AfterInFragment".equals(fragmentTag)) {
            setActionBarVisible(false);
            clearChildFragments();
            // Clears the stack so the result screen replaces whatever children were open. args[2]
            // must parse as an int, or Integer.parseInt throws NumberFormatException.
            LoginResultFragment fragment = LoginResultFragment.newInstance(Integer.parseInt(args[2]));
            new LoginResultPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideAd(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("ExitFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            ExitFragment fragment = ExitFragment.newInstance();
            new ExitPresenter(RepositoryProvider.provideUserRepository(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("ActiveFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            ActiveFragment fragment = ActiveFragment.newInstance(args[2]);
            new ActivePresenter(RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),
                    RepositoryProvider.provideSms(mContext), fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("BindEmailFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            BindPhoneFragment fragment = BindPhoneFragment.newInstance(args[2],args[3]);
            new BindPhonePresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSms(mContext),fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("RealauthFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            RealAuthFragment fragment = RealAuthFragment.newInstance(args[2], args[3], args[4]);
            new RealAuthPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("HelpFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            // Only the user name, taken from args[2], is filled into the UserInfo handed to
            // HelpFragment.
            UserInfo uinfo = new UserInfo();
            uinfo.setUserName(args[2]);
            HelpFragment fragment = HelpFragment.newInstance(uinfo);
            new HelpPresenter(
                    RepositoryProvider.provideHelpRepository(mContext),
                    RepositoryProvider.provideUserRepository(mContext),fragment);

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("OneKeyLoginFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            OneKeyLoginFragment fragment = OneKeyLoginFragment.newInstance();
            new OneKeyLoginPresenter(
                    fragment, RepositoryProvider.provideUserRepository(mContext));

            loadChildFragment(fragment, fragmentTag, "1".endsWith(args[1]));
        } else if("PersonalFragment".equals(fragmentTag)) {
            // a tourist activated from the exit screen: the personal centre
            setActionBarVisible(true);
            clearChildFragments();
            PersonalFragment fragment = PersonalFragment.newInstance();
            new PersonalPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideMessageRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext), fragment);

            // After the stack is cleared, the child is loaded with flag false whatever args[1]
            // holds.
            loadChildFragment(fragment, fragmentTag, false);
        } else if("WebFragment".equals(fragmentTag)) {
            setActionBarVisible(true);
            // No presenter is built for WebFragment; args[2] and args[3] go straight to
            // newInstance.
            loadChildFragment(WebFragment.newInstance(args[2], args[3]), fragmentTag, "1".endsWith(args[1]));
        }
    }
}
