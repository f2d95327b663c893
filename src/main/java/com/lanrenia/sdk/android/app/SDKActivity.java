/*
 * Hosts one container fragment chosen by the inherited fragment tag. EmptyFragment gets a
 * DestinationFragment, CenterFragment a CenterFragment and FalfFragment a NavigationFragment, each
 * created together with its presenter; any other tag finishes the activity. As the interaction
 * listener, it rebuilds the container for those three tags and passes every other tag down to the
 * current container's onChildFragmentInteraction. The current container, reported through
 * onTargetFragmentChanged, also receives back presses, activity results and title changes.
 */
package com.lanrenia.sdk.android.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;

import com.lanrenia.android.app.BaseFragmentActivity;
import com.lanrenia.android.app.ContainerFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.core.ContextManager;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.util.Logger;

public class SDKActivity extends BaseFragmentActivity implements ContainerFragment.OnFragmentInteractionListener {

    public static final String TAG = "SDKActivity";

    /**
     * Set only through onTargetFragmentChanged. While it is null, back presses and title changes
     * skip it and child tags from onFragmentInteraction are dropped.
     */
    private ContainerFragment containerFragment;

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, @StyleRes int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        Logger.debug(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(this);
        setContentView(R.layout.sdk7477_activity);

        // Initialised before any repository below is provided from activityContext.
        ContextManager.init(activityContext);

        // title, childFragmentTag, extras and fragmentTag are inherited fields. The same extras
        // Bundle becomes the container's arguments, and CenterFragment.newInstance adds its title
        // and tag keys into it.
        if ("EmptyFragment".equals(fragmentTag)) {
            //空导航
            DestinationFragment fragment = DestinationFragment.newInstance(title, childFragmentTag, extras);
            new DestinationPresenter(
                    RepositoryProvider.provideUserRepository(activityContext),
                    RepositoryProvider.provideApiService(activityContext),
                    RepositoryProvider.provideSwitchRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        } else if ("CenterFragment".equals(fragmentTag)) {
            CenterFragment fragment = CenterFragment.newInstance(title, childFragmentTag, extras);
            new CenterPresenter(
                    RepositoryProvider.provideUserRepository(activityContext),
                    RepositoryProvider.provideStatusRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        } else if ("FalfFragment".equals(fragmentTag)) {
            NavigationFragment fragment = NavigationFragment.newInstance(title, childFragmentTag, extras);
            new NavigationPresenter(
                    RepositoryProvider.provideNavigationRepository(activityContext),
                    RepositoryProvider.provideUserRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        }  else {
            Logger.error("unknown module fragment tag:" + fragmentTag);
            // An unrecognised tag closes the activity straight away.
            finishSelf();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.debug(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug("SupportFragmentManager.getBackStackEntryCount: " + getBackStackSize());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The container may consume the press, and CenterFragment always does. Otherwise, a single
        // back-stack entry closes the activity, and a deeper stack has all its fragments popped at
        // once.
        boolean interrupt = false; // default not interrupt
        if (containerFragment != null) {
            interrupt = containerFragment.onBackPressed();
        }
        // if interrupt by child
        if (interrupt) {
            return; // return now
        }
        if(isSingleBackStack()){
            Logger.debug("finishSelf");
            finishSelf();
        } else {
            Logger.debug("popFragment");
            popAllFragments();
        }
    }

    public void onNestedFragmentInteraction(String... args) {
    }

    @Override
    public void onTargetFragmentChanged(ContainerFragment fragment) {
        Logger.debug(fragment);
        // Each container reports itself here, so later back presses, results and titles go to the
        // latest one.
        containerFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the current container; CenterFragment passes it on to its presenter and
        // then its child.
        containerFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(this);
        // dynamic config activity layout_params
        if (theme == R.style.SDK7477Theme_Activity_Falf) {
            setWindowScale(0.8, 1.0, 0.6, 1.0);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarded only when there is both a title and a container; CenterFragment shows it in
        // its action-bar title view.
        if(title != null && containerFragment != null) {
            Logger.debug(containerFragment + title.toString());
            containerFragment.onTitleChanged(title, color);
        }
    }

    @Override
    public void onFragmentInteraction(String... args) {
        Logger.debug("goto Fragment Tag: " + args[0]);
        // fragmentTag is overwritten before dispatch, so the inherited field holds the last tag
        // requested, child tags included.
        fragmentTag = args[0];
        if ("EmptyFragment".equals(fragmentTag)) {
            //空导航
            DestinationFragment fragment = DestinationFragment.newInstance(title, childFragmentTag, extras);
            new DestinationPresenter(
                    RepositoryProvider.provideUserRepository(activityContext),
                    RepositoryProvider.provideApiService(activityContext),
                    RepositoryProvider.provideSwitchRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        } else if ("CenterFragment".equals(fragmentTag)) {
            CenterFragment fragment = CenterFragment.newInstance(title, childFragmentTag, extras);
            new CenterPresenter(
                    RepositoryProvider.provideUserRepository(activityContext),
                    RepositoryProvider.provideStatusRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        } else if ("FalfFragment".equals(fragmentTag)) {
            NavigationFragment fragment = NavigationFragment.newInstance(title, childFragmentTag, extras);
            new NavigationPresenter(
                    RepositoryProvider.provideNavigationRepository(activityContext),
                    RepositoryProvider.provideUserRepository(activityContext), fragment);

            showFragment(fragment, fragmentTag, false);
        } else {
            // Child tags are passed down with the whole array, so args[0] is again the tag and the
            // other elements keep their positions.
            Logger.debug("is child fragment tag");
            if(containerFragment != null) {
                containerFragment.onChildFragmentInteraction(args);
            }
        }
    }
}
