/*
 * Keeps the stored entries of one feed in step with a downloaded list, as the EntityMerger hooks
 * for that feed. The two identifier methods read entry urls from the database: every url linked to
 * this feed, or only those urls among given items that already exist in any feed. Create inserts
 * each entry with a link row to the feed, update rewrites entries, and both deletes only mark
 * entries as deleted. The create, update and multi-item delete writes each run inside one
 * transaction on the shared helper's connection source.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;

import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.components.FeedEntity;
import com.cyvotia.app758347.orm.EntityMerger;
import com.cyvotia.app758347.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String> {
	
	/**
	 * Passed to toArray so the placeholder values come back as a String[] for queryRaw; being
	 * zero-length, toArray allocates an array of the right size.
	 */
	private static final String[] EMPTY_ARGS = new String[0]; 

	private OrmLiteSqliteOpenHelper helper;
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private Feed feed;
	private TransactionManager tx;
	
	/**
	 * The helper, both DAOs and the transaction manager share one connection source, and the feed
	 * stays fixed for the merger's life; a failed DAO lookup throws out of the constructor.
	 */
	public FeedEntryMerger(Context context, Feed feed) throws SQLException {
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		this.feed = feed;
		tx = new TransactionManager(helper.getConnectionSource());
	}

	/**
     * Loads all item guid's by feed
     */
	@Override
	public Collection<String> getAllIdentifiers() {
		// Stays null if queryRaw throws, so callers can get null rather than an empty set.
		Set<String> ret = null;
		GenericRawResults<String[]> rawResults = null;
		try {
			// Only urls linked to this feed through a FeedEntity row are returned; entries marked
			// deleted are still included.
			String q = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url"
					+ " INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
			rawResults = entityDao.queryRaw(q, String.valueOf(feed.getId()));
			// A TreeSet drops any url returned twice and keeps the urls sorted.
			ret = new TreeSet<String>();
			for (String[] r : rawResults.getResults()) {
				ret.add(r[0]);
			}
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		} finally {
			try {
				if (rawResults != null) {
					rawResults.close();
				}
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}

    /**
     * Loads all item ID's that match the given items
     * @param items items whose ID's to match
     */
	@Override
	public Collection<String> getMatchingIdentifiers(Collection<Entity> items) {
		// Null or empty input returns null without querying, so an empty "IN ()" clause is never
		// built.
		Set<String> ret = null;
		if (items != null && items.size() > 0) {
			GenericRawResults<String[]> rawResults = null;
			try {
				StringBuilder q = new StringBuilder();
				q.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				List<String> args = new ArrayList<String>();
				int i = 0;
				// One placeholder per item, in iteration order; three items give "IN (?,?,?)" with
				// their three urls as arguments, so url text never enters the SQL itself.
				for (Entity e : items) {
					if (i > 0) {
						q.append(",");
					}
					q.append("?");
					args.add(e.getUrl());
					i++;
				}
				q.append(")");
				rawResults = entityDao.queryRaw(q.toString(), args.toArray(EMPTY_ARGS));
				ret = new TreeSet<String>();
				for (String[] r : rawResults.getResults()) {
					ret.add(r[0]);
				}
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			} finally {
				try {
					if (rawResults != null) {
						rawResults.close();
					}
				} catch (SQLException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		return ret;
	}

    /**
     * Updates the given items
     * @param items items to update
     * @return number of items updated
     */
	@Override
	public int update(final Collection<Entity> items) {
		int ret = 0;
		if (items != null) {
			try {
				// If the transaction throws, its writes are rolled back and 0 is returned, even if
				// some items had already been written.
				ret = tx.callInTransaction(new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {
						int ret = 0;
						// stamp each item with its own modification time, one second apart
						Calendar c = Calendar.getInstance();
						for (Entity e : items) {
							// Adding before the first stamp makes times start one second after
							// now; three items get now+1s, now+2s and now+3s, giving distinct
							// times in iteration order.
							c.add(Calendar.SECOND, 1);
							e.setDateModified(c.getTime());
							// An item counts only when exactly one row changed, so an item with no
							// stored row adds nothing.
							boolean succeeded = entityDao.update(e) == 1;
							if (succeeded) {
								ret++;
							}
						}
						return ret;
					}
				});
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}

    /**
     * Creates the given items
     * @param items items to create
     * @return number of items created
     */
	@Override
	public int create(final Collection<Entity> items) {
		int ret = 0;
		if (items != null) {
			try {
				ret = tx.callInTransaction(new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {
						int ret = 0;
						// stamp each item with its own creation time, one second apart
						Calendar c = Calendar.getInstance();
						for (Entity e : items) {
							// Same one-second spacing as update; loadByFeed sorts on dateCreated
							// ascending after pubdate, so entries sharing a pubdate keep this
							// insertion order.
							c.add(Calendar.SECOND, 1);
							e.setDateCreated(c.getTime());
							boolean succeeded = entityDao.create(e) == 1;
							FeedEntity fe = new FeedEntity();
							fe.setFeed(feed);
							fe.setEntity(e);
							// The link row is inserted whatever the entity insert reported, but
							// the item counts only if both inserts changed exactly one row.
							succeeded = succeeded & (feedEntityDao.create(fe) == 1);
							if (succeeded) {
								ret++;
							}
						}
						return ret;
					}
				});
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}

    /**
     * Mark Entity as deleted
     * @param items items to 'deleted'
     * @return number of items actually deleted
     */
	@Override
	public int delete(final Collection<String> items) {
		int ret = 0;
		if (items != null) {
			try {
				ret = tx.callInTransaction(new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {
						int ret = 0;
						// Urls with no stored row are skipped and not counted; rows are kept with
						// a deleted status and a fresh modification time instead of being removed.
						for (String url : items) {
							Entity e = entityDao.queryForId(url);
							boolean succeeded = false;
							if (e != null) {
								e.setStatus(Entity.STATUS_DELETED);
								e.setDateModified(new Date());
								succeeded = entityDao.update(e) == 1;
							}
							if (succeeded) {
								ret++;
							}
						}
						return ret;
					}
				});
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}

    /**
     * Mark an item as deleted
     * @param item item to delete
     * @return true if delete was successful
     */
	@Override
	public boolean delete(String item) {
		try {
			// Returns false for an unknown url, for an update that did not change exactly one row,
			// and after a handled SQLException.
			Entity e = entityDao.queryForId(item);
			if (e != null) {
				e.setStatus(Entity.STATUS_DELETED);
				e.setDateModified(new Date());
				return entityDao.update(e) == 1;
			}
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return false;
	}
}
