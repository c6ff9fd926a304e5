/*
 * Counts source lines, meaning lines whose text overlaps a non-comment syntax point in non-blank
 * characters. getSourceLines builds the set of such line indexes from the splitter's line ranges
 * and the colorer's syntax points; a single-source count is that set's size. For two versions,
 * each Diff's line span is checked against the before or after set, so only source lines add to
 * the added, removed and modified totals.
 */
package com.welvitro.linecount;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.welvitro.diffs.Diff;
import com.welvitro.filetypes.ParsePoint;
import com.welvitro.filetypes.coloring.IContentSource;
import com.welvitro.util.SmartBearUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SourceLinesCounter implements ITextLinesCounter {

    ITextLinesCounter.IContentSourceDifferencer differencer;
    ITextLinesCounter.IContentSourceLineSplitter lineSplitter;
    ITextLinesCounter.IContentSourceSyntaxColorer syntaxColorer;

    public SourceLinesCounter(ITextLinesCounter.IContentSourceLineSplitter lineSplitter, ITextLinesCounter.IContentSourceDifferencer differencer, ITextLinesCounter.IContentSourceSyntaxColorer syntaxColorer) {
        this.lineSplitter = lineSplitter;
        this.differencer = differencer;
        this.syntaxColorer = syntaxColorer;
    }

    @Override
    public String metricsUnit() {
        return "SLOC";
    }

    @Override
    public ITextLinesCounter.Counts count(IContentSource content) {
        ITextLinesCounter.Counts counts = new ITextLinesCounter.Counts();
        counts.lines = getSourceLines(content.getContent(), lineSplitter.getLines(content), syntaxColorer.getSyntax(content)).size();

        return counts;
    }

    /**
     * Counts how many of start through start+len-1 are in the set: start 4, len 3 and set {5,6,9}
     * give 2, and a len of zero or less gives 0.
     */
    static int countRangeInSet(int start, int len, Set<Integer> set) {
        int count = 0;
        while (len-- > 0) {
            if (set.contains(start)) {
                ++count;
            }

            ++start;
        }
        return count;
    }

    @Override
    public ITextLinesCounter.Counts count(IContentSource before, IContentSource after) {
        ITextLinesCounter.Counts counts = new ITextLinesCounter.Counts();
        Diff[] diffs = differencer.getDiffs(before, after);
        Set<Integer> beforeSourceLines = getSourceLines(before.getContent(), lineSplitter.getLines(before), syntaxColorer.getSyntax(before));
        Set<Integer> afterSourceLines = getSourceLines(after.getContent(), lineSplitter.getLines(after), syntaxColorer.getSyntax(after));

        counts.lines = afterSourceLines.size();
        // Net change in source lines, which can be negative.
        counts.linesDelta = afterSourceLines.size() - beforeSourceLines.size();

        for (Diff diff : diffs) {
            if (diff.isInsertion()) {
                counts.linesAdded += countRangeInSet(diff.currStartIdx, diff.currCount, afterSourceLines);
            } else if (diff.isDeletion()) {
                counts.linesRemoved += countRangeInSet(diff.prevStartIdx, diff.prevCount, beforeSourceLines);
            } else if (diff.isModification()) {
                int afterCount = countRangeInSet(diff.currStartIdx, diff.currCount, afterSourceLines);
                int beforeCount = countRangeInSet(diff.prevStartIdx, diff.prevCount, beforeSourceLines);
                // A modification counts its larger side, so 2 source lines replaced by 3 adds 3,
                // not 5.
                counts.linesModified += Math.max(afterCount, beforeCount);
            }
        }

        return counts;
    }

    /**
     * Walks lines and non-comment points forward together with one persistent point, so a point
     * spanning several lines is checked against each. Both lists need ascending position order,
     * since the walk never moves back.
     */
    private Set<Integer> getSourceLines(String content, List<ParsePoint> lines, List<ParsePoint> syntax) {
        Set<Integer> sourceLines = new HashSet<Integer>();
        Iterator<ParsePoint> syntaxIter = Iterators.filter(syntax.iterator(), new Predicate<ParsePoint>() {
            @Override
            public boolean apply(ParsePoint input) {
                return input.nature != ParsePoint.Nature.COMMENT;
            }
        });
        ParsePoint syntaxPP = null;
        for (int i = 0; i < lines.size(); i++) {
            ParsePoint line = lines.get(i);
            // A range whose start exceeds its end has no characters and cannot hold source.
            if (line.start > line.end) {
                continue;
            }
            do {
                if (syntaxPP == null) {
                    syntaxPP = (ParsePoint) SmartBearUtils.getFirstObject(syntaxIter);
                } else if (syntaxPP.end < line.start) {
                    syntaxPP = (ParsePoint) SmartBearUtils.getFirstObject(syntaxIter);
                } else if (syntaxPP.start > line.end) {
                    break;
                } else if (StringUtils.isNotBlank(content.substring(Math.max(line.start, syntaxPP.start), Math.min(line.end, syntaxPP.end) + 1))) {
                    sourceLines.add(i);
                    break;
                } else if (syntaxPP.end < line.end) {
                    syntaxPP = (ParsePoint) SmartBearUtils.getFirstObject(syntaxIter);
                } else {
                    break;
                }
            } while (syntaxPP != null);
        }

        return sourceLines;
    }
}
