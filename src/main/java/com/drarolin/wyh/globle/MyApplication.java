/*
 * Sets up process-wide state when the app starts: the application Context that other classes read
 * from the static field, the installed versionName, and the greenDAO access to the search history
 * table. All three are plain static fields, filled once in onCreate before any activity runs.
 */
package com.drarolin.wyh.globle;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.drarolin.wyh.greendao.HisDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MyApplication extends Application {

    public static Context context;
    public static HisDao hisDao;
    /**
     * versionName of the installed app.
     */
    public static String loadversion;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            loadversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            loadversion = "";
        }
        initHistory();
    }

    /**
     * 搜索历史数据库
     */
    private void initHistory() {
        // The helper's onCreate runs only when history.db does not exist yet, so creating HIS
        // without IF NOT EXISTS cannot clash with an existing table.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(this, "history.db", 1) {
            @Override
            public void onCreate(Database db) {
                HisDao.createTable(db, false);
            }
        };
        DaoConfig config = new DaoConfig(helper.getWritableDb(), HisDao.class);
        // Session scope caches His objects by key, so loading the same row twice through hisDao
        // returns the same instance.
        config.initIdentityScope(IdentityScopeType.Session);
        hisDao = new HisDao(config);
    }
}
