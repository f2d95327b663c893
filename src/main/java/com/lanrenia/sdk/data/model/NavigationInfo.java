/*
 * Describes one navigation entry with a title, a target URL, two icon URLs (iconUrlN, iconUrlP),
 * two icon resource names (iconResN, iconResP), a red-dot count and a selected flag.
 */
package com.lanrenia.sdk.data.model;

import android.text.TextUtils;

public class NavigationInfo {
    private String title;
    private String url;
    private String iconUrlN;
    private String iconUrlP;

    private String iconResN;
    private String iconResP;
    /**
     * Starts at 0 until setDynamicCount is called; selected likewise starts false.
     */
    private int dynamicCount = 0;   //小红点
    private boolean selected;

    /**
     * Unlike getUrl and the icon URL getters, the title and icon resource getters return the
     * stored value as is, null included.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null or empty gives "". Otherwise all backslashes are removed and the stripped string
     * replaces the field, the same cleanup getIconUrlP does.
     */
    public String getIconUrlN() {
        if(TextUtils.isEmpty(iconUrlN)) return "";
        if(iconUrlN.contains("\\")){
            iconUrlN = iconUrlN.replace("\\","");
        }
        return iconUrlN;
    }

    public void setIconUrlN(String iconUrlN) {
        this.iconUrlN = iconUrlN;
    }

    public String getIconUrlP() {
        if(TextUtils.isEmpty(iconUrlP)) return "";
        if(iconUrlP.contains("\\")){
            iconUrlP = iconUrlP.replace("\\","");
        }
        return iconUrlP;
    }

    public void setIconUrlP(String iconUrlP) {
        this.iconUrlP = iconUrlP;
    }

    public String getIconResN() {
        return iconResN;
    }

    public void setIconResN(String iconResN) {
        this.iconResN = iconResN;
    }

    public String getIconResP() {
        return iconResP;
    }

    public void setIconResP(String iconResP) {
        this.iconResP = iconResP;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
