package com.welvitro.util;

import java.util.Iterator;

public final class SmartBearUtils {
    private SmartBearUtils() {
    }

    /**
     * Returns the iterator's next element, or null when it has none.
     */
    public static Object getFirstObject(Iterator<?> iterator) {
        return iterator.hasNext() ? iterator.next() : null;
    }
}
