/*
 * Counts every line the splitter yields, blank and comment lines included, and takes the added,
 * removed and modified totals straight from the differencer's Diff line counts. The total is the
 * after version's line count, and the delta is after minus before.
 */
package com.welvitro.linecount;

import com.welvitro.diffs.Diff;
import com.welvitro.filetypes.ParsePoint;
import com.welvitro.filetypes.coloring.IContentSource;

import java.util.List;

public class StrictLinesCounter implements ITextLinesCounter {

    ITextLinesCounter.IContentSourceDifferencer differencer;
    ITextLinesCounter.IContentSourceLineSplitter lineSplitter;

    public StrictLinesCounter(ITextLinesCounter.IContentSourceLineSplitter lineSplitter, ITextLinesCounter.IContentSourceDifferencer differencer) {
        this.lineSplitter = lineSplitter;
        this.differencer = differencer;
    }

    @Override
    public String metricsUnit() {
        return "SLOC";
    }

    @Override
    public ITextLinesCounter.Counts count(IContentSource before, IContentSource after) {
        ITextLinesCounter.Counts counts = new ITextLinesCounter.Counts();
        Diff[] diffs = differencer.getDiffs(before, after);
        List<ParsePoint> al = lineSplitter.getLines(after);
        List<ParsePoint> bl = lineSplitter.getLines(before);

        // Negative when the after version has fewer lines.
        counts.linesDelta = al.size() - bl.size();
        counts.lines = al.size();

        for (Diff diff : diffs) {
            if (diff.isDeletion()) {
                counts.linesRemoved += diff.prevCount;
            } else if (diff.isInsertion()) {
                counts.linesAdded += diff.currCount;
            } else if (diff.isModification()) {
                // A modification counts its larger side, so 2 lines replaced by 5 adds 5.
                counts.linesModified += Math.max(diff.currCount, diff.prevCount);
            }
        }
        return counts;
    }

    @Override
    public ITextLinesCounter.Counts count(IContentSource content) {
        ITextLinesCounter.Counts counts = new ITextLinesCounter.Counts();
        List<ParsePoint> lines = lineSplitter.getLines(content);
        // Every range counts, including ranges with no characters.
        counts.lines = lines.size();
        return counts;
    }
}
