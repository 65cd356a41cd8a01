/*
 * Physically removes entries that are already marked deleted, together with their FeedEntity link
 * rows, once more than a given number have built up. It reads the deleted urls through a plain
 * Android cursor, keeps the first maxRows of them and purges the rest inside one transaction.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.FeedEntity;
import com.cyvotia.app758347.orm.SingletonOpenHelperManager;
import com.cyvotia.app758347.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Removes entries marked as deleted, together with their feed links,
 * once there are at least a given number of them.
 */
public final class FeedEntryPurger {
	
	private OrmLiteSqliteOpenHelper helper;
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private TransactionManager tx;
	
	public FeedEntryPurger(Context context) throws SQLException {
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		tx = new TransactionManager(helper.getConnectionSource());
	}
	
	/**
	 * Returns the number of Entity rows removed; link rows deleted are not counted. SQLException
	 * is thrown to the caller.
	 */
	public final int purge(int maxRows) throws SQLException {
		int ret = 0;
		Cursor cursor = null;
		try {
			//get a cursor
			// seek maxRows for top row
			// get all rows after ' top row + 1'
			String q = "SELECT E.url FROM Entity E where E.status=?";
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery(q, new String[] {String.valueOf(Entity.STATUS_DELETED)});
			Set<String> purgeList = null;
			// Fewer deleted rows than maxRows means nothing is purged.
			if (cursor.getCount() >= maxRows) {
				int i = 0;
				// Moves the cursor up to maxRows+1 times, leaving it on the row at index maxRows;
				// with 5 deleted rows and maxRows 3 it stops on index 3, so rows 3 and 4 are
				// purged and three are kept.
				while (i <= maxRows && cursor.moveToNext()) {
					i++;
				}
				// When exactly maxRows rows exist the cursor runs past the last row and nothing is
				// gathered.
				if (!cursor.isAfterLast()) {
					// start gathering the rest
					purgeList = new HashSet<String>();
					do {
						purgeList.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}
			// Closed before the write transaction starts; the finally block only closes it if an
			// exception skipped this line.
			cursor.close();
			if (purgeList != null && purgeList.size() > 0) {
				final Set<String> fentries = purgeList;
				// All deletes share one transaction, so a failure rolls back the whole batch; each
				// url loses its link rows before its Entity row.
				ret = tx.callInTransaction(new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {
						int ret = 0;
						for (String url : fentries) {
							int localRet;
							LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
							DeleteBuilder<FeedEntity, String> fedb = feedEntityDao.deleteBuilder();
							fedb.where().eq("entity_id", url);
							PreparedDelete<FeedEntity> fdp = fedb.prepare();
							localRet = feedEntityDao.delete(fdp);
							DeleteBuilder<Entity, String> eb = entityDao.deleteBuilder();
							eb.where().eq("url", url);
							PreparedDelete<Entity> ep = eb.prepare();
							// Overwrites the link-row count, so only deleted Entity rows are
							// summed into ret.
							localRet = entityDao.delete(ep);
							ret = ret + localRet;
						}
						return ret;
					}
				});
			}
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return ret;
	}
}
