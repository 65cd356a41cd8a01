package com.cyvotia.app758347.orm;

/**
 * Counts filled by EntityMerger.merge. A count stays zero when nothing of its kind was done.
 */
public final class MergeResult
{
	/**
	 * the number of items processed
	 */
	public int processed;
	/**
	 * the number of items created
	 */
	public int created;
	/**
	 * the number of items updated
	 */
	public int updated;
	/**
	 * the number of items deleted
	 */
	public int deleted;
}
