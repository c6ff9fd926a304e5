package com.welvitro.collections;

/**
 * A cache key for a value of type T, equal to any other key with the same unique id.
 */
public abstract class CacheableKey<T> {
    public abstract long getCost();

    public abstract Object getUniqueId();

    /**
     * Drops whatever the key held only to build its value.
     */
    public abstract void clearEngineObject();

    public boolean equals(Object x) {
        return x instanceof CacheableKey && getUniqueId().equals(((CacheableKey<?>) x).getUniqueId());
    }

    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
