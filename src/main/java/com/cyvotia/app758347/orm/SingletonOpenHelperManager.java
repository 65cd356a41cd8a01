/*
 * Shares one OrmLite open helper across the app. getHelper creates it lazily from the factory,
 * which defaults to ClassNameProvidedOpenHelperFactory. release closes it, so the next getHelper
 * builds a new one.
 */
package com.cyvotia.app758347.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager
{
	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	
	private volatile OrmLiteSqliteOpenHelper helper = null;
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	
	private SingletonOpenHelperManager() {
	}
	
	final static public SingletonOpenHelperManager getInstance() {
		return instance;
	}
	
	final public OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}
	
	final public void setFactory( OpenHelperManager.SqliteOpenHelperFactory factory ) {
		this.factory = factory;
	}
	
	public OrmLiteSqliteOpenHelper getHelper(Context context) {
		// Double-checked locking: the volatile field lets the unsynchronised first check see a
		// fully published helper, and the second check stops two threads from both creating one.
		if (helper == null) {
			synchronized (this) {
				if (helper == null) {
					if (factory == null) {
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}
					helper = factory.getHelper(context);
				}
			}
		}
		
		return helper;
	}
	
	public void release() {
		synchronized (this) {
			if (helper != null) {
				try {
					helper.close();
				} catch (NullPointerException e) {
					// ignored
				}
				helper = null;
			}
		}
	}
}
