/*
 * Tests SmsCodeRepository against the server: a code is requested, a wrong code is refused, the
 * right code is accepted, and a non-JSON answer becomes an error. A last test recomputes the sign
 * parameter from the recorded request. Answer collects either callback, and its await ends once
 * message is set, so a null code means success.
 */
package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.data.model.EmptyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** The SMS code round trip, and the signature every request carries. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeRepositoryTest extends ServerBackedTest {

    /**
     * Both callbacks set message, which await polls for, and only onError sets code. A success
     * that carries a null message would therefore wait out the 20 seconds.
     */
    static class Answer implements SmsCodeSource.SmsCodeCallback {
        EmptyInfo info;
        Integer code;
        String message;

        @Override
        public void onSuccess(String msg, EmptyInfo entity) {
            message = msg;
            info = entity;
        }

        @Override
        public void onError(int rc, String err) {
            code = rc;
            message = err;
        }

        Answer await() throws InterruptedException {
            ServerBackedTest.await(() -> message != null);
            return this;
        }
    }

    @Test
    public void aSentCodeVerifiesAndAWrongOneIsRefused() throws Exception {
        SmsCodeRepository sms = RepositoryProvider.provideSms(context);

        Answer sent = new Answer();
        // The same type argument, 1, is used for the request and for both verifications.
        sms.requestSmsCode("13800138000", 1, sent);
        sent.await();
        assertNull(sent.code);
        String code = server.smsCode("13800138000");
        assertNotNull(code);

        Answer wrong = new Answer();
        // Picks a code that surely differs from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        sms.verifySmsCode("13800138000", 1, code.equals("000000") ? "111111" : "000000", wrong);
        wrong.await();
        // The refusal arrives as error code 6 with the server's own message.
        assertEquals(Integer.valueOf(6), wrong.code);
        assertEquals("验证码错误", wrong.message);

        Answer verified = new Answer();
        sms.verifySmsCode("13800138000", 1, code, verified);
        verified.await();
        assertNull(verified.code);
        assertEquals("验证成功", verified.info.getInfo());
    }

    @Test
    public void anAnswerThatIsNoJsonAfterASuccessIsAnError() throws Exception {
        SmsCodeRepository sms = RepositoryProvider.provideSms(context);
        Answer sent = new Answer();
        sms.requestSmsCode("13800138000", 1, sent);
        sent.await();
        assertNull(sent.code);

        // a gateway's page in place of the server's answer
        server.rawAnswers.put("/index/checkMsmCodeByUser", "<html><body>502 Bad Gateway</body></html>");
        Answer broken = new Answer();
        sms.verifySmsCode("13800138000", 1, server.smsCode("13800138000"), broken);
        broken.await();
        // The repository turns the unparsable answer into code -1 with its JSON-parse error
        // string.
        assertEquals(Integer.valueOf(-1), broken.code);
        assertEquals(context.getString(R.string.sdk7477_json_parse_error), broken.message);
    }

    @Test
    public void sign_isMd5OfTheValuesSortedByKeyThenTheAppKey() throws Exception {
        Answer sent = new Answer();
        RepositoryProvider.provideSms(context).requestSmsCode("13800138000", 1, sent);
        sent.await();

        // TreeMap orders the first recorded request's parameters by key, and sign is removed
        // before the rest are joined.
        Map<String, String> params = new TreeMap<>(server.received("/index/sendMsmCodeByUser").get(0));
        String sign = params.remove("sign");
        assertNotNull(params.get("ts"));
        StringBuilder text = new StringBuilder();
        // Values are joined in key order with no separator: a=1 and b=2 give "12", and then
        // "12key7477" is hashed.
        for (String value : params.values()) {
            text.append(value);
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((text + "key7477").getBytes(StandardCharsets.UTF_8));
        // signum 1 reads the digest as unsigned, and %032x pads it to 32 hex digits, keeping
        // leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }
}
