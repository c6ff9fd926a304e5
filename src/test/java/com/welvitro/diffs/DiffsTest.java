/*
 * Exercises the diff package: line differencing, three-way merge checks, GNU diff command parsing,
 * unified diff writing, and rebuilding both files from a chunk stream. chunks turns an array into
 * a stream that returns null once exhausted. chunk fills both sides of a DiffChunk with one file
 * name and takes the counts from the arrays, and readAll drains a reader until null.
 */
package com.welvitro.diffs;

import static org.junit.Assert.*;

import com.welvitro.streams.ITypedInputStream;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class DiffsTest {
    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private static String merge(String[] base, String[] changed, String[] theirs, String[] merged) {
        // detectConflicts returns null when merged is what applying both edits to base gives, and
        // a report string otherwise.
        return new Merger<String>(new StandardDifferencer<String>(), base, changed, theirs, merged, null, null, null, null).detectConflicts();
    }

    private static String[] lines(String... items) {
        return items;
    }

    private static ITypedInputStream<DiffChunk> chunks(DiffChunk... chunks) {
        final Iterator<DiffChunk> iter = Arrays.asList(chunks).iterator();
        return () -> iter.hasNext() ? iter.next() : null;
    }

    private static DiffChunk chunk(boolean copy, String name, int prevLine, String[] prev, int nextLine, String[] next) {
        DiffChunk chunk = new DiffChunk(copy);
        chunk.prevFileName = name;
        chunk.nextFileName = name;
        chunk.prevLineNumber = prevLine;
        chunk.prevLineCount = prev.length;
        chunk.prevLines = prev;
        chunk.nextLineNumber = nextLine;
        chunk.nextLineCount = next.length;
        chunk.nextLines = next;
        return chunk;
    }

    private static List<String> readAll(ITypedInputStream<String> reader) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line; (line = reader.read()) != null; )
            lines.add(line);
        return lines;
    }

    private static String writeUnified(DiffChunk... chunks) throws IOException {
        UnifiedDiffWriter writer = new UnifiedDiffWriter();
        writer.setNewlineString("\n");
        StringWriter out = new StringWriter();
        writer.writeDiffs(chunks(chunks), out);
        return out.toString();
    }

    @Test
    public void computesLineDifferences() {
        Diff[] diffs = new StandardDifferencer<String>().computeDifferences(list("a", "b", "c"), list("a", "x", "c", "d"));
        // Indexes are 0-based: b at 1 becomes x, and d is inserted at 3 with nothing removed.
        assertEquals("[(1,1,1,1), (3,0,3,1)]", Arrays.toString(diffs));
        assertTrue(diffs[0].isModification());
        assertTrue(diffs[1].isInsertion());
        assertTrue(new StandardDifferencer<String>().computeDifferences(list("a", "b"), list("b"))[0].isDeletion());
    }

    @Test
    public void mergeCheckAppliesBothEdits() {
        String[] base = lines("A", "B", "C");
        // ours deletes B, theirs adds X after it
        assertNull(merge(base, lines("A", "C"), lines("A", "B", "X", "C"), lines("A", "X", "C")));

        // Applying both edits gives A, X, C, so the report shows X at index 1 missing from the
        // submitted lines as (1,1,1,0).
        String report = merge(base, lines("A", "C"), lines("A", "B", "X", "C"), lines("A", "C"));
        assertTrue(report, report.startsWith("Submitted content doesn't match expected content after merge."));
        assertTrue(report, report.contains("(1,1,1,0)\n-X\n"));
    }

    @Test
    public void mergeRules() {
        String[] base = lines("A", "B", "C");
        // the same insertion on both sides is applied once
        assertNull(merge(base, lines("A", "X", "B", "C"), lines("A", "X", "B", "C"), lines("A", "X", "B", "C")));
        // ours deletes B and C, theirs changes C
        String report = merge(base, lines("A"), lines("A", "B", "Y"), lines("A"));
        // Both sides touch C, so the report lists each side's diff with its lines, added lines
        // before removed ones.
        assertTrue(report, report.startsWith("Conflict while merging changes"));
        assertTrue(report, report.contains("our changes:\n(1,2,1,0)\n-B\n-C\n"));
        assertTrue(report, report.contains("their changes:\n(2,1,2,1)\n+Y\n-C\n"));
    }

    @Test
    public void parsesGnuCommands() {
        GnuDiff diff = GnuDiff.parse(" 3,4c6,8\n");
        assertTrue(diff.isChange());
        // End values are one past the range: 3,4 spans 3 to 5 and 6,8 spans 6 to 9. parse accepts
        // the leading space and newline, while isValid rejects the spaced form that has no
        // newline.
        assertEquals(Arrays.asList(3, 5, 6, 9), Arrays.asList(diff.getPrevLineStart(), diff.getPrevLineEnd(), diff.getNextLineStart(), diff.getNextLineEnd()));
        assertTrue(GnuDiff.isValid("3,4c6,8\n"));
        assertFalse(GnuDiff.isValid(" 3,4c6,8"));
        // A command at the end of a line is cut off, leaving the text before it, while a command
        // followed by other text yields null.
        assertEquals("x ", GnuDiff.removeGnuCommandFromLine("x 5,7c8"));
        assertNull(GnuDiff.removeGnuCommandFromLine("5,7c8 x"));
    }

    @Test
    public void gnuCommandForms() {
        // Each expected string is prev start, prev end, next start and next end; an add or delete
        // leaves one side empty, so 5a6 gives the empty prev range 6 to 6.
        String[][] cases = {{"5a6", "6 6 6 7"}, {"5d4", "5 6 5 5"}, {"5a6,8", "6 6 6 9"}, {"5,7d4", "5 8 5 5"}};
        for (String[] c : cases) {
            GnuDiff diff = GnuDiff.parse(c[0]);
            assertEquals(c[0], c[1], diff.getPrevLineStart() + " " + diff.getPrevLineEnd() + " " + diff.getNextLineStart() + " " + diff.getNextLineEnd());
            assertFalse(diff.isChange());
        }
        assertNull(GnuDiff.parse("5x6"));
        assertNull(GnuDiff.parse("a5a6"));
    }

    @Test
    public void writesUnifiedDiff() throws IOException {
        // The copy chunk becomes its own hunk of context lines; a count of 1 is left out of the
        // header, while a count of 2 is written.
        assertEquals("--- f\t\n+++ f\t\n@@ -1 +1 @@\n a\n@@ -2 +2,2 @@\n-b\n+B\n+C\n", writeUnified(
                chunk(true, "f", 1, lines("a\n"), 1, lines("a\n")),
                chunk(false, "f", 2, lines("b\n"), 2, lines("B\n", "C\n"))));
    }

    @Test
    public void unifiedDiffRules() throws IOException {
        assertEquals("--- f\t\n+++ f\t\n@@ -4,0 +5 @@\n+x\n"
                + "--- g\t\n+++ g\t\n@@ -1 +0,0 @@\n-y\n\\ No newline at end of file\n", writeUnified(
                chunk(false, "f", 5, lines(), 5, lines("x\n")),
                chunk(false, "g", 1, lines("y"), 1, lines())));
    }

    @Test
    public void rebuildsBothFiles() throws IOException {
        DiffChunk[] stream = {
                chunk(true, "f", 1, lines("a"), 1, lines("a")),
                chunk(false, "f", 3, lines("c"), 3, lines("C", "D")),
                chunk(false, "f", 4, lines("d"), 5, lines()),
                chunk(false, "f", 5, lines(), 5, lines("F"))};
        assertEquals(list("a", "?", "c", "d"), readAll(new ReconstructedPrevFileReader(chunks(stream), "?")));
        assertEquals(list("a", "?", "C", "D", "F"), readAll(new ReconstructedNextFileReader(chunks(stream), "?")));
    }
}
