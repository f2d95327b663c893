/*
 * Declares the view and presenter contract for a coin list screen: the view shows loading,
 * messages, an account name and a CoinInfo list, and is bound to a VirtualCoinPresenter.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.data.model.CoinInfo;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

import java.util.List;

public interface CoinContract {
	interface View extends BaseView<VirtualCoinPresenter> {
		void setLoadingIndicator(boolean active);

		void showMessage(String msg);

		void showAccountName(String account);

		boolean isActive();

		void showCoinList(List<CoinInfo> datas);
	}

	interface Presenter extends BasePresenter {

	}
}
