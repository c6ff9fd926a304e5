/*
 * Receives one LineCountResult for each file the scanner counts.
 */
package com.welvitro.linecount;

public interface ILineCountVisitor {
    void visit(LineCountResult result);
}
