/*
 * SQLite helper that creates the user table and then brings the schema up to the requested version
 * by running column SQL one version step at a time. onCreate makes T_USER and replays every
 * upgrade step from 1000, so a fresh install and an upgraded database end with the same columns.
 * Downgrades are left to SQLiteOpenHelper.
 */
package com.lanrenia.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrenia.sdk.local.TableUpgradeSql;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * Target schema version, kept so onCreate can replay the upgrades up to it.
     */
    private int version;

    private String databaseName;

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        this.databaseName = name;
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only the base columns are created here; later columns come from the upgrade steps.
        String create_user = "CREATE TABLE IF NOT EXISTS T_USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT UNIQUE, USERNAME TEXT, PRINFO TEXT, NICKNAME NVARCHAR, ACCESS_TOKEN TEXT, LAST_LOGIN_TIME INTEGER)";

        db.execSQL(create_user);

        // apply every schema step from the base version 1000 up to the current one
        onUpgrade(db, 1000, version);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step that moves from version to version + 1. For example, old 1001
        // and new 1003 run cases 1001 and 1002, and equal versions run nothing.
        for (int version = oldVersion; version < newVersion; version++) {
            switch (version) {
                case 1000:
                    for (int i = 0; i < TableUpgradeSql.phoneColumnSql.length; i++) {
                        db.execSQL(TableUpgradeSql.phoneColumnSql[i]);
                    }
                    break;
                case 1001:
                    for (int i = 0; i < TableUpgradeSql.accountColumnSql.length; i++) {
                        db.execSQL(TableUpgradeSql.accountColumnSql[i]);
                    }
                    break;
                case 1002:
                    for (int i = 0; i < TableUpgradeSql.profileColumnSql.length; i++) {
                        db.execSQL(TableUpgradeSql.profileColumnSql[i]);
                    }
                    break;

            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Defers to SQLiteOpenHelper, whose default onDowngrade throws rather than changing the
        // schema.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
