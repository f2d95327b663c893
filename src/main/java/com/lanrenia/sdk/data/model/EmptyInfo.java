/*
 * Result holder for responses without a data body, carrying only an info string.
 */
package com.lanrenia.sdk.data.model;

/**
 * 无数据体的结果 (data.default)
 */
public class EmptyInfo {

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
