/*
 * Builds the HTML notes that tell a user how to export a broker's CSV file. The broker goes into
 * the text through its string form. Only the gain/loss note adds a last paragraph, chosen by how
 * that broker's files are read.
 */
package txf.express.util;

import txf.Broker;

/**
 * Short HTML notes telling how to get each kind of CSV file from a broker.
 */
public class BrokerDownloadHelp {

    public static String getCSVGainLossDownloadHelp(Broker broker) {
        return "<h3>" + broker + ": realized gain/loss</h3>"
            + "<p>Log in to your " + broker + " account, open the realized gain/loss (closed"
            + " positions) report for the tax year and export it as a CSV file.</p>"
            + readingNote (broker);
    }

    public static String getCSVTradeDownloadHelp(Broker broker) {
        return "<h3>" + broker + ": transactions</h3>"
            + "<p>Or open the account's transaction history, choose the tax year and the years"
            + " in which the positions sold in it were bought, and export the buys and sells as"
            + " a CSV file. Sells are matched with earlier buys, first in first out.</p>";
    }

    /**
     * A broker that is a mutable reader goes through the column-choosing table. Any other broker's
     * file goes to a parser that finds its layout from the header line and rejects a file that has
     * none.
     */
    private static String readingNote(Broker broker) {
        if (broker.isMutableReader ())
            return "<p>After Next you choose which column of the file holds each value.</p>";
        return "<p>The file is read as " + broker + " exports it: keep its header line.</p>";
    }
}
