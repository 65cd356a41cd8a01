/*
 * Stores elements by key in an insertion-ordered map, so the first entry is always the oldest.
 * Each entry carries an absolute expiry time computed at put. Reads, writes and the reaper's timer
 * thread all share the map under the object's lock. Init and resume start the reaper, and pause
 * and destroy stop it; the active flag lets setReapCycle restart it only while it runs. Elements
 * hear of every put, get and removal through their own callbacks: removal passes true on expiry or
 * eviction, and false on replacement or destroy.
 */
package com.cyvotia.app758347.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A time to live cache of ICacheable elements, kept in insertion order.
 * Elements expire after their TTL (<= 0 means never). After every put and on every reap the
 * oldest elements are removed while the element count is over maxElements or the summed
 * getSizeInBytes is over the byte cap. Missing elements are built by the object factory, if set.
 * A daemon Timer (the reaper) removes expired elements every reapCycle ms.
 *
 * @param <K> key (implements Comparable, normally a String)
 * @param <E> cached element
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	protected Context context;

	private final LinkedHashMap<K, Entry<E>> elements;
	private final int maxElements;
	private long defaultTTL = -1;
	private long maxCapacityBytes = -1;
	private long reapCycle = 60000L;
	private ICacheableFactory<K, E> objectFactory;
	private Timer reaper;
	/** True between init/resume and pause/destroy: the reaper should run when reapCycle > 0. */
	private boolean active = false;

	public TTLCache(Context context) {
		this(context, 10, 100);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, 100);
	}

	/**
	 * @param maxElements maximum number of elements (<= 0 means no limit)
	 */
	public TTLCache(Context context, int initialCapacity, int maxElements) {
		this.context = context;
		// Capacity is kept at least 1; it only sizes the map and does not limit it.
		this.elements = new LinkedHashMap<K, Entry<E>>(Math.max(initialCapacity, 1));
		this.maxElements = maxElements;
	}

	/**
	 * Returns the live element for the key (after its onGet). An expired element is removed and
	 * treated as missing; a missing one is built by the object factory and put. Returns null when
	 * there is no factory, or when the new element refuses the put.
	 */
	public synchronized E get(K key) {
		Entry<E> entry = elements.get(key);
		if (entry != null) {
			// Expiry is checked here as well as by the reaper, so an element past its time is
			// never returned, even between reaps.
			if (!entry.isExpired(System.currentTimeMillis())) {
				entry.element.onGet(context);
				return entry.element;
			}
			elements.remove(key);
			entry.element.onRemove(context, true);
		}
		if (objectFactory == null) {
			return null;
		}
		E element = objectFactory.create(key);
		// The factory may return null, or an element that refuses onPut; both give null, and
		// nothing is stored.
		if (element != null && put(key, element)) {
			return element;
		}
		return null;
	}

	/**
	 * Stores the element with the default TTL.
	 */
	public synchronized boolean put(K key, E element) {
		return put(key, element, defaultTTL);
	}

	/**
	 * Stores the element if its onPut returns true. An other element under the same key gets
	 * onRemove(context, false). The element becomes the newest one.
	 *
	 * @param ttl time to live in ms (<= 0 means forever)
	 */
	public synchronized boolean put(K key, E element, long ttl) {
		if (!element.onPut(context, key)) {
			return false;
		}
		// Removing before re-putting moves the key to the end of the order, since LinkedHashMap
		// keeps a re-put key in its old place.
		Entry<E> old = elements.remove(key);
		if (old != null && old.element != element) {
			old.element.onRemove(context, false);
		}
		// Example: a ttl of 5000 put at time T gives expires T+5000, and the entry counts as
		// expired from that moment. A ttl of 0 or less stores -1.
		long expires = ttl > 0 ? System.currentTimeMillis() + ttl : -1;
		elements.put(key, new Entry<E>(element, expires));
		// The new key is passed as keep, so eviction can never drop what was just stored.
		enforceCaps(key);
		return true;
	}

	/**
	 * Sets the context and starts the reaper.
	 */
	public synchronized void init(Context context) {
		this.context = context;
		active = true;
		startReaper();
	}

	/**
	 * Stops the reaper and removes every element with onRemove(context, false).
	 */
	public synchronized void destroy(Context context) {
		active = false;
		stopReaper();
		// Passes false, so a RemoteCachePersistable keeps its local file, unlike on expiry or
		// eviction.
		for (Entry<E> entry : elements.values()) {
			entry.element.onRemove(context, false);
		}
		elements.clear();
	}

	public synchronized void pause() {
		active = false;
		stopReaper();
	}

	public synchronized void resume() {
		active = true;
		startReaper();
	}

	public synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	/**
	 * @param maxCapacityBytes byte cap over all elements (<= 0 means no cap)
	 */
	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * @param reapCycle ms between reaps (<= 0 turns the reaper off); restarts a running reaper
	 */
	public synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		if (active) {
			startReaper();
		}
	}

	public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * @return the keys, oldest first
	 */
	public synchronized List<K> getKeys() {
		return new ArrayList<K>(elements.keySet());
	}

	public synchronized int size() {
		return elements.size();
	}

	private void startReaper() {
		// Cancelling first keeps at most one timer per cache; a daemon timer does not keep the
		// process alive.
		stopReaper();
		if (reapCycle > 0) {
			reaper = new Timer("TTLCache reaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					reap();
				}
			}, reapCycle, reapCycle);
		}
	}

	private void stopReaper() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
	}

	/**
	 * Runs on the timer thread; being synchronized, it waits for any get or put in progress.
	 */
	private synchronized void reap() {
		long now = System.currentTimeMillis();
		Iterator<Entry<E>> it = elements.values().iterator();
		while (it.hasNext()) {
			Entry<E> entry = it.next();
			if (entry.isExpired(now)) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the map.
				it.remove();
				entry.element.onRemove(context, true);
			}
		}
		enforceCaps(null);
	}

	/**
	 * Removes the oldest elements, never the one under keep, while a cap is exceeded.
	 */
	private void enforceCaps(K keep) {
		long bytes = 0;
		// Sizes are summed only when a byte cap is set, so elements are not asked for their sizes
		// otherwise.
		if (maxCapacityBytes > 0) {
			for (Entry<E> entry : elements.values()) {
				bytes += entry.element.getSizeInBytes(context);
			}
		}
		Iterator<Map.Entry<K, Entry<E>>> it = elements.entrySet().iterator();
		while (it.hasNext() && ((maxElements > 0 && elements.size() > maxElements)
				|| (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			Map.Entry<K, Entry<E>> oldest = it.next();
			// When called from put, the kept key is the newest, so reaching it ends the walk.
			// Example: byte cap 100 with sizes 60 and 50, plus a new 30, removes the 60 and stops
			// at 80. A single new element of 150 stays.
			if (keep != null && keep.equals(oldest.getKey())) {
				continue;
			}
			E element = oldest.getValue().element;
			if (maxCapacityBytes > 0) {
				bytes -= element.getSizeInBytes(context);
			}
			it.remove();
			element.onRemove(context, true);
		}
	}

	/**
	 * An element with its expiry time (-1 = never).
	 */
	private static final class Entry<E> {
		final E element;
		final long expires;

		Entry(E element, long expires) {
			this.element = element;
			this.expires = expires;
		}

		boolean isExpired(long now) {
			return expires > 0 && now >= expires;
		}
	}
}
