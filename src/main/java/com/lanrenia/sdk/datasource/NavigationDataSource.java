/*
 * Contract for navigation entries: loadNavigation reports a list through NavigationCallback, and
 * save stores a whole list in one call rather than one entry at a time.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.NavigationInfo;

import java.util.List;

public interface NavigationDataSource {

    interface NavigationCallback {

        void onSuccess(String msg, List<NavigationInfo> data);

        void onError(int rc, String err);

    }


    void loadNavigation(@NonNull NavigationCallback callback);

    void save(@NonNull List<NavigationInfo> navigations);

}
