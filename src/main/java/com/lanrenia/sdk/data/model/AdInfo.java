/*
 * Data holder for one announcement or promotion, with a setter for every field and getters only
 * for content, the two times, title and url. The add and end times are whole seconds held in int,
 * so they must be converted before use with millisecond clocks.
 */
package com.lanrenia.sdk.data.model;

/**
 * 公告/活动 (operation/alertAct)
 */
public class AdInfo {

    private String id;
    private String content;
    private String description;
    private int addTime;  // 秒
    private int endTime;  // 秒
    private String appId;
    private String image;
    private int status;
    private String title;
    private String type;
    private String url;
    private String webConfigId;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    /**
     * Multiply by 1000L rather than 1000 when converting to milliseconds: any int value above
     * 2,147,483 overflows when multiplied by the int 1000.
     */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebConfigId(String webConfigId) {
        this.webConfigId = webConfigId;
    }
}
