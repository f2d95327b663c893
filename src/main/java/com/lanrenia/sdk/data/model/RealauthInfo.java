/*
 * Holds deprecated server flags that say where real-name verification applies: before entering the
 * game, before paying, before registering, before the real-name info screen, and by default. Each
 * flag is an int, and each boolean helper treats it as on only when it equals exactly 1.
 */
package com.lanrenia.sdk.data.model;

@Deprecated
public class RealauthInfo {

    private int realauthForLogin;   //是否进入游戏前有实名验证
    private int realauthForPay;     //是否在支付前有实名验证
    private int realauthForRgt;     //是否在点击注册前有实名验证
    private int realauthForActive;  //是否在实名信息界面显示前判断要不要实名验证
    private int realauthForDefault; //根据系统配置参数, 判断是否在默认情况下就需要做实名检测流程

    /**
     * Any value other than 1 makes these helpers return false, whether it is the default 0 of a
     * fresh object, 2 or -1.
     */
    public boolean loginNeedRealauth(){
        return realauthForLogin == 1;
    }

    public boolean payNeedRealauth() {
        return realauthForPay == 1;
    }

    public boolean rgtNeedRealauth(){
        return realauthForRgt == 1;
    }

    public boolean activeNeedRealauth(){
        return realauthForActive == 1;
    }

    public boolean defaultEnable(){
        return realauthForDefault == 1;
    }


    /**
     * The raw getters and setters expose the int itself, so callers can tell 0 apart from other
     * non-1 values that the helpers merge into false.
     */
    public int getRealauthForLogin() {
        return realauthForLogin;
    }

    public void setRealauthForLogin(int realauthForLogin) {
        this.realauthForLogin = realauthForLogin;
    }

    public int getRealauthForPay() {
        return realauthForPay;
    }

    public void setRealauthForPay(int realauthForPay) {
        this.realauthForPay = realauthForPay;
    }

    public int getRealauthForRgt() {
        return realauthForRgt;
    }

    public void setRealauthForRgt(int realauthForRgt) {
        this.realauthForRgt = realauthForRgt;
    }

    public int getRealauthForActive() {
        return realauthForActive;
    }

    public void setRealauthForActive(int realauthForActive) {
        this.realauthForActive = realauthForActive;
    }

    public int getRealauthForDefault() {
        return realauthForDefault;
    }

    public void setRealauthForDefault(int realauthForDefault) {
        this.realauthForDefault = realauthForDefault;
    }
}
