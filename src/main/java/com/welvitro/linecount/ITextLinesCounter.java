package com.welvitro.linecount;

import com.welvitro.diffs.Diff;
import com.welvitro.filetypes.ParsePoint;
import com.welvitro.filetypes.coloring.IContentSource;

import java.util.List;

/**
 * Counts the lines of one version, or what changed between two.
 */
public interface ITextLinesCounter {
    String metricsUnit();

    Counts count(IContentSource content);

    Counts count(IContentSource before, IContentSource after);

    public static class Counts {
        public int lines;
        public int linesDelta;
        public int linesAdded;
        public int linesRemoved;
        public int linesModified;
    }

    public interface IContentSourceDifferencer {
        /**
         * Returns the differences between the lines of before and after.
         */
        Diff[] getDiffs(IContentSource before, IContentSource after);
    }

    public interface IContentSourceLineSplitter {
        List<ParsePoint> getLines(IContentSource source);
    }

    public interface IContentSourceSyntaxColorer {
        /**
         * Returns the source's parse points, ordered by start.
         */
        List<ParsePoint> getSyntax(IContentSource source);
    }
}
