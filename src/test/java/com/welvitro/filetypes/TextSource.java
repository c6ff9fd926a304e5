/*
 * Serves a fixed string as an IContentSource and takes its file type from the given name, which
 * gives null for an unknown extension.
 */
package com.welvitro.filetypes;

import com.welvitro.filetypes.coloring.IContentSource;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A caller's content source over a string, for the tests.
 */
public class TextSource implements IContentSource {
    private final FileTypeBase fileType;
    private final String content;

    public TextSource(String fileName, String content) {
        this.fileType = FileTypeUtils.getFileTypeByFileName(fileName);
        this.content = content;
    }

    public FileTypeBase getFileType() {
        return fileType;
    }

    public String getContent() {
        return content;
    }

    public String getContent(int start, int end) {
        // end is exclusive, as in String.substring.
        return content.substring(start, end);
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    public String getContentMd5() {
        // Returns the hex form of String.hashCode, so equal content gives equal values.
        return Integer.toHexString(content.hashCode());
    }

    public long getContentLength() {
        return content.length();
    }
}
