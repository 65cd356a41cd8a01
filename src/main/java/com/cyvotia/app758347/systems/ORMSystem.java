/*
 * Prepares the ORMLite database layer. Creation reads the version and name from the system config,
 * installs a factory on SingletonOpenHelperManager that builds CyvoTiaOrmLiteSqliteOpenHelper, and
 * fetches a helper. Outside test mode it then starts a FeedEntityPurgerTask. Destruction cancels
 * the purger, releases the helper manager and always clears ORMLite's DAO cache. setTestMode must
 * be called before creation to affect the name chosen.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.feed.FeedEntityPurgerTask;
import com.cyvotia.app758347.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app758347.orm.SingletonOpenHelperManager;
import com.cyvotia.app758347.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

/**
 * Sets up the ORM open helper factory and starts the feed entity purger.
 */
public class ORMSystem extends BaseSystem {

    private OrmLiteSqliteOpenHelper helper;
    private String dbName;
    private int dbVersion;
    private FeedEntityPurgerTask purger = null;
    private boolean testMode = false;

    @Override
    public boolean isAutoInit() {
        return false;
    }

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // The version defaults to 1 when db.version is not configured.
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);

        if (testMode) {
            // A fresh random value, Base64-encoded, gives each test-mode creation a different
            // database name.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        } else {
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
        }

        // The anonymous factory reads the dbName and dbVersion fields when getHelper runs, not
        // when it is built, so it uses whatever values those fields hold at that moment.
        OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
            }
        };
        SingletonOpenHelperManager.getInstance().setFactory(factory);

        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        // In test mode no purger is started, even when a helper was obtained.
        if (helper != null && !testMode) {
            // On a repeated creation the earlier purger is cancelled first, so only the newest
            // task is kept.
            if (purger != null) {
                purger.cancel(true);
            }
            purger = new FeedEntityPurgerTask();
            purger.execute(context);
        }
        // Creation fails only when no helper was obtained.
        return helper != null;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // A failure while cancelling or releasing is passed to ErrorHandler instead of
        // propagating. The finally block still clears the DAO cache, and super.doOnDestroy still
        // runs.
        try {
            if (purger != null) {
                purger.cancel(true);
                purger = null;
            }
            SingletonOpenHelperManager.getInstance().release();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        } finally {
            DaoManager.clearCache();
        }

        super.doOnDestroy(context);
    }

    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
