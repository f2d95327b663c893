/*
 * Data holder for one in-site message, with two derived views: getDate formats the send time as
 * text, and unRead inverts the read flag.
 */
package com.lanrenia.sdk.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 站内消息
 */
public class MessageInfo {

    private String id;
    private String title;
    private String content;
    private String sender;
    private long sendTime;  // 秒
    private int hasRead;  // 1 已读
    private int unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** 发送日期 yyyy-MM-dd HH:mm */
    public String getDate() {
        // sendTime is in seconds, so it is scaled to milliseconds for Date; e.g. 60 becomes 60000.
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, and
        // it uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(sendTime * 1000));
    }

    public boolean unRead() {
        // Anything other than exactly 1, including an unset 0, counts as unread.
        return hasRead != 1;
    }

}
