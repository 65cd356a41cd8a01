/*
 * Runs the schema scripts through SqlLiteRunner inside the OrmLite open-helper callbacks, and
 * keeps the context so the runner can load them. Script errors go to ErrorHandler instead of
 * propagating, so each callback returns normally even when a script fails.
 */
package com.cyvotia.app758347.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app758347.error.DBException;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.sql.SqlLiteRunner;
import com.cyvotia.app758347.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Opens the database by running db_create.xml, then db_update.xml, on first creation, and
 * db_update.xml when the version rises.
 */
public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper
{
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	
	private Context context;
	private String databaseName;
	
	public CyvoTiaOrmLiteSqliteOpenHelper( Context context, String databaseName,
	                                       SQLiteDatabase.CursorFactory factory,
	                                       int databaseVersion )
	{
		super( context, databaseName, factory, databaseVersion );
		this.context = context;
		this.databaseName = databaseName;
	}
	
	@Override
	public void onCreate( SQLiteDatabase db, ConnectionSource source )
	{
		LogSystem.getLogger().info( "CyvoTiaOrmLiteSqliteOpenHelper creating DB " +
		                            databaseName );
		SqlLiteRunner runner = new SqlLiteRunner( db, SCRIPT_CREATE_NAME );
		try {
			runner.execute( context );
		} catch ( DBException e ) {
			ErrorHandler.handleException( e );
		}
		
		// Passing 0 and 1 forces the newVersion > oldVersion branch, so a fresh database also gets
		// the update script whatever its real version number is.
		onUpgrade( db, source, 0, 1 );
	}
	
	@Override
	public void onUpgrade( SQLiteDatabase db, ConnectionSource source,
	                       int oldVersion, int newVersion )
	{
		LogSystem.getLogger().info( "CyvoTiaOrmLiteSqliteOpenHelper onUpgrade" );
		
		// Equal or lower versions run nothing, so a downgrade changes nothing. The same update
		// script serves every version step and runs once however many versions are skipped, for
		// example from 2 to 5.
		if ( newVersion > oldVersion ) {
			
			SqlLiteRunner runner = new SqlLiteRunner( db, SCRIPT_UPDATE_NAME );
			try {
				runner.execute( context );
			} catch ( DBException e ) {
				ErrorHandler.handleException( e );
			}
		}
	}
}
