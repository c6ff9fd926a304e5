/*
 * Adds a bound on total cost, least-recently-used eviction and hit counting to a Guava
 * LoadingCache. Each get loads through the wrapped cache and moves the key to the most recent end
 * of usage. It then trims, dropping keys from the least recent end until the summed key costs fit
 * within maxCost.
 */
package com.welvitro.collections;

import com.google.common.base.Optional;
import com.google.common.cache.LoadingCache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * An ILruCache over a Guava LoadingCache, bounded by the sum of its keys' costs.
 */
public final class GuavaCache<V, K extends CacheableKey<V>> implements ILruCache<V, K> {
    /**
     * Optional lets the loader report that there is no value, and get turns that into null.
     */
    private final LoadingCache<K, Optional<V>> cache;
    /**
     * The keys held, least recently used first.
     */
    private final LinkedHashMap<K, Boolean> usage = new LinkedHashMap<K, Boolean>(16, 0.75f, true);
    private long maxCost = Long.MAX_VALUE;
    private int queries;
    private int hits;

    private GuavaCache(LoadingCache<K, Optional<V>> cache) {
        this.cache = cache;
    }

    public static <V, K extends CacheableKey<V>> ILruCache<V, K> wrap(LoadingCache<K, Optional<V>> cache) {
        return new GuavaCache<V, K>(cache);
    }

    public V get(K key) {
        queries++;
        // This is checked before getUnchecked, which loads a missing key, so the check tells
        // whether this call is a hit.
        if (cache.asMap().containsKey(key))
            hits++;

        V value = cache.getUnchecked(key).orNull();
        usage.put(key, Boolean.TRUE);
        // The key just used is last in usage, so it is dropped only after all the others, and only
        // when its own cost alone still exceeds maxCost.
        trim();
        return value;
    }

    public int size() {
        return cache.asMap().size();
    }

    public long getCost() {
        long cost = 0;
        for (K key : cache.asMap().keySet()) {
            cost += key.getCost();
        }
        return cost;
    }

    public long getMaxCost() {
        return maxCost;
    }

    public void setMaxCost(long cost) {
        maxCost = cost;
        trim();
    }

    public int getCacheQueries() {
        return queries;
    }

    public double getHitRate() {
        // With no queries the rate is 0 instead of a division by zero; for example, 1 hit in 2
        // queries gives 0.5.
        return queries == 0 ? 0 : (double) hits / queries;
    }

    /**
     * The query and hit counts are kept.
     */
    public void clear() {
        cache.invalidateAll();
        usage.clear();
    }

    private void trim() {
        Iterator<K> iter = usage.keySet().iterator();
        while (getCost() > maxCost && iter.hasNext()) {
            cache.invalidate(iter.next());
            iter.remove();
        }
    }
}
