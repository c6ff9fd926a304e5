/*
 * Supplies text plus its file type, charset, MD5 digest and length for parsing, coloring and line
 * counting.
 */
package com.welvitro.filetypes.coloring;

import com.welvitro.filetypes.FileTypeBase;

import java.nio.charset.Charset;

/**
 * Provides content for syntax coloring.
 */
public interface IContentSource {
    FileTypeBase getFileType();

    String getContent();

    String getContent(int start, int end);

    Charset getCharset();

    String getContentMd5();

    long getContentLength();
}
