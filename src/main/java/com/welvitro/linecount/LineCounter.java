/*
 * Computes line-of-code metrics into an int array indexed by the constants below. The file variant
 * resolves the canonical path and file type and reads the whole file as one string; an
 * unrecognized type leaves the metrics null. The string variant parses syntax points and line
 * ranges. The core variant walks both lists together, keeping a cursor into the syntax points so
 * each line resumes where the previous one stopped.
 */
package com.welvitro.linecount;

import com.welvitro.filetypes.FileTypeBase;
import com.welvitro.filetypes.FileTypeUtils;
import com.welvitro.filetypes.ParsePoint;
import com.welvitro.util.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Utility class for calculated LOC metrics.
 */
public final class LineCounter {
    public final static int LINE_COUNT = 0;
    public final static int LINE_WHITESPACE_ONLY = 1;
    public final static int LINE_COMMENTS_ONLY = 2;
    public final static int LINE_COMMENTS_PRESENT = 3;
    public final static int LINE_SOURCECODE_ONLY = 4;
    public final static int LINE_SOURCECODE_PRESENT = 5;
    public final static int STATEMENT_COUNT = 6;

    /**
     * Length of the metrics array; must stay one past the largest index constant.
     */
    public final static int NUM_LINE_TYPES = 7;

    public static LineCountResult getCounts(File file) throws IOException {
        LineCountResult result = new LineCountResult();
        result.path = file.getCanonicalPath();
        result.fileType = FileTypeUtils.getFileTypeByFileName(result.path);
        if (result.fileType == null)
            return result;

        FileInputStream input = new FileInputStream(file);
        try {
            // IOUtils.toString without a charset decodes with the platform default.
            result.metrics = LineCounter.getCounts(result.fileType, IOUtils.toString(input));
        } finally {
            input.close();
        }

        return result;
    }

    public static int[] getCounts(FileTypeBase fileType, String source) {
        List<ParsePoint> parseContent = FileTypeUtils.parseContent(fileType, source, false);
        List<ParsePoint> parseLines = FileTypeUtils.parseLines(source);

        return getCounts(fileType, parseContent, parseLines, source);
    }

    public static int[] getCounts(FileTypeBase fileType, List<ParsePoint> parsePoints, List<ParsePoint> ranges, String source) {
        ParsePoint[] pp = parsePoints.toArray(new ParsePoint[parsePoints.size()]);
        int[] counters = new int[NUM_LINE_TYPES];
        // Every line counts toward the total, even lines the loop below never classifies.
        counters[LINE_COUNT] = ranges.size();

        int statements = 0;
        String[] statementTokens = fileType.getStatementTokensArray();

        int ppIdx = -1;
        // The loop stops once the cursor runs past the last point, leaving later lines
        // unclassified.
        for (int k = 0; k < ranges.size() && ppIdx < pp.length; k++) {
            ParsePoint range = ranges.get(k);

            // The cursor is reused only if it covers the line's first character; otherwise the
            // next point is tried, then a linear search.
            if (ppIdx < 0 || pp[ppIdx].start > range.start || pp[ppIdx].end < range.start) {
                if (ppIdx >= 0 && ppIdx + 1 < pp.length && (pp[ppIdx + 1].start <= range.start && pp[ppIdx + 1].end >= range.start)) {
                    ppIdx++;
                } else {
                    ppIdx = findParsePoint(parsePoints, range.start);
                }
            }

            if (ppIdx >= 0) {
                boolean sawComment = false;
                boolean sawSource = false;

                // Visits each point overlapping the line. A comment point marks a comment; any
                // other nature with non-whitespace text in the overlap marks source and adds its
                // statement tokens.
                do {
                    // A point starting after this line, past a gap, does not classify it.
                    if (pp[ppIdx].start > range.end) {
                        break;
                    }

                    switch (pp[ppIdx].nature) {
                        case COMMENT:
                            sawComment = true;
                            break;

                        default:
                            if (containsNonWhitespace(source, pp[ppIdx], range)) {
                                sawSource = true;
                                statements += countOccurances(statementTokens, source, pp[ppIdx], range);
                            }
                            break;
                    }

                    // A point reaching the line's end may continue onto the next line, so the
                    // cursor stays on it.
                    if (pp[ppIdx].end >= range.end) {
                        break;
                    }

                    ppIdx++;
                } while (ppIdx < pp.length);

                // For example, code with a trailing comment counts as comments-present and
                // source-present, while a comment alone adds comments-present and comments-only.
                if (sawComment) {
                    counters[LINE_COMMENTS_PRESENT]++;
                    if (sawSource) {
                        counters[LINE_SOURCECODE_PRESENT]++;
                    } else {
                        counters[LINE_COMMENTS_ONLY]++;
                    }
                } else {
                    if (sawSource) {
                        counters[LINE_SOURCECODE_PRESENT]++;
                        counters[LINE_SOURCECODE_ONLY]++;
                    } else {
                        counters[LINE_WHITESPACE_ONLY]++;
                    }
                }
            }
        }

        counters[STATEMENT_COUNT] += statements;

        return counters;
    }

    /**
     * Intersects point and line, clamped to the text; an empty intersection, such as point [3,4]
     * against line [6,9], returns false without scanning.
     */
    private static boolean containsNonWhitespace(String text, ParsePoint parsePoint, ParsePoint range) {
        int start = NumberUtils.max(new int[]{parsePoint.start, range.start, 0});
        int end = NumberUtils.min(new int[]{parsePoint.end, range.end, text.length() - 1});

        while (start <= end) {
            if (!Character.isWhitespace(text.charAt(start++)))
                return true;
        }

        return false;
    }

    /**
     * Called only after containsNonWhitespace found a non-empty intersection, so the substring
     * bounds are valid. Tokens are counted as non-overlapping matches, so ";" counts twice in "a;
     * b;".
     */
    private static int countOccurances(String[] tokens, String text, ParsePoint parsePoint, ParsePoint range) {
        if (tokens.length == 0)
            return 0;

        int start = NumberUtils.max(new int[]{parsePoint.start, range.start, 0});
        int end = NumberUtils.min(new int[]{parsePoint.end, range.end, text.length() - 1});
        String substr = text.substring(start, end + 1);

        int counter = 0;
        for (int t = 0; t < tokens.length; t++) {
            counter += StringUtils.countMatches(substr, tokens[t]);
        }

        return counter;
    }

    /**
     * Returns the first index in list order whose start is at or after the offset, or -1; a point
     * that began earlier and still covers the offset is not returned.
     */
    private static int findParsePoint(List<ParsePoint> list, int offset) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).start >= offset) {
                return k;
            }
        }

        return -1;
    }
}
