package com.cyvotia.app758347.orm;

public interface IEntity<I> {
	
	/**
	 * Values getStatus may return; EntityMerger never reads them.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_DELETED = 1;
	
	/**
	 * returns the identifier for this unit,
	 * essentially its unique key in the database.
	 */
	public I getIdentifier();
	
	/**
	 * Allows a object to assign itself a status.
	 */
	public int getStatus();
}
