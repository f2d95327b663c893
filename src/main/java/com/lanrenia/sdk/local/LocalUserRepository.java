/*
 * Keeps signed-in accounts in a local SQLite table, T_USER, and falls back to an account another
 * app shares through a content provider. saveUser inserts a row, or rewrites it when the UID is
 * already present, and every write stamps LAST_LOGIN_TIME with the current time. loadUser and
 * loadUserList read the table newest first, so the most recently saved account comes back as the
 * current one. Each database method opens its own handle and closes it in finally, and results
 * reach the callbacks synchronously on the calling thread.
 */
package com.lanrenia.sdk.local;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.storage.DatabaseHelper;
import com.lanrenia.sdk.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation to access data from the local sources.
 */
public class LocalUserRepository implements UserDataSource {

    private static LocalUserRepository instance = null;

    /**
     * Resolver of the first context, used only to query the provider in fetchProviderUser.
     */
    private ContentResolver resolver;

    /**
     * Helper built with a file name and the number 1003; every table access below goes through its
     * readable or writable database.
     */
    private DatabaseHelper database;

    private LocalUserRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        database = new DatabaseHelper(context, "sdk7477.db.yxkj", 1003);
        resolver = context.getContentResolver();
    }

    /**
     * The first context creates the database helper and resolver; later calls ignore their
     * argument and share that instance.
     */
    public static LocalUserRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalUserRepository(context);
        }
        return instance;
    }

    // Reads the account shared by the game box app through its content provider, if installed.
    @SuppressLint("NewApi")
    private UserInfo fetchProviderUser() {
        String URI = "content://com.lanrenia.mgame.sdkcontentprovider/UserInfo";
        Uri uri = Uri.parse(URI);

        try {
            // Calls the provider's search_account method. A null Bundle means no account was
            // shared, and any exception, for example when nothing answers this URI, is logged and
            // also gives null.
            Bundle data = resolver.call(uri, "search_account", null, null);
            if (data != null) {
                UserInfo user = new UserInfo();
                user.setUserName(data.getString("username"));
                user.setPrinfo(data.getString("prinfo"));
                user.setAccessToken(data.getString("accessToken"));
                user.setPhone(data.getString("phone"));

                // Bundle.getInt returns 0 when the key is absent, so a missing account type reads
                // as 0.
                int accountType = data.getInt("accountType");
                user.setAccountType(accountType);

                return user;
            }
        } catch (Exception e) {
            Logger.warn("未安装7477游戏盒子");
        }
        return null;
    }

    /**
     * Maps a user to T_USER columns for insert and update. LAST_LOGIN_TIME is always the current
     * time in milliseconds, not a value from the user, so every save moves the row to the front of
     * the newest-first ordering.
     */
    private ContentValues toContentValues(UserInfo user) {
        ContentValues values = new ContentValues();

        values.put("UID", user.getUserID());
        values.put("USERNAME", user.getUserName());
        values.put("PRINFO", user.getPrinfo());
        values.put("NICKNAME", user.getNickname());
        values.put("ACCESS_TOKEN", user.getAccessToken());
        values.put("LAST_LOGIN_TIME", System.currentTimeMillis());

        values.put("PHONE", user.getPhone());
        values.put("PHONE_TYPE", user.getValidatePhone());

        values.put("ACCOUNT_TYPE", user.getAccountType());
        values.put("REALNAME", user.getRealname());
        values.put("IDCARD", user.getIdCard());

        values.put("MONEY", user.getMoney());

        return values;
    }

    /**
     * Reverses toContentValues for the row the cursor is on, so the caller must have moved the
     * cursor onto a row first. LAST_LOGIN_TIME is read back as text, so a stored 1234567 becomes
     * the string "1234567".
     */
    private UserInfo cursorToUser(Cursor cursor) {
        UserInfo user = new UserInfo();

        user.setUserID(cursor.getString(cursor.getColumnIndex("UID")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
        user.setPrinfo(cursor.getString(cursor.getColumnIndex("PRINFO")));
        user.setNickname(cursor.getString(cursor.getColumnIndex("NICKNAME")));
        user.setAccessToken(cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN")));
        user.setLastLoginTime(cursor.getString(cursor.getColumnIndex("LAST_LOGIN_TIME")));

        user.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
        user.setValidatePhone(cursor.getInt(cursor.getColumnIndex("PHONE_TYPE")));

        user.setAccountType(cursor.getInt(cursor.getColumnIndex("ACCOUNT_TYPE")));
        user.setIdCard(cursor.getString(cursor.getColumnIndex("IDCARD")));
        user.setRealname(cursor.getString(cursor.getColumnIndex("REALNAME")));

        user.setMoney(cursor.getInt(cursor.getColumnIndex("MONEY")));

        return user;
    }

    @Override
    public void loadUser(@NonNull LoadCallback callback) {
        SQLiteDatabase db = database.getReadableDatabase();

        UserInfo user = null;

        Cursor cursor = null;
        try {
            // Orders by LAST_LOGIN_TIME descending, so the first row is the most recently saved
            // account: if A was saved at 100 and B at 200, B is returned.
            cursor = db.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = cursorToUser(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a query failure the callback gets the exception message and the method returns;
            // the finally block still closes the cursor and the database.
            callback.onDataNotAvailable(-1, e.getMessage());
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // Local rows win over the provider, which is asked only when the table is empty. With no
        // account anywhere, the callback gets -1 and a null message, since a new
        // NullPointerException has none.
        if (user != null) {
            callback.onDataLoaded("Local Data", user);
        } else if (fetchProviderUser() != null) {
            callback.onDataLoaded("ContentResolver Data", fetchProviderUser());
        } else {
            callback.onDataNotAvailable(-1, new NullPointerException().getMessage());
        }
    }

    @Override
    public void saveUser(@NonNull UserInfo data) {
        SQLiteDatabase db = database.getWritableDatabase();

        Cursor cursor = null;
        try {
            String sql = "SELECT UID FROM T_USER WHERE UID = ?";
            // Looks up the UID first to choose between update and insert, so a UID already present
            // is rewritten rather than added again.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(data.getUserID())});
            if (cursor != null && cursor.getCount() > 0) {
                Logger.debug("updateData");
                // updateUser opens and closes its own writable database through the same helper.
                updateUser(data);
            } else {
                Logger.debug("insertData");
                db.insert("T_USER", null, toContentValues(data));
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the user was not saved.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void loginTrial(String uidtrial, @NonNull LoadCallback callback) {

    }

    @Override
    public void registerByUsername(String username, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void registerWithIdentity(String username, String prinfo, String idcard, String realname, @NonNull LoadCallback callback) {

    }

    @Override
    public void registerByPhone(String phone, String code, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginByPhoneCode(String phone, String code, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginByPhonePassword(String phone, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginByUsernamePassword(String username, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginByOauth(String username, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void autoLogin(Context context, String username, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginTrialByPhone(String uidtrial, String phone, String code, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginTrialByUsername(String uidtrial, String username, String prinfo, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginTrialWithIdentity(String uidtrial, String username, String prinfo, String idcard
            , String realname, @NonNull LoadCallback callback) {

    }

    @Override
    public void loginByAccessToken(String username, String accessToken, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void setPassword(String phone, String prinfo, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void bindPhoneSms(String username, String phone, String code, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void changeBoundPhoneSms(String uid, String phone, String code, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void resetPassword(String username, String prinfo, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void changePassword(String username, String prinfo, String newPrinfo, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    @Override
    public void bindIdentity(String uid, String idcard, String realname, @NonNull SmsCodeSource.SmsCodeCallback callback) {

    }

    /**
     * Rewrites every column of the row whose UID matches, including a fresh LAST_LOGIN_TIME; with
     * no matching row, nothing changes.
     */
    public void updateUser(@NonNull UserInfo data) {
        SQLiteDatabase db = database.getWritableDatabase();
        String[] args = {data.getUserID()};
        try {
            db.update("T_USER", toContentValues(data), "UID =? ", args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void loadUserList(@NonNull ListCallback callback) {
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = null;

        List<UserInfo> datas = new ArrayList<>();

        try {
            // Uses the same newest-first order as loadUser, so index 0 of the list is the account
            // loadUser would return.
            cursor = db.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                Logger.debug("Local Data Count:" + cursor.getCount());
                // On an empty table, moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is delivered through onListLoaded rather than
                // an error.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UserInfo user = cursorToUser(cursor);
                    datas.add(user);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onListNotAvailable(-1, e.getMessage());
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        callback.onListLoaded("Local Data", datas);
    }
}
