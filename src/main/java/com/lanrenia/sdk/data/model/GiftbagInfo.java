/*
 * Data holder for one gift pack as shown to the user: identity, texts, owning app, remaining
 * stock, claim flag and pack code. Fields are filled one by one through setters, and the only
 * derived value is isOpened, computed from hasGet.
 */
package com.lanrenia.sdk.data.model;

/**
 * 礼包 (members/get_libao)
 */
public class GiftbagInfo {

    private String id;  // md5(typeId + appid)
    private String name;
    private String content;
    private String iconUrl;
    private String typeId;
    private String typeName;
    private String appid;
    private String appname;
    private String sid;
    private int remain;  // 剩余数量
    private int hasGet;  // 1 已领取
    private String cardCode;  // 礼包码
    private String detailUrl;

    public String getId() {
        return id;
    }

    /**
     * Stored as given; nothing in this class computes the value noted on the field, so it stays
     * null unless a caller sets it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Remaining stock can be set but has no getter in this class.
     */
    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getHasGet() {
        return hasGet;
    }

    public void setHasGet(int hasGet) {
        this.hasGet = hasGet;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /** 已领取 */
    public boolean isOpened() {
        // Only the exact value 1 counts as claimed; an unset field defaults to 0, and values such
        // as 2 or -1 also read as unclaimed.
        return hasGet == 1;
    }

}
