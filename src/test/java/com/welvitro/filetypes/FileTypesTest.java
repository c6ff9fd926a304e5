/*
 * Checks file type lookup, line splitting, comment and literal parsing, ParsePoint.substring and
 * ParseLinesCache, comparing parse results through describe, which prints each point as
 * nature:text.
 */
package com.welvitro.filetypes;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class FileTypesTest {
    private static final FileTypeBase JAVA = FileTypeUtils.getFileTypeByFileName("A.java");

    /**
     * Each point as nature:text.
     */
    private static String describe(List<ParsePoint> points, String content) {
        StringBuilder sb = new StringBuilder();
        for (ParsePoint p : points)
            sb.append(p.nature).append(':').append(p.substring(content)).append('|');
        return sb.toString();
    }

    @Test
    public void cachesParsedLines() {
        ParseLinesCache cache = new ParseLinesCache();
        List<ParsePoint> lines = cache.getLines(new TextSource("a.java", "a;\nb;\n"));
        assertEquals(2, lines.size());
        // A second source with another name but the same content gets the very list already
        // cached, so the entry does not depend on the name; one hit in two requests gives 0.5.
        assertSame(lines, cache.getLines(new TextSource("b.java", "a;\nb;\n")));
        assertEquals(1, cache.getSize());
        assertEquals(1, cache.getCost());
        assertEquals(2, cache.getCacheRequests());
        assertEquals(0.5, cache.getHitRate(), 0);
    }

    @Test
    public void cacheCostBoundAndClear() {
        ParseLinesCache cache = new ParseLinesCache();
        assertEquals(Long.MAX_VALUE, cache.getMaxCost());
        List<ParsePoint> a = cache.getLines(new TextSource("a.java", "a"));
        cache.getLines(new TextSource("a.java", "b"));
        cache.getLines(new TextSource("a.java", "a"));
        // After a, b, a, the least recently used key is b, so the bound of 1 evicts b and keeps a.
        cache.setMaxCost(1);
        // b was used least recently
        assertEquals(1, cache.getCost());
        assertSame(a, cache.getLines(new TextSource("a.java", "a")));
        // Loading c pushes the cost over 1 again and evicts a.
        cache.getLines(new TextSource("a.java", "c"));
        assertEquals(1, cache.getSize());
        cache.clear();
        assertEquals(0, cache.getSize());
        assertNotSame(a, cache.getLines(new TextSource("a.java", "a")));
    }

    @Test
    public void substringClampsToTarget() {
        ParsePoint point = new ParsePoint(ParsePoint.Nature.OTHER, 2, 10);
        assertEquals("cdef", point.substring("abcdef"));
        // substring clamps to the target and also lowers the point's end from 10 to 5.
        assertEquals(5, point.end);
    }

    @Test
    public void splitsLines() {
        String content = "a\r\n\rb\n\nc";
        // \r\n counts as one terminator and a lone \r as another, so the content has five lines,
        // two of them empty.
        assertEquals("OTHER:a|OTHER:|OTHER:b|OTHER:|OTHER:c|", describe(FileTypeUtils.parseLines(content), content));
        List<ParsePoint> lines = FileTypeUtils.parseLines("x\n\n");
        assertEquals(2, lines.size());
        assertEquals(lines.get(1).start - 1, lines.get(1).end);
        assertTrue(FileTypeUtils.parseLines("").isEmpty());
    }

    @Test
    public void parsesCommentsAndLiterals() {
        String content = "s = \"// no\"; // yes\n/* a\n*/ x = '/*';\n/* open";
        assertEquals("OTHER:s = \"// no\"; |COMMENT:// yes|OTHER:\n|COMMENT:/* a\n*/|OTHER: x = '/*';\n|COMMENT:/* open|",
                describe(FileTypeUtils.parseContent(JAVA, content, false), content));
        // The escaped quote keeps # inside the literal, which becomes a CONSTANT point because
        // markConstants is true; the upper-case extension still matches.
        assertEquals("OTHER:s = |CONSTANT:\"\\\"#\"|OTHER: |COMMENT:# c|",
                describe(FileTypeUtils.parseContent(FileTypeUtils.getFileTypeByFileName("x.PY"), "s = \"\\\"#\" # c", true), "s = \"\\\"#\" # c"));
    }

    @Test
    public void choosesTypeByExtension() {
        assertSame(JAVA, FileTypeUtils.getFileTypeByFileName("/src/B.JS"));
        assertNull(FileTypeUtils.getFileTypeByFileName("notes.txt"));
        assertNull(FileTypeUtils.getFileTypeByFileName("Makefile"));
    }
}
