/*
 * Persists eight feature switches as 0/1 ints in the shared preference file and hands them back as
 * "on"/"off" strings. save converts each boolean accessor of SwitchInfo to 1 or 0 under a fixed
 * key. load reads those same keys, turns each into a string, and fills a new SwitchInfo that goes
 * synchronously to the callback's success method. Keys do not always match field names: the idcard
 * status is kept under FORCED_REALAUTH_DV and the giftbag-way status under GIFTWAY_STATUS.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.util.Preconditions;

/**
 * Concrete implementation to access data from the local sources.
 */
public class LocalSwitchRepository implements SwitchDataSource {

    private static LocalSwitchRepository instance = null;

    private PreferenceStore prefs;

    private LocalSwitchRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
    }

    public static LocalSwitchRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalSwitchRepository(context);
        }
        return instance;
    }

    @Override
    public void load(@NonNull SwitchCallback callback) {
        // Only a stored 1 becomes "on"; 0 or any other number such as 2 leaves "off". For example,
        // FORCED_REALAUTH_LOGIN = 1 gives login "on". The same rule repeats for each of the eight
        // keys below, each read with 0 as its second argument.
        String login = "off";
        int loginStatus = prefs.getInt("FORCED_REALAUTH_LOGIN", 0);
        if (loginStatus == 1) {
            login = "on";
        }

        String pay = "off";
        int payStatus = prefs.getInt("FORCED_REALAUTH_PAY", 0);
        if (payStatus == 1) {
            pay = "on";
        }

        String rgt = "off";
        int rgtStatus = prefs.getInt("FORCED_REALAUTH_RGT", 0);
        if (rgtStatus == 1) {
            rgt = "on";
        }

        String active = "off";
        int activeStatus = prefs.getInt("FORCED_REALAUTH_ACTIVE", 0);
        if (activeStatus == 1) {
            active = "on";
        }

        String idcard = "off";
        int idcardStatus = prefs.getInt("FORCED_REALAUTH_DV", 0);
        if (idcardStatus == 1) {
            idcard = "on";
        }

        String vircoin = "off";
        int virCoinStatus = prefs.getInt("VIRCOIN_STATUS", 0);
        if (virCoinStatus == 1) {
            vircoin = "on";
        }

        String payway = "off";
        int payWayStatus = prefs.getInt("PAYWAY_STATUS", 0);
        if (payWayStatus == 1) {
            payway = "on";
        }

        String giftway = "off";
        int giftWayStatus = prefs.getInt("GIFTWAY_STATUS", 0);
        if (giftWayStatus == 1) {
            giftway = "on";
        }

        // Setter order does not matter; each string goes to the field that matches the key it was
        // read from.
        SwitchInfo data = new SwitchInfo();
        data.setIdcardStatus(idcard);
        data.setActiveStatus(active);
        data.setRgtStatus(rgt);
        data.setGiftbagWayStatus(giftway);
        data.setPayStatus(pay);
        data.setLoginStatus(login);
        data.setPayWayStatus(payway);
        data.setVirCoinStatus(vircoin);

        callback.onSuccess("Local Data", data);
    }

    @Override
    public void save(@NonNull SwitchInfo data) {
        // Booleans collapse to 1 or 0, so load's equals-1 test maps them straight back: payOn()
        // true is stored as 1 and later read as "on".
        final int activeStatus = data.activeOn()?1:0;
        final int loginStatus = data.loginOn()?1:0;
        final int payStatus = data.payOn()?1:0;
        final int rgtStatus = data.rgtOn()?1:0;
        final int idcardStatus = data.idcardOn()?1:0;
        final int virCoinStatus = data.virCoinOn()?1:0;
        final int giftWayStatus = data.giftWayOn()?1:0;
        final int payWayStatus = data.payWayOn()?1:0;

        prefs.putInt("FORCED_REALAUTH_DV", idcardStatus);
        prefs.putInt("FORCED_REALAUTH_ACTIVE", activeStatus);
        prefs.putInt("FORCED_REALAUTH_LOGIN", loginStatus);
        prefs.putInt("FORCED_REALAUTH_PAY", payStatus);
        prefs.putInt("FORCED_REALAUTH_RGT", rgtStatus);
        prefs.putInt("VIRCOIN_STATUS", virCoinStatus);
        prefs.putInt("PAYWAY_STATUS", payWayStatus);
        prefs.putInt("GIFTWAY_STATUS", giftWayStatus);
    }
}
