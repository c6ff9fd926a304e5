/*
 * Tests line counting for single files and file trees, path filters, and the two ITextLinesCounter
 * implementations. The diff-based counters get a ParseLinesCache as line splitter, a differencer
 * that compares line texts, and a colorer over parseContent. before and after are small Java
 * sources, and the expected counts trace their edits.
 */
package com.welvitro.linecount;

import static org.junit.Assert.*;

import com.welvitro.diffs.StandardDifferencer;
import com.welvitro.filetypes.FileTypeUtils;
import com.welvitro.filetypes.ParseLinesCache;
import com.welvitro.filetypes.ParsePoint;
import com.welvitro.filetypes.TextSource;
import com.welvitro.filetypes.coloring.IContentSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LineCountTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ParseLinesCache splitter = new ParseLinesCache();

    /**
     * What a caller hands in: a differencer over the lines' text.
     */
    private final ITextLinesCounter.IContentSourceDifferencer differencer = (before, after) ->
            new StandardDifferencer<String>().computeDifferences(texts(before), texts(after));

    private final ITextLinesCounter.IContentSourceSyntaxColorer colorer = source ->
            FileTypeUtils.parseContent(source.getFileType(), source.getContent(), false);

    // Adds a comment line, changes two lines into one, removes the last line.
    private final IContentSource before = new TextSource("a.java", "int a;\nint b;\n// old\n\nint c;\nint d;\n");
    private final IContentSource after = new TextSource("a.java", "// new\nint a;\nint B;\n\nint c;\n");

    private List<String> texts(IContentSource source) {
        List<String> texts = new ArrayList<String>();
        for (ParsePoint line : splitter.getLines(source))
            texts.add(line.substring(source.getContent()));
        return texts;
    }

    private static List<Integer> counts(ITextLinesCounter.Counts counts) {
        return Arrays.asList(counts.lines, counts.linesDelta, counts.linesAdded, counts.linesRemoved, counts.linesModified);
    }

    private File write(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        // Creates missing parent folders, so nested paths such as src/CVS can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private TreeSet<String> scan(LineCountScanner scanner) throws IOException {
        final TreeSet<String> visited = new TreeSet<String>();
        // Records each result as file name and line count, or the name alone when metrics is null,
        // in a sorted set so the visiting order does not matter.
        scanner.addResultVisitor(result -> visited.add(new File(result.path).getName() + (result.metrics == null ? "" : ":" + result.metrics[LineCounter.LINE_COUNT])));
        scanner.scan();
        return visited;
    }

    @Test
    public void countsOneFile() throws IOException {
        LineCountResult result = LineCounter.getCounts(write("A.java", "// c\nint a;\n"));
        assertEquals(new File(folder.getRoot(), "A.java").getCanonicalPath(), result.path);
        assertSame(FileTypeUtils.getFileTypeByFileName("A.java"), result.fileType);
        // The comment line and the source line each count once in their two columns, and the one ;
        // counts as a statement.
        assertArrayEquals(new int[]{2, 0, 1, 1, 1, 1, 1}, result.metrics);
        assertNull(LineCounter.getCounts(write("notes.txt", "x")).metrics);
    }

    @Test
    public void classifiesLines() {
        String source = "int a; // c\n\n/* x\n y */\nb; c;\n";
        // The Java source has five lines: one blank, two only comment, three with comment, one
        // only source, two with source, and three semicolons. Python has no statement tokens, so
        // its statement count is 0.
        assertArrayEquals(new int[]{5, 1, 2, 3, 1, 2, 3}, LineCounter.getCounts(FileTypeUtils.getFileTypeByFileName("a.java"), source));
        assertArrayEquals(new int[]{2, 0, 1, 1, 1, 1, 0}, LineCounter.getCounts(FileTypeUtils.getFileTypeByFileName("a.py"), "# c\nx = ';'\n"));
        // a caller's points may leave gaps: the blank first line stays whitespace, not comment
        String gaps = "\n// c\n";
        assertArrayEquals(new int[]{2, 1, 1, 1, 0, 0, 0}, LineCounter.getCounts(FileTypeUtils.getFileTypeByFileName("a.java"),
                Arrays.asList(new ParsePoint(ParsePoint.Nature.COMMENT, 1, 4)), FileTypeUtils.parseLines(gaps), gaps));
    }

    @Test
    public void scansTree() throws IOException {
        write("src/A.java", "a;\n");
        write("src/b.py", "b\nc\n");
        write("src/CVS/C.java", "c;\n");
        write("src/.svn/D.java", "d;\n");
        write("notes.txt", "x");
        LineCountScanner scanner = new LineCountScanner();
        assertTrue(scanner.addScanPath(folder.getRoot().getPath()));
        assertFalse(scanner.addScanPath(new File(folder.getRoot(), "missing")));
        // The CVS and .svn folders are skipped, and the .txt file is visited with null metrics.
        assertEquals(new TreeSet<String>(Arrays.asList("A.java:1", "b.py:2", "notes.txt")), scan(scanner));
    }

    @Test
    public void filtersPaths() throws IOException {
        write("src/A.java", "a;\n");
        write("src/b.py", "b\n");
        write("lib/c.sh", "c\n");
        LineCountScanner scanner = new LineCountScanner();
        scanner.addScanPath(folder.getRoot());
        scanner.addPositivePathFilter("\\.java$");
        scanner.addPositivePathFilter("lib");
        // A file is kept when its path matches either filter: A.java ends in .java, c.sh lies
        // under lib, and b.py matches neither.
        assertEquals(new TreeSet<String>(Arrays.asList("A.java:1", "c.sh:1")), scan(scanner));
    }

    @Test
    public void countsStrictLines() {
        StrictLinesCounter counter = new StrictLinesCounter(splitter, differencer);
        // before has six lines; against after's five, // new is added, int d; is removed, and int
        // b; with // old is replaced by int B;.
        assertEquals(6, counter.count(before).lines);
        // the modification counts at its larger side, two lines
        assertEquals(Arrays.asList(5, -1, 1, 1, 2), counts(counter.count(before, after)));
    }

    @Test
    public void countsSourceLines() {
        SourceLinesCounter counter = new SourceLinesCounter(splitter, differencer, colorer);
        assertEquals(4, counter.count(before).lines);
        // Only lines with source count, 4 before and 3 after, so the added comment line is not
        // counted, leaving int d; removed and int b; changed into int B;.
        assertEquals(Arrays.asList(3, -1, 0, 1, 1), counts(counter.count(before, after)));
    }
}
