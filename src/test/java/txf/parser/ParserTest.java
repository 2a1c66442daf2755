/*
 * Runs the Schwab parser over test files of several layouts and checks the matched pairs or trades
 * it yields, and that an unknown header raises a ParsingException with a set message. The last
 * test writes one quoted CSV row, reads it with CSVReader and writes it back out. It then parses
 * that output with MutableTradeCSVParser using column indexes chosen by hand. Test files are
 * looked up under /data on the classpath and handed to the parsers as file paths.
 */
package txf.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import org.junit.Test;

import txf.Trade;
import txf.TradePair;
import txf.parser.csv.CSVReader;
import txf.parser.driver.SchwabParser;
import txf.parser.mutable.MutableTradeCSVParser;

/**
 * The Schwab layouts, the unknown header and the CSV round trip of the column chooser.
 */
public class ParserTest {

    /**
     * The resource URL is turned into a file path through its URI, which needs the test data to be
     * a plain file rather than an entry inside a jar.
     */
    private static String path(String name) throws Exception {
        return new java.io.File (ParserTest.class.getResource ("/data/" + name).toURI ()).getPath ();
    }

    @Test
    public void eachSchwabGainLossLayoutBecomesItsPair() throws Exception {
        // file, symbol, quantity, date acquired, date sold, cost basis, proceeds
        String[][] expected = {
            { "schwab-2008.csv", "IBM", "10", "02/01/2007", "11/03/2008", "1200.00", "1000.00" },
            { "schwab-2009-realized.csv", "GE", "100", "01/05/2009", "05/04/2009", "1000.00", "1500.00" },
            { "schwab-2009-performance.csv", "KO", "20", "03/02/2009", "06/01/2009", "900.00", "1100.00" },
            { "schwab-2010-realized.csv", "F", "200", "06/01/2008", "12/01/2010", "1600.00", "3000.00" },
            { "schwab-2011-realized.csv", "T", "50", "02/01/2011", "09/15/2011", "1500.00", "1400.00" } };
        // Each file is one Schwab gain/loss layout and must give exactly one matched pair and no
        // unmatched trades; the fields are joined into one string, so a failure shows all of them
        // together with the file name.
        for (String[] row : expected) {
            // A new parser for each file keeps one file's pairs out of the next file's count.
            SchwabParser parser = new SchwabParser ();
            parser.parseFile (path (row[0]));
            assertEquals (row[0], 1, parser.getMatchList ().size ());
            assertTrue (row[0], parser.getTradeList ().isEmpty ());
            TradePair pair = parser.getMatchList ().get (0);
            // The quantity is cast to long, so that 10.0 prints as 10.
            assertEquals (row[0], row[1] + " " + row[2] + " " + row[3] + " " + row[4] + " " + row[5] + " " + row[6],
                pair.getSymbol () + " " + (long) pair.getQuantity () + " " + Trade.formatDate (pair.getDateAcquired ()) + " "
                + Trade.formatDate (pair.getDateSold ()) + " " + Trade.formatAmount (pair.getCostBasis ()) + " "
                + Trade.formatAmount (pair.getProceeds ()));
        }
    }

    @Test
    public void schwabTransactionsBecomeBuysAndSells() throws Exception {
        SchwabParser parser = new SchwabParser ();
        parser.parseFile (path ("schwab-trades.csv"));
        // The seven transactions come back as trades.
        assertEquals (7, parser.getTradeList ().size ());
        // Index 1 is the Tesla buy, and its double amount of 2505 is compared with a tolerance.
        Trade tesla = parser.getTradeList ().get (1);
        assertEquals (Trade.Action.BUY, tesla.getAction ());
        assertEquals ("TESLA INC", tesla.getDescription ());
        assertEquals (2505, tesla.getAmount (), 1e-9);
        assertEquals (new SimpleDateFormat ("MM/dd/yyyy").parse ("07/20/2023"), parser.getTradeList ().get (3).getDate ());

        // reinit empties the trade list, so the same parser can take another file.
        parser.reinit ();
        assertTrue (parser.getTradeList ().isEmpty ());
    }

    @Test
    public void aFileWithNoKnownHeaderIsAParsingException() throws Exception {
        try {
            new SchwabParser ().parseFile (path ("unknown.csv"));
            // Reaching this line means nothing was thrown, which fails the test.
            fail ();
        } catch (ParsingException e) {
            assertEquals ("The file has no header line of a known layout.", e.getMessage ());
        }
    }

    @Test
    public void aQuotedCommaSurvivesTheColumnChoosersRoundTrip() throws Exception {
        Path file = Files.createTempFile ("quoted", ".csv");
        // One row holds a description with doubled quotes and a comma, a quantity with a thousands
        // comma, a dollar price and a commission in parentheses.
        Files.write (file, "01/03/2023,BUY,XYZ,\"XYZ \"\"A\"\", INC\",\"1,000\",\"$1,234.50\",(1.00)\n".getBytes ("UTF-8"));
        CSVReader reader = new CSVReader ();
        reader.parseFile (file.toString ());
        // The HTML table shows the description unquoted, with its inner quotes no longer doubled.
        assertTrue (reader.createHtmlPage (0, 100).contains ("<td>XYZ \"A\", INC</td>"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        PrintWriter out = new PrintWriter (bytes);
        // output writes the parsed rows back as CSV, and the second parser reads them from memory.
        reader.output (out);
        out.close ();

        MutableTradeCSVParser parser = new MutableTradeCSVParser ();
        // The seven indexes map the row's cells in file order.
        parser.setIndexForDate (0);
        parser.setIndexForAction (1);
        parser.setIndexForSymbol (2);
        parser.setIndexForDescription (3);
        parser.setIndexForQuantity (4);
        parser.setIndexForPrice (5);
        parser.setIndexForCommission (6);
        parser.parseStream (new ByteArrayInputStream (bytes.toByteArray ()));
        Trade trade = parser.getTradeList ().get (0);
        // After the round trip the description has lost its quotes and its comma.
        assertEquals ("XYZ A INC", trade.getDescription ());
        // "1,000" becomes 1000, "$1,234.50" becomes 1234.5, and "(1.00)" becomes -1, so
        // parentheses are read as a negative sign.
        assertEquals (1000, trade.getQuantity (), 1e-9);
        assertEquals (1234.5, trade.getPrice (), 1e-9);
        assertEquals (-1, trade.getCommission (), 1e-9);
    }
}
