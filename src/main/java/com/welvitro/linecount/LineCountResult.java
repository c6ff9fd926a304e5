/*
 * One file's path, detected type, and metrics (null for unknown types).
 */
package com.welvitro.linecount;

import com.welvitro.filetypes.FileTypeBase;

public final class LineCountResult {
    public String path;
    public FileTypeBase fileType;
    public int[] metrics;
}
