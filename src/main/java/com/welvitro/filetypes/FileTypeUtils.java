package com.welvitro.filetypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public final class FileTypeUtils {
    private final static FileTypeBase[] FILE_TYPES = new FileTypeBase[]{
            new FileTypeBase(new String[]{"java", "c", "h", "cpp", "hpp", "cs", "js"}, "//", "/*", "*/", "\"'", new String[]{";"}),
            new FileTypeBase(new String[]{"sh", "py", "pl", "rb"}, "#", null, null, "\"'", new String[0])
    };

    private FileTypeUtils() {
    }

    /**
     * Chooses the type by the file name's extension, ignoring case. Returns null for an unknown one.
     */
    public static FileTypeBase getFileTypeByFileName(String path) {
        String extension = FilenameUtils.getExtension(path);
        for (int t = 0; t < FILE_TYPES.length; t++) {
            for (int e = 0; e < FILE_TYPES[t].extensions.length; e++) {
                if (FILE_TYPES[t].extensions[e].equalsIgnoreCase(extension))
                    return FILE_TYPES[t];
            }
        }

        return null;
    }

    /**
     * One point per line, from its first character to its last before the terminator. An empty
     * line has end = start - 1. "\n", "\r\n" and "\r" end a line.
     */
    public static List<ParsePoint> parseLines(String content) {
        List<ParsePoint> lines = new ArrayList<ParsePoint>();
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\n' || c == '\r') {
                lines.add(new ParsePoint(ParsePoint.Nature.OTHER, start, i - 1));
                if (c == '\r' && i + 1 < content.length() && content.charAt(i + 1) == '\n')
                    i++;
                start = i + 1;
            }
        }

        if (start < content.length())
            lines.add(new ParsePoint(ParsePoint.Nature.OTHER, start, content.length() - 1));

        return lines;
    }

    /**
     * Points ordered by start that cover the whole content: COMMENT for comments, OTHER for the
     * rest. Comment markers inside literals start no comment. With markConstants, literals come
     * back as CONSTANT points of their own.
     */
    public static List<ParsePoint> parseContent(FileTypeBase fileType, String content, boolean markConstants) {
        List<ParsePoint> points = new ArrayList<ParsePoint>();
        int otherStart = 0;
        int i = 0;
        while (i < content.length()) {
            ParsePoint.Nature nature = ParsePoint.Nature.COMMENT;
            // One past the end of the comment or literal that starts at i.
            int next;
            if (fileType.lineComment != null && content.startsWith(fileType.lineComment, i)) {
                next = lineEnd(content, i);
            } else if (fileType.blockCommentStart != null && content.startsWith(fileType.blockCommentStart, i)) {
                int close = content.indexOf(fileType.blockCommentEnd, i + fileType.blockCommentStart.length());
                next = close < 0 ? content.length() : close + fileType.blockCommentEnd.length();
            } else if (fileType.quotes.indexOf(content.charAt(i)) >= 0) {
                nature = ParsePoint.Nature.CONSTANT;
                next = literalEnd(content, i);
            } else {
                i++;
                continue;
            }

            if (nature == ParsePoint.Nature.COMMENT || markConstants) {
                addPoint(points, ParsePoint.Nature.OTHER, otherStart, i);
                addPoint(points, nature, i, next);
                otherStart = next;
            }
            i = next;
        }

        addPoint(points, ParsePoint.Nature.OTHER, otherStart, content.length());
        return points;
    }

    private static void addPoint(List<ParsePoint> points, ParsePoint.Nature nature, int start, int next) {
        if (next > start)
            points.add(new ParsePoint(nature, start, next - 1));
    }

    private static int lineEnd(String content, int start) {
        int i = start;
        while (i < content.length() && content.charAt(i) != '\n' && content.charAt(i) != '\r')
            i++;

        return i;
    }

    /**
     * A literal ends at its closing quote, a backslash escaping the next character, or unclosed at
     * the end of its line.
     */
    private static int literalEnd(String content, int start) {
        char quote = content.charAt(start);
        for (int i = start + 1; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == quote)
                return i + 1;
            if (c == '\n' || c == '\r')
                return i;
            if (c == '\\')
                i++;
        }

        return content.length();
    }
}
