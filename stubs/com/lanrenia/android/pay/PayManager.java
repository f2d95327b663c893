// Stand-in for com.lanrenia.android.pay.PayManager, the SDK's boundary to the payment apps and SDKs: Alipay,
// WeChat through a SwiftPass token ("cftwxpay"), IPayNow (现在支付) and Ecopay - vendor code that can't be had here.
// A plain billing stand-in written from its callers (PayFragment, PayPresenter, SdkInitializer): it opens no cashier;
// the payer's answer comes back on the main thread and is "unpaid" - the payer cancels, or (an empty order) the
// payment fails. Only a test's own call answerNext(Answer.PAID) makes the next payment answer paid. It never marks
// a server order paid.
package com.lanrenia.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.sdk.util.Logger;

public class PayManager {

    public static boolean debug = false;

    /** 付款人的回答 */
    public enum Answer { CANCEL, FAILED, PAID }

    public interface PayCallback {
        void onSuccess(String result);

        void onCancel(String result);

        void onFailed(String result);
    }

    private static final PayManager INSTANCE = new PayManager();
    private static Answer next = Answer.CANCEL;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** 仅供测试: 下一次支付的回答, 之后恢复为取消 */
    public static void answerNext(Answer answer) {
        next = answer;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void payByToken(Activity activity, String tokenId, String message, String status, PayCallback callback) {
        pay("wechat token", tokenId, callback);
    }

    public void payByIpaynow(Context context, String orderInfo, PayCallback callback) {
        pay("ipaynow", orderInfo, callback);
    }

    public void payByAlipay(Activity activity, String orderInfo, PayCallback callback) {
        pay("alipay", orderInfo, callback);
    }

    public void payByEcopay(Activity activity, String orderInfo, PayCallback callback) {
        pay("ecopay", orderInfo, callback);
    }

    private void pay(final String way, final String order, final PayCallback callback) {
        final Answer answer = order == null || order.length() == 0 ? Answer.FAILED : next;
        next = Answer.CANCEL;
        Logger.debug("PayManager " + way + ": " + order + " -> " + answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == Answer.PAID) {
                    callback.onSuccess(way);
                } else if (answer == Answer.FAILED) {
                    callback.onFailed(way + " payment failed");
                } else {
                    callback.onCancel(way);
                }
            }
        });
    }
}
