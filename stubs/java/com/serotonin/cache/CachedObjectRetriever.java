/* Stand-in for Serotonin's CachedObjectRetriever: makes the object cached under a key. */
package com.serotonin.cache;

public interface CachedObjectRetriever<K, V> {
	V retrieve(K key) throws Exception;
}
