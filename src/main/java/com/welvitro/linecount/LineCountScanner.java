/*
 * Walks registered files and directories recursively and reports line counts for each regular file
 * to a single visitor. A root is added only if it exists. CVS and .svn directories are skipped
 * with everything beneath them. When regex filters are set, a file's absolute path must contain a
 * match for at least one of them. Each accepted file is counted through LineCounter.getCounts, and
 * an IOException stops the whole scan.
 */
package com.welvitro.linecount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class LineCountScanner {
    public LineCountScanner() {
    }

    public void addResultVisitor(ILineCountVisitor visitor) {
        // Replaces any earlier visitor; only one is held, and with none set no file is counted.
        this.visitor = visitor;
    }

    public boolean addScanPath(String path) {
        return addScanPath(new File(path));
    }

    public boolean addScanPath(File file) {
        if (!file.exists())
            return false;

        scanPaths.add(file);
        return true;
    }

    public void addPositivePathFilter(String regex) {
        positivePathFilters.add(Pattern.compile(regex));
    }

    public void scan() throws IOException {
        scan(scanPaths.toArray(new File[scanPaths.size()]));
    }

    private void scan(File[] files) throws IOException {
        for (int f = 0; f < files.length; f++) {
            scan(files[f]);
        }
    }

    private void scan(File file) throws IOException {
        if (file.isDirectory()) {
            String fileName = file.getName();
            if (fileName.equals("CVS") || fileName.equals(".svn"))
                return;

            File[] files = file.listFiles();
            // listFiles yields null when the directory cannot be listed; such a directory is
            // skipped.
            if (files != null) {
                for (int f = 0; f < files.length; f++) {
                    scan(files[f]);
                }
            }

            return;
        }

        if (positivePathFilters.size() > 0) {
            String path = file.getAbsolutePath();
            boolean passes = false;
            for (Iterator<Pattern> iter = positivePathFilters.iterator(); !passes && iter.hasNext(); ) {
                Pattern pattern = iter.next();
                passes = pattern.matcher(path).find();
            }

            if (!passes)
                return;
        }

        if (visitor != null)
            visitor.visit(LineCounter.getCounts(file));
    }

    private final ArrayList<File> scanPaths = new ArrayList<File>();
    private final ArrayList<Pattern> positivePathFilters = new ArrayList<Pattern>();
    private ILineCountVisitor visitor = null;
}
