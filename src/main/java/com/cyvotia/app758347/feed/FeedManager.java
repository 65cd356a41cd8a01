/*
 * Coordinates loading feeds for the screens and keeping stored feeds current. The UI methods set
 * the loading slider and loader view, then hand the feed store a FeedLoadCallBack bound to the
 * target view. The data methods read feeds and their browsable entries through ORMLite DAOs from
 * the shared helper. Updating, either directly or in a background task, fetches the feed through
 * the provider, creates the stored feed if it is new, merges entries with FeedEntryMerger, reloads
 * them and reports progress and the outcome to an ICallback.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.callback.FeedLoadCallBack;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.components.FeedEntity;
import com.cyvotia.app758347.feed.provider.FeedProviderResult;
import com.cyvotia.app758347.provider.SimpleUrlProvidable;
import com.cyvotia.app758347.section.SectionAdapter;
import com.cyvotia.app758347.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FeedManager {    
	
	private FeedLoadCallBack currentCallback;
	/**
	 * One shared instance created at class load; currentCallback is therefore shared by every
	 * loadFeed caller.
	 */
	private static final FeedManager instance = new FeedManager();
	
    public final static FeedManager getInstance() {return instance;}

    /**
     * Only one feed load is tracked at a time: a newer call cancels the older callback and the
     * feed store's last request before starting.
     */
    public final FeedLoadCallBack loadFeed(BaseActivity activity, String url, String type, boolean useHistory) {
        LogSystem.getLogger().info("Loading feed [" + url + "]");
        TextView tv = (TextView) activity.findViewById(R.id.slider_text);
        tv.setText("Loading...");
        View refreshView = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        if (currentCallback != null) {
        	currentCallback.cancel();
        	SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        currentCallback = new FeedLoadCallBack(activity, url, type, R.id.feedview, R.id.slider, 10001, 10006, useHistory);
        // The same callback is returned so the caller can follow or cancel this load.
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);
        return currentCallback;
    }

    /**
     * Unlike loadFeed, the callback is not kept, so album loads are neither cancelled here nor
     * cancel a running feed load.
     */
    public final void loadAlbum(BaseActivity activity, String url, String type, boolean useHistory) {
        LogSystem.getLogger().info("Loading album [" + url + "]");
        TextView tv = (TextView) activity.findViewById(R.id.slider_text);
        tv.setText("Loading...");
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        FeedLoadCallBack callback = new FeedLoadCallBack(activity, url, type, R.id.albumview, R.id.slider, 10003, 10006, useHistory);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
    }
    
    public final Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, String> feedDao = getFeedDao();
        // Returns the first feed whose url matches, or null when none is stored.
        return feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", url).prepare());
    }

    public final Entity loadEntryByUrl(String url) throws SQLException {
        Dao<Entity, String> entryDao = getFeedEntryDao();
        return entryDao.queryForFirst(entryDao.queryBuilder().where().eq("url", url).prepare());
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException {
        final OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Feed.class);
    }

    public final Dao<Entity, String> getFeedEntryDao() throws SQLException {
        final OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Entity.class);
    }

    public final List<Entity> loadByFeed(Feed feed) throws SQLException {
    	OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
    	Dao<Entity, String> entityDao = helper.getDao(Entity.class);
    	Dao<FeedEntity, Integer> feedEntityDao = helper.getDao(FeedEntity.class);

    	// get browsable Entity children from that feed
    	QueryBuilder<FeedEntity, Integer> feQB = feedEntityDao.queryBuilder();
    	// Subquery selecting the entity urls linked to this feed.
    	feQB.selectColumns("entity_id");
    	feQB.where().eq("feed_id", feed.getId());
    	QueryBuilder<Entity, String> eQB = entityDao.queryBuilder();
    	// Entries marked deleted are left out, so soft-deleted entries vanish from lists before
    	// the purger removes them.
    	eQB.where().in("url", feQB).and().ne("status", Entity.STATUS_DELETED);
		// Newest publication date first; for equal dates, earlier creation time first, which keeps
		// the order stamped by FeedEntryMerger.create.
		eQB.orderBy("pubdate", false);
		eQB.orderBy("dateCreated", true);
    	return entityDao.query(eQB.prepare());
    }

    public final Map<String, Entity> loadAsMap(Feed feed)
    throws SQLException {
        Map<String, Entity> ret = null;
        List<Entity> entries = loadByFeed(feed);
        if (entries != null) {
            ret = new TreeMap<String, Entity>();
            for (Entity e : entries) {
                // Keyed by url in a TreeMap; a repeated url keeps the later entry.
                ret.put(e.getUrl(), e);
            }
        }
        return ret;
    }
    
    /**
     * fetches and merges a feed in a background task; the caller is told
     * the result on the UI thread
     */
    public final void updateFeedAsync(Context context, String keyValue,
    		ICallback<Feed> caller) {
    	// keyValue is the feed url; it reaches getAndMerge as params[0].
    	FeedUpdateTask task = new FeedUpdateTask(context, caller);
		task.execute(keyValue);    	
    }
    
    /**
     * updates the feed, doesnt return till all entries have been merged, good to call in a different thread
     */
    public final FeedProviderResult updateFeed(Context context, String keyValue, ICallback<Feed> caller) {
    	// Runs on the calling thread, so the caller receives onCompleteImmediate but never
    	// onCompleteUI.
    	return getAndMerge(context, keyValue, caller);
    }

    public final void loadSections(BaseActivity activity, AdapterView.OnItemClickListener l) {
        
    	ListView sectionList = (ListView)activity.findViewById(R.id.section_list);

        SectionAdapter sa = new SectionAdapter(activity);

        sectionList.setAdapter(sa);

        sectionList.setOnItemClickListener(l);
    }
    
    /**
     * providerResult is set in doInBackground and read again in onPostExecute to pass the result
     * code along with the feed.
     */
    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed> {

    	private ICallback<Feed> callback;
    	private Context context;
    	private FeedProviderResult providerResult;
    	
    	public FeedUpdateTask(Context context, ICallback<Feed> callback) {
			this.callback = callback;
			this.context = context;
    	}
    	
		@Override
		protected Feed doInBackground(String... params) {
			providerResult = getAndMerge(context, params[0], callback);
			// The data here is the stored feed that getAndMerge placed into the result, not the
			// downloaded one.
			return providerResult.getData();
		}
		
    	@Override
    	protected void onPostExecute(Feed result) {
    		if (callback != null) {
    			// tell the caller that we're finished with a result int
    			callback.onCompleteUI(result, providerResult.getResult());
    		}
    	}
    	
    }
    
    /**
     * Returns the provider result carrying the stored feed as data, or a fresh result marked not
     * found when no provider result exists.
     */
    private final FeedProviderResult getAndMerge(Context context,
			String keyValue, ICallback<Feed> caller) {
    	FeedProviderResult providerResult = null;
    	Feed localFeed = null;
		try {
			// Loaded before downloading so an existing stored feed keeps its row and entries are
			// merged into it.
			localFeed = this.loadFeedByUrl(keyValue);
			SimpleUrlProvidable providable = new SimpleUrlProvidable(keyValue);
			providerResult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, providable, caller);
			// Only the bits under Result.MASK decide success, so extra bits set alongside a
			// success code still count as success.
			if ((providerResult.getResult() & Result.MASK) == Result.SUCCESS) {
				if (caller != null) {
					caller.onMessage("Saving...");
				}
				Feed remoteFeed = providerResult.getData();
				if (remoteFeed != null) {
					// A feed seen for the first time is stored as the downloaded object itself
					// before its entries are merged.
					if (localFeed == null) {
						localFeed = remoteFeed;
						OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
						Dao<Feed, String> feedDao = helper.getDao(Feed.class);
						feedDao.create(localFeed);
					}
					List<Entity> downloaded = remoteFeed.getEntries();
					FeedEntryMerger merger = new FeedEntryMerger(context, localFeed);
					// The merger is bound to the stored feed, so new entries are linked to its id.
					merger.merge(downloaded, caller);
				}
				if (localFeed != null) {
					// Entries are reloaded from the database so the feed holds only browsable,
					// sorted entries, not the raw download.
					localFeed.setEntries(this.loadByFeed(localFeed));
					localFeed.setLastUpdated(new Date());
					this.getFeedDao().update(localFeed);
				}
				if (caller != null) {
					// Called on the thread that runs getAndMerge, with the stored feed, which can
					// be null if nothing was downloaded or stored.
					caller.onCompleteImmediate(localFeed, providerResult.getResult());
				}
			} else {
				if (caller != null) {
					caller.onError(new Exception("Feed download failed with result [" 
							+ Result.decode(providerResult.getResult()) + "]"), providerResult.getResult());
				}
			}
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
			if (caller != null) {
				// If loadFeedByUrl itself threw, providerResult is still null, so the caller hears
				// an internal error while the returned result says not found.
				caller.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
			}
		}
		// hand the stored feed back to the caller
		if (providerResult != null) {
			// Replaces the downloaded feed with the stored one, even on failure, where it may be
			// the earlier stored feed or null.
			providerResult.setData(localFeed);
		} else {
			providerResult = new FeedProviderResult();
			providerResult.setResult(Result.RESULT_FAIL_NOT_FOUND);
		}
		return providerResult;
	}
    
}
