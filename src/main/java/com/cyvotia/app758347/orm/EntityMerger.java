package com.cyvotia.app758347.orm;

import com.cyvotia.app758347.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The goal of this class is to properly and efficiently merge entities.
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {

	/**
	 * Merges a collection of entries to the database based on the identifier.
	 * It compares matches with the records found in the database and updates them.
	 * If the database is missing entries present in 'external' it will create new entries for them.
	 * If the database contains entries not present in 'external' it will delete them.
	 */
	public MergeResult merge(Collection<E> external, IMessageCallback callback)
	{
		MergeResult mergeResult = new MergeResult();
		
		// getAllIdentifiers must return a mutable collection, because removeAll trims it to the
		// database-only identifiers.
		Collection<I> dbIdentifiers = null, matchingDbIdentifiers;
		matchingDbIdentifiers = getMatchingIdentifiers(external);
		
		dbIdentifiers = getAllIdentifiers();
		
		if ((dbIdentifiers != null) && (matchingDbIdentifiers != null)) {
			//dbIdentifiers has all items which ARE in the database but NOT in the external group.
			dbIdentifiers.removeAll(matchingDbIdentifiers);
		}
		
		// keep track of the total number so we can pass it as event data.
		int totalCount = dbIdentifiers.size() + external.size();
		
		List<E> toBeCreated = new LinkedList<E>();
		List<E> toBeUpdated = new LinkedList<E>();
		List<I> toBeDeleted = new LinkedList<I>();
		
		// go through external items to see if they are in the database.
		if(matchingDbIdentifiers != null && matchingDbIdentifiers.size() > 0 ) {
			for(E e: external) {
				I identifier = e.getIdentifier();
				
				// If an identifier appears twice in external, the first copy removes it from the
				// matches, so the second copy is queued for creation.
				if(matchingDbIdentifiers.contains(identifier) == false) {
					toBeCreated.add(e);
				} else {
					toBeUpdated.add(e);
				}
				
				// remove the identifier since it has been processed
				matchingDbIdentifiers.remove(identifier);
				mergeResult.processed++;
				// update our callback
				updateStatusMessage(mergeResult, callback, totalCount);
			}
			// This also empties the collection returned by getMatchingIdentifiers.
			matchingDbIdentifiers.clear();
		} else {
			// if no database records match, then all items need to be created.
			for(E e : external)
			{
				toBeCreated.add(e);
				mergeResult.processed++;
				
				updateStatusMessage(mergeResult, callback, totalCount);
			}
		}
		
		// delete database records which are not in the external group
		if(dbIdentifiers.size() > 0) {
			for(I identifier : dbIdentifiers) {
				
				toBeDeleted.add(identifier);
				mergeResult.processed++;
				
				updateStatusMessage(mergeResult, callback, totalCount);
			}
		}
		
		// The database is changed only after all items are classified, in the order create,
		// update, delete. Empty lists make no call, so their counts stay zero.
		if(toBeCreated.size() > 0) {
			mergeResult.created = create(toBeCreated);
		}
		if(toBeUpdated.size() > 0) {
			mergeResult.updated = update(toBeUpdated);
		}
		if(toBeDeleted.size() > 0) {
			mergeResult.deleted = delete(toBeDeleted);
		}

		return mergeResult;
	}

	private void updateStatusMessage(MergeResult mergeResult,
			IMessageCallback callback, int totalCount) {
		if(callback != null) {
			// Example: 3 processed of 12 gives 25%. This is never called when totalCount is zero,
			// because the loops have no items.
			float percentDone = (float)mergeResult.processed / (float)totalCount * 100;
			int complete = Math.round(percentDone);
			
			callback.onMessage("Updating..." + String.valueOf(complete) +"%");
		}
	}

	/**
	 * Method which should identify which database identifiers currently exist in the external collection.
	 * 
	 * @param external
	 * @return the identifiers which match the external collection
	 */
	abstract public Collection<I> getMatchingIdentifiers(Collection<E> external);
	
	/**
	 * Returns all identifiers in the database.
	 */
	abstract public Collection<I> getAllIdentifiers();
	
	
	/**
	 *  Update the entities in the database.  The implementing class will need to
	 *  identify what the objects needs to be updated.
	 *  
	 * @param toUpdate
	 */
	abstract public int update(Collection<E> toUpdate);
	
	/**
	 * Create entities in the database.
	 * 
	 * @param toCreate
	 */
	abstract public int create(Collection<E> toCreate);
	
	/**
	 * Remove a single entity from the database.
	 * 
	 * @param id
	 */
	abstract public boolean delete(I id);
	
	/**
	 * Remove entities from the database.
	 * 
	 * @param toDelete
	 */
	abstract public int delete(Collection<I> toDelete);
}
