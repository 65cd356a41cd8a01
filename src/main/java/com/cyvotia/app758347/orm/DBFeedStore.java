/*
 * Reads feeds and entries from the database through the FeedManager singleton, either
 * synchronously or on an AsyncTask. The synchronous getters pass failures to ErrorHandler and
 * return null. The async getFeed keeps a single task, and a new request cancels the previous one.
 * That task downloads the feed when the database has none and a network is available. It reports
 * through onCompleteImmediate on the worker thread, then through onCompleteUI or onError on the UI
 * thread.
 */
package com.cyvotia.app758347.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.FeedManager;
import com.cyvotia.app758347.feed.IFeedStore;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.provider.FeedProviderResult;
import com.cyvotia.app758347.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore
{
	/**
	 * The most recent async load; cancelLast and waitForGet act only on this one.
	 */
	private LoadDBFeedTask task;
	private Context        context;
	
	public DBFeedStore( Context context )
	{
		this.context = context;
	}
	
	@Override
	public Feed getFeed( String url )
	{
		Feed result = null;
		try {
			result = loadFeedFromDB( url, false );
		} catch ( Exception e ) {
			ErrorHandler.handleException( e );
		}
		
		
		return result;
	}
	
	@Override
	public Feed getFeedShallow( String url )
	{
		Feed result = null;
		try {
			result = loadFeedFromDB( url, true );
		} catch ( Exception e ) {
			ErrorHandler.handleException( e );
		}
		
		
		return result;
	}
	
	@Override
	public Entity getFeedEntry( String feedUrl, String entryUrl )
	{
		Entity result = null;
		try {
		
			result = FeedManager.getInstance().loadEntryByUrl( entryUrl );
		} catch ( SQLException e ) {
			ErrorHandler.handleException( e );
		}
		return result;
	}
	
	
	@Override
	public void getFeed( String url, ICallback<Feed> callback )
	{
		if ( task != null ) {
			cancelLast();
		}
		task = new LoadDBFeedTask( context, callback );
		task.execute( url );
	}
	
	/**
	 * With shallow true only the feed row is returned; otherwise its entries are loaded by a
	 * second query and attached. A missing feed yields null rather than an exception.
	 */
	private final Feed loadFeedFromDB( String url, boolean shallow ) throws Exception
	{
		Feed result = FeedManager.getInstance().loadFeedByUrl( url );
		
		if ( result != null && shallow == false ) {
			List<Entity> entries = FeedManager.getInstance().loadByFeed( result );
			result.setEntries( entries );
		}
		return result;
	}
	
	@Override
	public void cancelLast()
	{
		if ( task != null ) {
			task.cancel( true );
			task = null;
		}
	}
	
	/**
	 * Blocks the caller until the current task finishes, but only while it is RUNNING, so a
	 * pending or finished task is not waited for. Called on the UI thread, it blocks that thread
	 * until doInBackground returns.
	 */
	public final void waitForGet()
	{
		if ( task != null && task.getStatus().equals( AsyncTask.Status.RUNNING ) ) {
			try {
				task.get();
			} catch ( Exception ignore ) {
				ignore.printStackTrace();
			}
		}
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer>
	{
		
		private ICallback<Feed> callback;
		private Feed    feed;
		private Context context;
		private Exception error;
		
		public LoadDBFeedTask( Context context, ICallback<Feed> callback )
		{
			this.callback = callback;
			this.context = context;
			
		}
		
		@Override
		protected Integer doInBackground( String... params )
		{
			// This value fails the mask test in onPostExecute; a feed from the database or the
			// network replaces it with a success code, so onCompleteUI follows.
			int result = Result.RESULT_FAIL_NOT_FOUND;
			try {
				feed = loadFeedFromDB( params[0], false );
				
				FeedProviderResult providerResult = null;
				
				
				// Only a database miss goes to the network; when offline the result becomes
				// RESULT_FAIL_NO_CONNECTION and no download is attempted.
				if ( feed == null ) {
					if ( ConnectionUtils.isNetworkAvailable( context ) ) {
						
						
						// forwards progress messages and records errors; completion is reported below
						ICallback<Feed> callbackProxy = null;
						if ( callback != null ) {
							callbackProxy = new ICallback<Feed>()
							{
								@Override
								public void onMessage( String message )
								{
									callback.onMessage( message );
								}
								
								@Override
								public void onError( Exception e, Integer result )
								{
									// Recorded so onPostExecute can report it through onError, and
									// so that no null completion is sent below.
									error = e;
								}
								
								@Override
								public void onCompleteUI( Feed object, Integer result )
								{
									//do nothing
								}
								
								@Override
								public void onCompleteImmediate( Feed object, Integer result )
								{
									//do nothing
								}
							};
							
						}
						
						
						providerResult = FeedManager.getInstance().updateFeed( context, params[0], callbackProxy );
						if ( providerResult != null ) {
							result = providerResult.getResult();
						}
						
					} else {
						result = Result.RESULT_FAIL_NO_CONNECTION;
					}
				} else {
					result = Result.SUCCESS;
				}
				
				// Immediate completion runs on the worker thread. When the provider result has no
				// data and an error was recorded, nothing is sent here, which leaves the report to
				// onError.
				if ( callback != null ) {
					if ( feed != null ) {
						callback.onCompleteImmediate( feed, Result.SUCCESS );
					} else if ( providerResult != null ) {
						feed = providerResult.getData();
						if ( feed != null ) {
							callback.onCompleteImmediate( feed, Result.SUCCESS );
						} else if ( error == null ) {
							callback.onCompleteImmediate( null, providerResult.getResult() );
						}
					} else {
						callback.onCompleteImmediate( null, result );
					}
				}
				
				
			} catch ( Exception e ) {
				error = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute( Integer result )
		{
			
			// Only the bits in Result.MASK are compared with SUCCESS.
			if ( ( result & Result.MASK ) == Result.SUCCESS ) {
				if ( callback != null ) {
					if ( feed != null ) {
						callback.onCompleteUI( feed,
						                       Result.SUCCESS );
					} else {
						callback.onCompleteUI( null, Result.RESULT_FAIL_NOT_FOUND );
					}
				}
				
			} else {
				// A failure without a recorded exception, such as having no connection, produces
				// no UI callback; only onCompleteImmediate reported it.
				if ( error != null ) {
					if ( callback != null ) {
						
						callback.onError( error, result );
					}
				}
				
			}
		}
	}
}
