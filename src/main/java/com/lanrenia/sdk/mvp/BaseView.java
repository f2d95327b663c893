/*
 * View contract that receives its presenter through setPresenter.
 */
package com.lanrenia.sdk.mvp;
public interface BaseView<T> { void setPresenter(BasePresenter presenter); }
