/*
 * Builds the Help tab's page from fixed text; only the heading comes from the configuration's name
 * and edition.
 */
package txf.express.util;

import txf.express.core.Configuration;

public class HtmlPageUtility {

    /**
     * The Help tab's page: the steps of the work flow.
     */
    public static String createTXFCreatorHelpPage(Configuration configuration) {
        // The steps name screens and buttons by their labels, such as My Work, Next, Combine Daily
        // Trades and History, so a label renamed elsewhere has to be renamed here as well. The
        // second step describes the column table from which the mutable parsers' column indexes
        // are set.
        return "<html><body>"
            + "<h2>" + configuration.getName () + " (" + configuration.getSoftwareEdition () + " edition)</h2>"
            + "<p>The program reads the CSV file that your broker exports and writes the capital"
            + " gains and losses for your tax software and for Form 8949.</p>"
            + "<ol>"
            + "<li>On My Work, choose the tax year, your broker and the broker's CSV file, then"
            + " Next. The note under the file tells how to export it from the broker.</li>"
            + "<li>If the program does not know the broker's file layout, the file is shown as a"
            + " table: choose Transactions or Realized Gain/Loss and the column of each value,"
            + " then Next.</li>"
            + "<li>The Form 8949 preview shows the matched trades, short-term in Part I and"
            + " long-term in Part II. A TXF file is written beside the data file. Combine Daily"
            + " Trades shows the trades of one symbol bought and sold on the same days as one"
            + " line.</li>"
            + "<li>Export the TXF file for your tax software, Form 8949 as CSV or PDF, and the"
            + " trades that were not matched.</li>"
            + "<li>The History tab lists the files written; a link opens the file's folder.</li>"
            + "</ol>"
            + "</body></html>";
    }
}
