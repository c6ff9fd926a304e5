/*
 * Caches the line ranges of content sources so repeated requests for the same text skip
 * re-parsing. getLines wraps a source in a CacheableParsePoints key whose id joins the charset
 * name with the content MD5. On a miss, the Guava loader parses the lines, drops the key's source
 * reference and stores the result in an Optional. Values are held softly, so the garbage collector
 * may reclaim them under memory pressure.
 */
package com.welvitro.filetypes;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welvitro.collections.CacheableKey;
import com.welvitro.collections.GuavaCache;
import com.welvitro.collections.ILruCache;
import com.welvitro.filetypes.coloring.IContentSource;
import com.welvitro.linecount.ITextLinesCounter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache for parse-lines calculations.
 *
 */
public class ParseLinesCache implements ITextLinesCounter.IContentSourceLineSplitter {

    /**
     * Built by makeGuavaCache during field initialization, before any constructor body runs, so
     * setMaxCost in the sized constructor acts on it.
     */
    private ILruCache<List<ParsePoint>, CacheableParsePoints> cache = makeGuavaCache();

    /**
     * Hands out this same mutable HashMap with no synchronization, so callers share and update it
     * directly.
     */
    private Map<Integer, Integer> pinNumberCache = new HashMap<Integer, Integer>();

    public ParseLinesCache() {
    }

    public ParseLinesCache(int maxParsePoints) {
        this();
        setMaxCost(maxParsePoints);
    }

    public Map<Integer, Integer> getPinNumberCache() {
        return pinNumberCache;
    }

    public List<ParsePoint> getLines(IContentSource source) {
        return cache.get(new CacheableParsePoints(source));
    }

    private static final class CacheableParsePoints extends CacheableKey<List<ParsePoint>> {
        private IContentSource source;
        private String uniqueId;

        public CacheableParsePoints(IContentSource source) {
            this.source = source;
            Charset cs = source.getCharset();
            // Charset name and MD5 together form the id, such as UTF-8_ followed by the digest; a
            // source without a charset uses "default" in place of the name.
            this.uniqueId = (cs == null ? "default" : cs.name()) + '_' + source.getContentMd5();
        }

        @Override
        public long getCost() {
            // Each key reports a cost of one, however many lines the content has.
            return 1;
        }

        @Override
        public Object getUniqueId() {
            return uniqueId;
        }

        private List<ParsePoint> createTargetObject() {
            return FileTypeUtils.parseLines(source.getContent());
        }

        @Override
        public void clearEngineObject() {
            // After loading, the key kept by the cache no longer references the source;
            // createTargetObject must run before this, or it would dereference null.
            source = null;
        }
    }

    public int getSize() {
        return cache.size();
    }

    public long getCost() {
        return cache.getCost();
    }

    public long getMaxCost() {
        return cache.getMaxCost();
    }

    public void setMaxCost(long cost) {
        cache.setMaxCost(cost);
    }

    public int getCacheRequests() {
        return cache.getCacheQueries();
    }

    public double getHitRate() {
        return cache.getHitRate();
    }

    public void clear() {
        cache.clear();
    }

    private static class ParseLinesLoader extends CacheLoader<ParseLinesCache.CacheableParsePoints, Optional<List<ParsePoint>>> {
        @Override
        public Optional<List<ParsePoint>> load(ParseLinesCache.CacheableParsePoints key) {
            List<ParsePoint> obj = key.createTargetObject();
            key.clearEngineObject();
            // Guava loading caches reject null values, so a null parse result is stored as an
            // absent Optional.
            return Optional.fromNullable(obj);
        }
    }

    private static ILruCache<List<ParsePoint>, CacheableParsePoints> makeGuavaCache() {
        LoadingCache<CacheableParsePoints, Optional<List<ParsePoint>>> guavaCache = CacheBuilder.newBuilder()
                .softValues()
                .build(new ParseLinesLoader());
        return GuavaCache.wrap(guavaCache);
    }
}
