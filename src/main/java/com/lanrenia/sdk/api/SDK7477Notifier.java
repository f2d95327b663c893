/*
 * Process-wide holder for the callback objects the game registers, exposing one getter and setter
 * per callback kind. Every field starts null, and each set simply replaces the previous value with
 * no locking, so code reading a getter must allow for null.
 */
package com.lanrenia.sdk.api;

/**
 * 保存游戏设置的各结果监听
 */
public class SDK7477Notifier {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SDK7477Notifier INSTANCE = new SDK7477Notifier();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    private LogoutNotifier logoutNotifier;

    public static SDK7477Notifier getInstance() {
        return INSTANCE;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }
}
