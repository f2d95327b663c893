package com.lanrenia.android.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Fragment base that reports itself to its ChildListener on each onCreate, onStart and onResume,
 * so the listener gets onChildAttached several times per start and must tolerate repeats; a
 * listener set after onCreate first hears from onStart.
 */
public abstract class ChildFragment extends BaseFragment {
	public interface ChildListener {
		public void onChildMessage(String... params);

		public void onChildAttached(ChildFragment childFragment);
	}

	protected ChildListener mChildListener;

	public abstract View createOptionsMenu();

	public ChildListener getChildListener() {
		return mChildListener;
	}

	public void setChildListener(ChildListener childListener) {
		this.mChildListener = childListener;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mChildListener != null)
			mChildListener.onChildAttached(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (mChildListener != null)
			mChildListener.onChildAttached(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mChildListener != null)
			mChildListener.onChildAttached(this);
	}
}
