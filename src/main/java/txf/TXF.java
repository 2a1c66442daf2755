package txf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import txf.express.core.Configuration;

/**
 * Writes pairs as a TXF (V042) file for tax software: a header, then one record of format 5 for
 * each pair, N321 when it is short-term and N323 when it is long-term.
 */
public class TXF {

    /**
     * The year the file is written for. Every pair given is written, whatever its year.
     */
    private int taxYear;

    public TXF(int taxYear) {
        this.taxYear = taxYear;
    }

    public void createFile(File file, List<TradePair> pairs) throws IOException {
        try (PrintWriter out = new PrintWriter (file, "US-ASCII")) {
            out.println ("V042");
            out.println ("A" + Configuration.NAME);
            out.println ("D" + Trade.formatDate (new Date ()));
            out.println ("^");
            for (TradePair pair : pairs) {
                out.println ("TD");
                out.println (pair.isLongTerm () ? "N323" : "N321");
                out.println ("C1");
                out.println ("L1");
                out.println ("P" + pair.getPropertyDescription ());
                out.println ("D" + Trade.formatDate (pair.getDateAcquired ()));
                out.println ("D" + Trade.formatDate (pair.getDateSold ()));
                out.println ("$" + Trade.formatAmount (pair.getCostBasis ()));
                out.println ("$" + Trade.formatAmount (pair.getProceeds ()));
                out.println ("^");
            }
        }
    }
}
