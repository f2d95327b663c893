/*
 * Parcelable order description holding the game-side and SDK-side order numbers, product, amount
 * in yuan, currency, pass-through parameters, item type and pay channel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR lets Android
 * rebuild instances from a Parcel, for example one carried in Intent extras.
 */
package com.lanrenia.sdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏下的订单
 */
public class OrderInfo implements Parcelable {

    private String cpOrderID;     //cp订单号
    private String spOrderID;     //7477订单号
    private String productID;     //商品ID
    private String productName;   //商品名
    private double amount;        //金额(元)
    private String currencyCode;  //币种
    private String extrasParams;  //透传参数
    private String itemTypes;     //"cp_game_product" 或 "7477_virtual_currency"
    private int payChannel;       //支付渠道

    public OrderInfo() {}

    /**
     * Must read the same types in the same order as writeToParcel; a new field has to be added at
     * the same position in both methods, or every later field is read from the wrong place.
     */
    protected OrderInfo(Parcel in) {
        cpOrderID = in.readString();
        spOrderID = in.readString();
        productID = in.readString();
        productName = in.readString();
        // Kept as a double, so sums such as 0.1 + 0.2 are not exactly 0.3; round before displaying
        // or comparing amounts.
        amount = in.readDouble();
        currencyCode = in.readString();
        extrasParams = in.readString();
        itemTypes = in.readString();
        payChannel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpOrderID);
        dest.writeString(spOrderID);
        dest.writeString(productID);
        dest.writeString(productName);
        dest.writeDouble(amount);
        dest.writeString(currencyCode);
        dest.writeString(extrasParams);
        dest.writeString(itemTypes);
        dest.writeInt(payChannel);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling; renaming or removing it
     * makes reading an OrderInfo from a Parcel fail.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getCPOrderID() {
        return cpOrderID;
    }

    public void setCPOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getSPOrderID() {
        return spOrderID;
    }

    public void setSPOrderID(String spOrderID) {
        this.spOrderID = spOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
