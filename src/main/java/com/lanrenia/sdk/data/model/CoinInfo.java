/*
 * One recharge tier for platform currency: title, price and coin are kept as received strings, and
 * select marks the tier currently chosen, written through setSelect and read through isSelect.
 */
package com.lanrenia.sdk.data.model;

/**
 * 平台币充值档位
 */
public class CoinInfo {

    private String title;
    private String price;
    private String coin;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

}
