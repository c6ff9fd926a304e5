/*
 * Counts the lines of every path named on the command line and prints one tab-separated row per
 * file, then a totals row. main registers a ReportWriter as the scanner's result visitor, so rows
 * are printed during scan while the writer adds up each metric column. The header must go out
 * before scan, and the footer after it, once the sums are complete.
 */
import com.welvitro.linecount.AbstractReportWriter;
import com.welvitro.linecount.LineCountResult;
import com.welvitro.linecount.LineCountScanner;
import com.welvitro.linecount.LineCounter;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Prints the line metrics of every file under the paths given as arguments.
 */
public class LineCountExample {
    public static void main(String[] args) throws IOException {
        LineCountScanner scanner = new LineCountScanner();
        for (int i = 0; i < args.length; i++) {
            // A refused path is only reported, and the scan still runs over the other paths.
            if (!scanner.addScanPath(args[i]))
                System.out.println("No such path: " + args[i]);
        }

        ReportWriter report = new ReportWriter(System.out);
        scanner.addResultVisitor(report);
        report.writeHeader();
        scanner.scan();
        report.writeFooter();
    }

    static class ReportWriter extends AbstractReportWriter {
        /**
         * Holds one running sum per line type, in the same order as the metrics array and the
         * header's columns.
         */
        private final int[] totals = new int[LineCounter.NUM_LINE_TYPES];
        private int files;

        ReportWriter(PrintStream writer) {
            super(writer);
        }

        @Override
        public void writeHeader() {
            writer.println("lines\tblank\tcomment\tw/comment\tsource\tw/source\tstatements\tpath");
        }

        public void visit(LineCountResult result) {
            // A file of unknown type gets a row without numbers and adds to neither the sums nor
            // the file count.
            if (result.metrics == null) {
                writer.println("(unknown file type)\t" + result.path);
                return;
            }

            files++;
            StringBuilder row = new StringBuilder();
            for (int m = 0; m < LineCounter.NUM_LINE_TYPES; m++) {
                totals[m] += result.metrics[m];
                row.append(result.metrics[m]).append('\t');
            }
            writer.println(row.append(result.path));
        }

        @Override
        public void writeFooter() {
            StringBuilder row = new StringBuilder();
            for (int m = 0; m < LineCounter.NUM_LINE_TYPES; m++) {
                row.append(totals[m]).append('\t');
            }
            writer.println(row.append("total of ").append(files).append(" files"));
        }
    }
}
