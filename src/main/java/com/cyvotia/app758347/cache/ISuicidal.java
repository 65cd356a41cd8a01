package com.cyvotia.app758347.cache;

/**
 * Implemented by objects that can report whether they have died
 * and are no longer usable.
 * 
 *
 */
public interface ISuicidal {
	
	/**
	 * True once the object can no longer be used.
	 */
	public boolean isDead();

}
