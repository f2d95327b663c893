/*
 * Hosts child pages in its own child FragmentManager and routes their messages. On attach it
 * registers itself with the host activity. loadChildFragment makes this container the child's
 * listener, so a child's onChildMessage goes through onChildFragmentInteraction to navigate, which
 * subclasses override to map the first argument to a page and load it. The child back stack
 * decides isRootFragment, and popChildFragment or clearChildFragments unwind it. The childFragment
 * field tracks the attached child and receives forwarded title changes.
 */
package com.lanrenia.android.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Logger;

/**
 * 子页面容器: 在自己的子FragmentManager中加载ChildFragment, 并把子页面消息交给navigate处理
 */
public abstract class ContainerFragment extends BaseFragment implements ChildFragment.ChildListener {

    /**
     * 宿主activity需实现: 接收页面消息, 并记录当前容器
     */
    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
        void onTargetFragmentChanged(ContainerFragment fragment);
    }

    /**
     * 当前显示的子页面
     */
    protected ChildFragment childFragment;
    protected String fragmentTag;
    protected Bundle args;

    @Override
    public void onAttach(Context context) {
        // The host context must implement OnFragmentInteractionListener; otherwise the cast after
        // this call throws ClassCastException.
        super.onAttach(context);
        // 告诉宿主当前容器, 子页面消息、返回键、activity结果都交给它
        ((OnFragmentInteractionListener) context).onTargetFragmentChanged(this);
    }

    /**
     * 是否已在第一个子页面(子返回栈为空)
     */
    public boolean isRootFragment() {
        // Counts only entries added with addToBackStack. A child loaded with backStack false adds
        // none, so replacing pages that way keeps this true.
        return getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    public boolean isBackStackEmpty() {
        return isRootFragment();
    }

    public void popChildFragment() {
        getChildFragmentManager().popBackStack();
        hideSoftInput();
    }

    /**
     * 清空子页面返回栈
     */
    public void clearChildFragments() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which returns to the state
        // before the first back-stack entry.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 在容器中加载子页面
     *
     * @param fragment  子页面
     * @param tag       子页面tag
     * @param backStack 是否加入返回栈
     */
    public void loadChildFragment(ChildFragment fragment, String tag, boolean backStack) {
        Logger.debug("loadChildFragment " + tag);
        fragment.setChildListener(this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // 与之前排队的清空一起执行: 被清出的子页面不会在移除途中再次启动
        ft.setAllowOptimization(true);
        ft.replace(R.id.sdk7477_fragment_container, fragment, tag);
        // With backStack false, the replaced child is removed for good and Back cannot return to
        // it.
        if (backStack) {
            ft.addToBackStack(tag);
        }
        // Unlike commit(), this does not throw after the state has been saved, but the transaction
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 子页面消息(经宿主activity转来)
     */
    public void onChildFragmentInteraction(String... args) {
        navigate(args);
    }

    /**
     * 按tag打开子页面, 由子类实现路由
     */
    public void navigate(String... args) {
        Logger.warn("unknown child fragment tag:" + args[0]);
    }

    public void setChildFragment(ChildFragment childFragment) {
        this.childFragment = childFragment;
    }

    public void showChildFragment(ChildFragment childFragment) {
        this.childFragment = childFragment;
    }

    @Override
    public void onChildMessage(String... params) {
        onChildFragmentInteraction(params);
    }

    @Override
    public void onChildAttached(ChildFragment childFragment) {
        // Skips repeat callbacks for the child already tracked; both calls below only assign the
        // field here.
        if (this.childFragment != childFragment) {
            setChildFragment(childFragment);
            showChildFragment(childFragment);
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        if (childFragment != null) {
            childFragment.onTitleChanged(title, color);
        }
    }
}
