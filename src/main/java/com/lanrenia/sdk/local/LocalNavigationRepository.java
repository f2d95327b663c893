/*
 * Builds the navigation menu from app resources instead of stored data. One shared instance keeps
 * the Resources of the context it was first created with. Each loadNavigation call assembles a new
 * list of five entries and hands it to the callback's success method synchronously. Entry titles
 * come from string resources, while icons are given as resource name strings for the caller to
 * resolve.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.data.model.NavigationInfo;
import com.lanrenia.sdk.datasource.NavigationDataSource;
import com.lanrenia.sdk.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation to access data from the local sources.
 */
public class LocalNavigationRepository implements NavigationDataSource {

    private static LocalNavigationRepository instance = null;

    /**
     * Taken from the first context passed to getInstance and reused for every later load, so
     * titles are resolved through that context's resources.
     */
    private final Resources resources;

    private LocalNavigationRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        resources = context.getResources();
    }

    public static LocalNavigationRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalNavigationRepository(context);
        }
        return instance;
    }

    @Override
    public void loadNavigation(@NonNull NavigationCallback callback) {
        // The add calls below fix the order as personal, giftbag, activities, raiders, help, so
        // inserting an entry shifts the position of every entry after it.
        List<NavigationInfo> entitys = new ArrayList<>();

        NavigationInfo personal = new NavigationInfo();
        personal.setTitle(resources.getString(R.string.sdk7477_title_personal));
        // Each entry takes two icon names, one ending in _n and one in _p; they are plain strings,
        // so a typo only shows up where they are resolved.
        personal.setIconResN("sdk7477_ic_person_n");
        personal.setIconResP("sdk7477_ic_person_p");

        NavigationInfo giftbag = new NavigationInfo();
        giftbag.setTitle(resources.getString(R.string.sdk7477_title_giftbag));
        giftbag.setIconResN("sdk7477_ic_giftbag_n");
        giftbag.setIconResP("sdk7477_ic_giftbag_p");

        NavigationInfo activities = new NavigationInfo();
        activities.setTitle(resources.getString(R.string.sdk7477_title_activities));
        activities.setIconResN("sdk7477_ic_activity_n");
        activities.setIconResP("sdk7477_ic_activity_p");

        NavigationInfo raiders = new NavigationInfo();
        raiders.setTitle(resources.getString(R.string.sdk7477_title_raiders));
        raiders.setIconResN("sdk7477_ic_raiders_n");
        raiders.setIconResP("sdk7477_ic_raiders_p");

        NavigationInfo help = new NavigationInfo();
        help.setTitle(resources.getString(R.string.sdk7477_title_help));
        help.setIconResN("sdk7477_ic_help_n");
        help.setIconResP("sdk7477_ic_help_p");

        entitys.add(personal);
        entitys.add(giftbag);
        entitys.add(activities);
        entitys.add(raiders);
        entitys.add(help);

        callback.onSuccess("Local Data", entitys);
    }

    @Override
    public void save(@NonNull List<NavigationInfo> data) {

    }
}
