/*
 * Presenter contract whose start hook does nothing unless overridden.
 */
package com.lanrenia.sdk.mvp;
public interface BasePresenter { default void start() {} }
