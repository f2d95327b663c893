/*
 * Hosts a navigation list beside a container for child screens and serves as the view for a
 * NavigationPresenter, which must be bound through setPresenter or bindPresenter before
 * onViewCreated calls presenter.start(). The presenter answers through showNavigation, which fills
 * or refreshes the adapter, selects the first entry and requests the personal screen; clicks on
 * the list mark the row selected and hand the entry to the presenter. The show* methods request
 * screens by tag through mListener.onFragmentInteraction, and openFragment maps a tag plus string
 * arguments to a child fragment with its presenter, or to a new SDKActivity. showChildFragment
 * records the current child and updates the back button and toolbar menu to match it.
 */
package com.lanrenia.sdk.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.android.app.ParentFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.giftbag.GiftbagDetailFragment;
import com.lanrenia.sdk.android.app.giftbag.GiftbagFragment;
import com.lanrenia.sdk.android.app.giftbag.GiftbagPresenter;
import com.lanrenia.sdk.android.app.web.WebFragment;
import com.lanrenia.sdk.android.app.web.WebX5Fragment;
import com.lanrenia.sdk.auth.PasswordFragment;
import com.lanrenia.sdk.auth.PasswordPresenter;
import com.lanrenia.sdk.account.ActiveFragment;
import com.lanrenia.sdk.account.ActivePresenter;
import com.lanrenia.sdk.account.BindPhoneFragment;
import com.lanrenia.sdk.account.BindPhonePresenter;
import com.lanrenia.sdk.account.ChangePwdFragment;
import com.lanrenia.sdk.account.ChangePwdPresenter;
import com.lanrenia.sdk.account.MessageFragment;
import com.lanrenia.sdk.account.MessagePresenter;
import com.lanrenia.sdk.account.PersonalFragment;
import com.lanrenia.sdk.account.PersonalPresenter;
import com.lanrenia.sdk.account.RealAuthFragment;
import com.lanrenia.sdk.account.RealAuthPresenter;
import com.lanrenia.sdk.account.VirtualCoinFragment;
import com.lanrenia.sdk.account.VirtualCoinPresenter;
import com.lanrenia.sdk.data.model.NavigationInfo;
import com.lanrenia.sdk.data.model.GiftbagFilterType;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.help.HelpFragment;
import com.lanrenia.sdk.help.HelpPresenter;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.util.Logger;

import java.util.List;

public class NavigationFragment extends ParentFragment implements NavigationContract.View {

    private TextView titleView;
    private ImageButton backButton;
    private ListView listView;
    private FrameLayout containerLayout;
    private NavigationAdapter adapter;
    private NavigationPresenter presenter;

    /**
     * Casts to NavigationPresenter, so any other BasePresenter type fails here with a
     * ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((NavigationPresenter) presenter);
    }

    /**
     * Title and tag are written into the caller's bundle, which must be non-null, and that same
     * bundle becomes the fragment's arguments; onCreate reads both keys back from it.
     */
    public static NavigationFragment newInstance(String title, String fragmentTag, Bundle args) {
        NavigationFragment fragment = new NavigationFragment();
        args.putString("KEY_FRAGMENT_TITLE", title);
        args.putString("KEY_FRAGMENT_TAG", fragmentTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; mTitle,
        // fragmentTag and args then keep whatever values they already had.
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
            fragmentTag = getArguments().getString("KEY_FRAGMENT_TAG");
            args = getArguments();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_falf;
    }

    /**
     * Stores the views that the click handlers, showChildFragment and onTitleChanged use later.
     */
    @Override
    protected void init() {
        backButton = (ImageButton) findViewById(R.id.sdk7477_actionbar_ib_back);
        titleView = (TextView) findViewById(R.id.sdk7477_actionbar_tv_title);
        containerLayout = (FrameLayout) findViewById(R.id.sdk7477_actionbar_fl_container);
        listView = (ListView) findViewById(R.id.sdk7477_lv_container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityTitle("");

        // The back button starts hidden; showChildFragment shows it once the current child is not
        // the root.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current child gets the first chance to handle back; only if there is none or
                // it returns false does the root case finish the activity, while any other case
                // pops the child. onBackPressed repeats the same order.
                if (childFragment == null || !childFragment.onBackPressed()) {
                    if (isRootFragment()) {
                        finishActivity();
                        Logger.debug("finishActivity");
                    } else {
                        popChildFragment();
                        Logger.debug("popChildFragment");
                    }
                }
            }
        });

        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Update the view and the model
                adapter.selectItem(position);
                // The row is selected before the presenter sees the click, so the clicked row
                // already shows its selected icon whatever screen the presenter opens.
                presenter.onNavigationClick(adapter.getNavigation(position));
            }
        });

        // A presenter that was never bound makes this call throw a NullPointerException.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {

        if (childFragment == null || !childFragment.onBackPressed()) {
            if (isRootFragment()) {
                finishActivity();
                Logger.debug("finishActivity");
            } else {
                popChildFragment();
                Logger.debug("popChildFragment");
            }
        }
        // Always reports the back press as handled, including after finishing the activity.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees the result first, then the current child, if any, gets the same
        // request code, result code and data.
        presenter.handleActivityResult(requestCode, resultCode);
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to its activity.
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
        // Only messages that pass CommonUtils.isNotEmpty are shown as a toast.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void showNavigation(List<NavigationInfo> datas) {

        // The first call wraps the given list in a new adapter; later calls copy the new entries
        // into the list the adapter already holds.
        if (adapter == null) {
            adapter = new NavigationAdapter(mContext, datas, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(datas);
        }
        // With an empty list selectItem(0) marks nothing, but the personal screen is still
        // requested.
        adapter.selectItem(0);
        showPersonal();
    }

    @Override
    public void showPersonal() {
        // The request is skipped when the current child's tag is already PersonalFragment; unlike
        // showGiftbags and showHelp, no children are cleared here, because openFragment clears
        // them in its PersonalFragment branch.
        if (childFragment == null || !childFragment.getTag().equals("PersonalFragment")) {
            mListener.onFragmentInteraction("PersonalFragment");
        }
    }

    @Override
    public void showGiftbags() {
        if (childFragment == null || !childFragment.getTag().equals("GiftbagFragment")) {
            //clear all child fragment
            clearChildFragment();
            // The extra strings are "0" and the FRESH_GIFTBAG filter value; in openFragment's
            // GiftbagFragment branch these positions feed the showFragment flag and the parsed
            // integer argument.
            mListener.onFragmentInteraction("GiftbagFragment", "0", String.valueOf(GiftbagFilterType.FRESH_GIFTBAG));
        }
    }

    @Override
    public void showHelp() {
        if (childFragment == null || !childFragment.getTag().equals("HelpFragment")) {
            //clear all child fragment
            clearChildFragment();
            mListener.onFragmentInteraction("HelpFragment");
        }
    }

    @Override
    public void showWeb(String title, String url) {
        //clear all child fragment
        clearChildFragment();
        // No check against the current child here, so every call clears the children and requests
        // the page again.
        mListener.onFragmentInteraction("WebFragment", "0", title, url);
    }

    public void bindPresenter(NavigationPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        // The colour argument is ignored; only the text changes.
        titleView.setText(title);
    }

    @Override
    public void openFragment(String... uri) {
        // uri[0] is always the tag and is stored in fragmentTag even when no branch matches, in
        // which case nothing else happens. The other positions differ by branch: where a branch
        // passes "1".equals or "1".endsWith(uri[1]) to showFragment, uri[1] decides the third
        // argument. Branches read up to uri[5], so a shorter array throws
        // ArrayIndexOutOfBoundsException. Example: ("GiftbagFragment", "0", "2") opens
        // GiftbagFragment.newInstance(2) with the flag false.
        fragmentTag = uri[0];
        if ("PersonalFragment".equals(fragmentTag)) {
            //clear all child fragment
            clearChildFragment();
            PersonalFragment fragment = PersonalFragment.newInstance();
            // Each presenter is built with its fragment and the repositories from
            // RepositoryProvider, and is not assigned to anything in this method.
            new PersonalPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideMessageRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),
                    fragment);
            showFragment(fragment, fragmentTag, false);
        } else if ("ActiveFragment".equals(fragmentTag)) {
            ActiveFragment fragment = ActiveFragment.newInstance(uri[2]);
            new ActivePresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),
                    RepositoryProvider.provideSms(mContext),
                    fragment);
            showFragment(fragment, fragmentTag, "1".equals(uri[1]));
        } else if ("PasswordFragment".equals(fragmentTag)) {
            PasswordFragment fragment = PasswordFragment.newInstance(uri[2], uri[3], uri[4]);
            new PasswordPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    fragment);
            showFragment(fragment, fragmentTag, "1".equals(uri[1]));
        } else if ("VirtualCoinFragment".equals(fragmentTag)) {
            // Takes no values from uri beyond the tag and uses the two-argument showFragment.
            VirtualCoinFragment fragment = VirtualCoinFragment.newInstance("", "");
            new VirtualCoinPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideApiService(mContext),
                    fragment);
            showFragment(fragment, fragmentTag);
        } else if ("MessageFragment".equals(fragmentTag)) {
            MessageFragment fragment = MessageFragment.newInstance();
            new MessagePresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideMessageRepository(mContext),
                    fragment);
            showFragment(fragment, fragmentTag);
        } else if ("ChangePwdFragment".equals(fragmentTag)) {
            ChangePwdFragment fragment = ChangePwdFragment.newInstance();
            new ChangePwdPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    fragment);
            showFragment(fragment, fragmentTag);
        } else if ("BindEmailFragment".equals(fragmentTag)) {
            // The BindEmailFragment tag opens a BindPhoneFragment, and here uri[1] is passed as a
            // fragment argument rather than read as a showFragment flag.
            BindPhoneFragment fragment = BindPhoneFragment.newInstance("SCENE_NORMAL", uri[1]);
            new BindPhonePresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSms(mContext),
                    fragment);
            showFragment(fragment, fragmentTag);
        } else if ("RealauthFragment".equals(fragmentTag)) {
            RealAuthFragment fragment = RealAuthFragment.newInstance(uri[2], uri[3], uri[4]);
            new RealAuthPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideSwitchRepository(mContext),
                    fragment);
            showFragment(fragment, fragmentTag, "1".equals(uri[1]));
        } else if ("GiftbagFragment".equals(fragmentTag)) {
            GiftbagFragment fragment = GiftbagFragment.newInstance(Integer.parseInt(uri[2]));
            new GiftbagPresenter(
                    RepositoryProvider.provideUserRepository(mContext),
                    RepositoryProvider.provideGiftbagRepository(mContext),
                    fragment);
            // "1".endsWith(x) is true when x is "1" and also when x is an empty string.
            showFragment(fragment, fragmentTag, "1".endsWith(uri[1]));
        } else if ("GiftbagDetailFragment".equals(fragmentTag)) {
            GiftbagDetailFragment fragment = GiftbagDetailFragment.newInstance(uri[2], uri[3], uri[4], uri[5]);
            // Needs six entries (uri[2] to uri[5]) and creates no presenter.
            showFragment(fragment, fragmentTag, "1".endsWith(uri[1]));
        } else if ("WebFragment".equals(fragmentTag)) {
            WebFragment fragment = WebFragment.newInstance(uri[2], uri[3]);
            showFragment(fragment, fragmentTag, "1".endsWith(uri[1]));
        } else if ("HelpFragment".equals(fragmentTag)) {
            HelpFragment fragment = HelpFragment.newInstance();
            new HelpPresenter(
                    RepositoryProvider.provideHelpRepository(mContext),
                    RepositoryProvider.provideUserRepository(mContext),
                    fragment);
            // The flag is false whatever uri[1] holds.
            showFragment(fragment, fragmentTag, false);
        } else if ("WebX5Fragment".equals(fragmentTag)) {
            WebX5Fragment fragment = WebX5Fragment.newInstance(uri[2], uri[3]);
            showFragment(fragment, fragmentTag, "1".endsWith(uri[1]));
        } else if ("BrowserX5Fragment".equals(fragmentTag)) {
            // Instead of a child, this starts a new fullscreen, non-cancelable SDKActivity that
            // hosts "EmptyFragment" with this tag as its child. Here uri[1] is the title and
            // uri[2] to uri[4] go in as string extras for the home URL and the two bar settings.
            // The BrowserFragment branch below differs only in the tag it passes.
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
            intent.putExtra("KEY_CHILD_FRAGMENT_TAG", fragmentTag);
            intent.putExtra("KEY_TITLE", uri[1]);

            Bundle bundle = new Bundle();
            bundle.putString("ARG_HOME_URL", uri[2]);
            bundle.putString("ARG_ISSHOWTOPBAR", uri[3]);
            bundle.putString("ARG_ISSHOWBOMBAR", uri[4]);
            intent.putExtras(bundle);

            startActivity(intent);
        } else if ("BrowserFragment".equals(fragmentTag)) {
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
            intent.putExtra("KEY_CHILD_FRAGMENT_TAG", fragmentTag);
            intent.putExtra("KEY_TITLE", uri[1]);

            Bundle bundle = new Bundle();
            bundle.putString("ARG_HOME_URL", uri[2]);
            bundle.putString("ARG_ISSHOWTOPBAR", uri[3]);
            bundle.putString("ARG_ISSHOWBOMBAR", uri[4]);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    @Override
    public void showChildFragment(final ChildFragment fragment) {
        // The toolbar container is emptied before the new child's menu is added, so a menu from
        // the previous child never stays; a child whose createOptionsMenu returns null leaves the
        // container empty.
        this.childFragment = fragment;
        backButton.setVisibility(isRootFragment() ? View.GONE : View.VISIBLE);
        containerLayout.removeAllViews();
        View menu = childFragment.createOptionsMenu();
        if (menu != null) {
            containerLayout.addView(menu);
        }
    }
}
