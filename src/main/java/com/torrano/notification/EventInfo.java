/*
 * Holds one parsed event as public fields that callers fill in directly. Each getter returns its
 * field unchanged, and isActive has no getter.
 */
package com.torrano.notification;

/**
 * 一条本地提醒事件，由 "id@type@title@content@month@day@hour@min@isActive" 解析而来（多条事件以 # 分隔）。
 * type: 1 每日, 2 每周(day 为星期 0..6), 3 条件(延迟由 SetDelayNotice 给出), 4 上次登录 day 天后。
 */
public class EventInfo {
    public int id;
    public int type;
    public String title;
    public String content;
    public int month;
    public int day;
    public int hour;
    public int min;
    /**
     * Stored as an int, not a boolean; nothing in this class reads it.
     */
    public int isActive;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }
}
