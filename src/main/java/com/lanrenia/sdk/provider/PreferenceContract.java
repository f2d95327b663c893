package com.lanrenia.sdk.provider;

import android.net.Uri;

/**
 * 偏好设置内容提供者的地址; 行为 _id, key, type (见 ValueParser), value
 */
public final class PreferenceContract {

    /**
     * The authority in this URI must match the authority declared for the provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanrenia.mgame.sdkcontentprovider/Preferences");
}
