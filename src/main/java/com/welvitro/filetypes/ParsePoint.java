/*
 * Marks a range of characters, with inclusive start and end offsets, as one category of text such
 * as comment or keyword; equality and hashing ignore the category.
 */
package com.welvitro.filetypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Basic container class to define a group of characters within a file as
 * belonging to a specific category (keyword, string, etc).
 *
 */
public final class ParsePoint {
    private final static Log LOG = LogFactory.getLog(ParsePoint.class);

    public enum Nature {
        OTHER, COMMENT, KEYWORD, FUNCTIONAL, CONSTANT, INNER
    }

    public Nature nature;
    public int start;
    public int end;

    public ParsePoint(Nature nature, int start, int end) {
        this.nature = nature;
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the characters from start through end inclusive, first clamping out-of-range bounds
     * by writing them back into the fields. For example, with an empty target, start 0 and end 0,
     * end becomes -1 and the result is empty.
     */
    public String substring(String target) {
        if (start > target.length()) {
            LOG.debug("ERROR: Start exceeds target length: " + this);

            start = target.length();
        }

        if (end + 1 > target.length()) {
            LOG.debug("ERROR: End exceeds target length: " + this);

            end = target.length() - 1;
        }

        return target.substring(start, end + 1);
    }

    public boolean equals(Object x) {
        return x instanceof ParsePoint &&
                ((ParsePoint) x).start == this.start &&
                ((ParsePoint) x).end == this.end;
    }

    /**
     * Uses start alone, which stays consistent with equals comparing start and end.
     */
    public int hashCode() {
        return start;
    }

    public String toString() {
        return "PP(" + this.nature + "): [ " + this.start + ", " + this.end + " ]";
    }
}
