// Stand-in for the game SDK's server, its account part (see SdkServer): registration, log-in, tourist accounts and their
// activation, access tokens, SMS codes it "sends" (kept for the test to read), bound phones, passwords, real-name records.
// Passwords (pr_info) are kept and compared as the SDK sends them (SdkInitializer.encodeUrlSafe of the password).
// Signatures (sign) are not checked.
package com.lanrenia.server;

import com.lanrenia.server.SdkServer.Fail;
import com.lanrenia.server.SdkServer.Handler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.lanrenia.server.SdkServer.done;
import static com.lanrenia.server.SdkServer.need;
import static com.lanrenia.server.SdkServer.ok;

public class SdkAccounts {

    /** 服务端账号 */
    public static class User {
        public String uid, username, password, phone, realname, idcard, auth, device;
        public boolean tourist;
        /** 平台币余额 */
        public int money;
        public final Set<String> tokens = new HashSet<>();
        public final Set<String> devices = new HashSet<>();
        /** 已通过短信验证 (找回密码前) */
        boolean codeVerified;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** 手机号 -> 最近一次发送的验证码 */
    final Map<String, String> codes = new HashMap<>();
    private final Random random;
    private int uidSeq = 100000;

    SdkAccounts(Random random) {
        this.random = random;
    }

    User byUid(String uid) {
        return users.get(uid);
    }

    User byUidOrFail(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Fail(2, "用户不存在");
        }
        return u;
    }

    /** 按用户名或绑定的手机号找 */
    User find(String account) {
        for (User u : users.values()) {
            if (account.equals(u.username)) {
                return u;
            }
        }
        for (User u : users.values()) {
            if (account.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User findOrFail(String account) {
        User u = find(account);
        if (u == null) {
            throw new Fail(2, "用户不存在");
        }
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User create(String username) {
        User u = new User();
        u.uid = String.valueOf(++uidSeq);
        u.username = username;
        u.auth = hex(32);
        users.put(u.uid, u);
        return u;
    }

    private String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** 登录成功: 发一个新 token, 应答 {uid, username, access_token} */
    private JSONObject login(User u, String device) throws Exception {
        String token = hex(32);
        u.tokens.add(token);
        if (device != null && !device.isEmpty()) {
            u.devices.add(device);
            u.device = device;
        }
        return ok(new JSONObject().put("uid", u.uid).put("username", u.username).put("access_token", token));
    }

    private static String phone(Map<String, String> p, String key) {
        String phone = need(p, key);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号码格式不正确");
        }
        return phone;
    }

    private void checkCode(String phone, Map<String, String> p) {
        String code = need(p, "code");
        if (!code.equals(codes.get(phone))) {
            throw new Fail(6, "验证码错误");
        }
    }

    private void freePhone(String phone) {
        if (byPhone(phone) != null) {
            throw new Fail(5, "该手机号已被绑定");
        }
    }

    private void checkPassword(User u, Map<String, String> p) {
        if (u.password == null || !u.password.equals(need(p, "pr_info"))) {
            throw new Fail(3, "密码错误");
        }
    }

    private String newUsername(Map<String, String> p) {
        String username = need(p, "username");
        if (!username.matches("[A-Za-z0-9_]{4,20}")) {
            throw new Fail(1, "用户名须为4-20位字母、数字或下划线");
        }
        if (find(username) != null) {
            throw new Fail(4, "用户名已存在");
        }
        return username;
    }

    private void realname(User u, Map<String, String> p) {
        String name = need(p, "realname");
        String idcard = need(p, "idcard");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            throw new Fail(9, "请输入正确的真实姓名");
        }
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            throw new Fail(9, "身份证号码格式不正确");
        }
        u.realname = name;
        u.idcard = idcard.toUpperCase();
    }

    /** 游客账号 (uid_trial) , 须仍是游客 */
    private User tourist(Map<String, String> p) {
        User u = users.get(need(p, "uid_trial"));
        if (u == null || !u.tourist) {
            throw new Fail(2, "游客账号不存在或已激活");
        }
        return u;
    }

    /** 游客升级为用户名账号 (可同时实名) */
    private JSONObject activate(Map<String, String> p, boolean withRealname) throws Exception {
        User u = tourist(p);
        String username = newUsername(p);
        if (withRealname) {
            realname(u, p);
        }
        u.password = need(p, "pr_info");
        u.username = username;
        u.tourist = false;
        return login(u, null);
    }

    /** 用验证码把 phone 绑到账号上 (绑定或换绑) */
    private JSONObject bindPhone(User u, Map<String, String> p, String info) throws Exception {
        String phone = phone(p, "phone");
        checkCode(phone, p);
        freePhone(phone);
        u.phone = phone;
        codes.remove(phone);
        return done(info);
    }

    void register(Map<String, Handler> routes) {
        routes.put("/members/trial", p -> {
            String uidTrial = p.get("uid_trial");
            User u = uidTrial == null ? null : users.get(uidTrial);
            if (u != null && !u.tourist) {
                throw new Fail(2, "该游客账号已激活, 请使用账号登录");
            }
            if (u == null) {
                u = create(null);
                u.username = "yk" + u.uid;
                u.tourist = true;
            }
            return login(u, null);
        });
        routes.put("/members/active", p -> activate(p, false));
        routes.put("/members/activeByRealname", p -> activate(p, true));
        routes.put("/members/activeByPhonePwd", p -> {
            User u = tourist(p);
            String phone = phone(p, "phone");
            checkCode(phone, p);
            freePhone(phone);
            u.password = need(p, "pr_info");
            u.phone = phone;
            u.tourist = false;
            codes.remove(phone);
            return login(u, null);
        });
        routes.put("/members/registerByPhone", p -> {
            String phone = phone(p, "phone");
            checkCode(phone, p);
            freePhone(phone);
            if (find(phone) != null) {
                throw new Fail(4, "用户名已存在");
            }
            User u = create(phone);
            u.phone = phone;
            u.password = need(p, "pr_info");
            codes.remove(phone);
            return login(u, p.get("device"));
        });
        // 验证码登录: 手机号未注册则直接注册 (未设密码)
        routes.put("/members/loginByPhone", p -> {
            String phone = phone(p, "phone");
            checkCode(phone, p);
            User u = byPhone(phone);
            if (u == null) {
                u = create(find(phone) == null ? phone : "m" + phone);
                u.phone = phone;
            }
            codes.remove(phone);
            return login(u, p.get("device"));
        });
        routes.put("/members/phonePwdLogin", p -> {
            User u = byPhone(phone(p, "phone"));
            if (u == null) {
                throw new Fail(2, "该手机号未注册");
            }
            checkPassword(u, p);
            return login(u, p.get("device"));
        });
        // 用户名注册; need_check=1 时同一设备注册过多要求滑动验证 (501)
        routes.put("/index/register", p -> {
            String username = newUsername(p);
            String device = p.get("device");
            if ("1".equals(p.get("need_check")) && device != null) {
                int n = 0;
                for (User o : users.values()) {
                    n += o.devices.contains(device) && !o.tourist ? 1 : 0;
                }
                if (n >= 3) {
                    throw new Fail(501, "该设备注册过于频繁, 请完成验证");
                }
            }
            User u = create(username);
            u.password = need(p, "pr_info");
            return login(u, device);
        });
        routes.put("/members/registerByRealname", p -> {
            String username = newUsername(p);
            String password = need(p, "pr_info");
            User probe = new User();
            realname(probe, p);
            User u = create(username);
            u.password = password;
            u.realname = probe.realname;
            u.idcard = probe.idcard;
            return login(u, null);
        });
        routes.put("/index/login", p -> {
            User u = findOrFail(need(p, "username"));
            checkPassword(u, p);
            return login(u, p.get("device"));
        });
        // 本机号码一键登录: 号码由运营商认证, 不需验证码
        routes.put("/index/oneKeyRegister", p -> {
            String phone = phone(p, "username");
            User u = byPhone(phone);
            if (u == null) {
                u = create(find(phone) == null ? phone : "m" + phone);
                u.phone = phone;
            }
            return login(u, null);
        });
        routes.put("/members/index", p -> {
            User u = findOrFail(need(p, "username"));
            String name = u.realname == null ? "" : u.realname;
            return ok(new JSONObject().put("auth", u.auth).put("uid", u.uid).put("username", u.username)
                    .put("nickname", u.username).put("phone", u.phone == null ? "" : u.phone)
                    .put("phone_status", u.phone == null ? 0 : 1).put("birthday", "").put("gender", "0")
                    .put("id_card", u.idcard == null ? "" : u.idcard).put("realname", name)
                    .put("show_name", u.username).put("money", u.money).put("pwd_set", u.password == null ? 0 : 1));
        });
        routes.put("/members/checkLoginToken", p -> {
            User u = findOrFail(need(p, "username"));
            if (!u.tokens.contains(need(p, "access_token"))) {
                throw new Fail(7, "登录已失效, 请重新登录");
            }
            return done("登录有效");
        });
        routes.put("/V1/members/checkLoginDevice", p -> {
            User u = byUidOrFail(need(p, "uid"));
            String device = need(p, "device");
            if (!u.devices.isEmpty() && !u.devices.contains(device)) {
                u.devices.add(device);
                throw new Fail(1, "您的账号在新设备上登录, 如非本人操作请及时修改密码");
            }
            u.devices.add(device);
            return done("常用设备");
        });
        routes.put("/members/setPassword", p -> {
            User u = byPhone(phone(p, "phone"));
            if (u == null) {
                throw new Fail(2, "该手机号未注册");
            }
            u.password = need(p, "pr_info");
            return done("密码设置成功");
        });
        routes.put("/members/bind_phonev1", p -> bindPhone(findOrFail(need(p, "username")), p, "绑定成功"));
        routes.put("/members/resetPhone", p -> {
            User u = byUidOrFail(need(p, "uid"));
            if (u.phone == null) {
                throw new Fail(1, "该账号未绑定手机");
            }
            return bindPhone(u, p, "换绑成功");
        });
        routes.put("/members/reset_pwd", p -> {
            User u = findOrFail(need(p, "username"));
            if (!u.codeVerified) {
                throw new Fail(6, "请先完成短信验证");
            }
            u.password = need(p, "pr_info");
            u.codeVerified = false;
            return done("密码重置成功");
        });
        routes.put("/members/update_pwd", p -> {
            User u = findOrFail(need(p, "username"));
            checkPassword(u, p);
            String newPassword = need(p, "pr_info_y");
            if (!newPassword.equals(p.get("pr_info_qr"))) {
                throw new Fail(1, "两次输入的密码不一致");
            }
            u.password = newPassword;
            return done("密码修改成功");
        });
        routes.put("/members/bindIdcard", p -> {
            User u = byUidOrFail(need(p, "uid"));
            if (u.idcard != null) {
                throw new Fail(10, "该账号已完成实名认证");
            }
            realname(u, p);
            return done("实名认证成功");
        });
        // 短信: is_phone=1 时 username 是手机号, 否则发到该账号绑定的手机
        routes.put("/index/sendMsmCodeByUser", p -> {
            String phone = smsPhone(p);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            return done("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        });
        routes.put("/index/checkMsmCodeByUser", p -> {
            String phone = smsPhone(p);
            checkCode(phone, p);
            User u = byPhone(phone);
            if (u != null) {
                u.codeVerified = true;
            }
            return done("验证成功");
        });
    }

    private String smsPhone(Map<String, String> p) {
        if ("1".equals(p.get("is_phone"))) {
            return phone(p, "username");
        }
        User u = findOrFail(need(p, "username"));
        if (u.phone == null) {
            throw new Fail(1, "该账号未绑定手机");
        }
        return u.phone;
    }
}
