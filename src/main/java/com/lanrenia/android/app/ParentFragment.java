/*
 * Maps older method names onto ContainerFragment. navigate goes to openFragment, and showFragment
 * loads a child, adding it to the back stack by default.
 */
package com.lanrenia.android.app;

/**
 * ContainerFragment的旧成员名: openFragment路由子页面, showFragment加载子页面
 */
public abstract class ParentFragment extends ContainerFragment {

    @Override
    public void navigate(String... args) {
        openFragment(args);
    }

    public void openFragment(String... uri) {
        // Calls the base navigate rather than this.navigate, which would loop back into
        // openFragment.
        super.navigate(uri);
    }

    public void clearChildFragment() {
        clearChildFragments();
    }

    protected void showFragment(ChildFragment fragment, String tag) {
        showFragment(fragment, tag, true);
    }

    protected void showFragment(ChildFragment fragment, String tag, boolean addToBackStack) {
        loadChildFragment(fragment, tag, addToBackStack);
    }
}
