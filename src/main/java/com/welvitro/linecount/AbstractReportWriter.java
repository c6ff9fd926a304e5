/*
 * Base for result visitors that print to a PrintStream; header and footer hooks do nothing unless
 * a subclass overrides them.
 */
package com.welvitro.linecount;

import java.io.PrintStream;

public abstract class AbstractReportWriter implements ILineCountVisitor {
    protected PrintStream writer;

    protected AbstractReportWriter(PrintStream writer) {
        this.writer = writer;
    }

    public void writeHeader() {
    }

    public void writeFooter() {
    }
}
