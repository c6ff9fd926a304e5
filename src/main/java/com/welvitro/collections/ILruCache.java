package com.welvitro.collections;

public interface ILruCache<V, K> {
    V get(K key);

    int size();

    long getCost();

    long getMaxCost();

    /**
     * Least recently used entries are dropped until the total cost fits.
     */
    void setMaxCost(long cost);

    int getCacheQueries();

    double getHitRate();

    void clear();
}
