package txf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import txf.parser.csv.CSVReader;

/**
 * The rows of a gain/loss form: the pairs in two parts, short-term (Part I) and long-term (Part
 * II), each with the form's columns and its totals. Amounts are formatted as the form shows them.
 */
public class GainLossReport {

    public static final String[] COLUMNS = { "(a) Description of property", "(b) Date acquired",
        "(c) Date sold", "(d) Proceeds", "(e) Cost basis", "(h) Gain or (loss)" };
    public static final String[] PART_TITLES = { "Part I - Short-Term (held one year or less)",
        "Part II - Long-Term (held more than one year)" };
    public static final int SHORT_TERM = 0;
    public static final int LONG_TERM = 1;

    private String title;
    private List<List<TradePair>> parts = new ArrayList<List<TradePair>> ();

    public GainLossReport(String title, List<TradePair> pairs) {
        this.title = title;
        parts.add (new ArrayList<TradePair> ());
        parts.add (new ArrayList<TradePair> ());
        for (TradePair pair : pairs)
            parts.get (pair.isLongTerm () ? LONG_TERM : SHORT_TERM).add (pair);
    }

    public String getTitle() {
        return title;
    }

    public List<String[]> getRows(int part) {
        List<String[]> rows = new ArrayList<String[]> ();
        for (TradePair pair : parts.get (part)) {
            rows.add (new String[] { pair.getPropertyDescription (), Trade.formatDate (pair.getDateAcquired ()),
                Trade.formatDate (pair.getDateSold ()), Trade.formatAmount (pair.getProceeds ()),
                Trade.formatAmount (pair.getCostBasis ()), Trade.formatAmount (pair.getGainLoss ()) });
        }
        return rows;
    }

    /**
     * The part's totals row: columns (d), (e) and (h) summed.
     */
    public String[] getTotals(int part) {
        double proceeds = 0, costBasis = 0;
        for (TradePair pair : parts.get (part)) {
            proceeds += pair.getProceeds ();
            costBasis += pair.getCostBasis ();
        }
        return new String[] { "Totals", "", "", Trade.formatAmount (proceeds), Trade.formatAmount (costBasis),
            Trade.formatAmount (proceeds - costBasis) };
    }

    /**
     * Writes the title, then each part: its title, the column names, its rows and its totals.
     */
    public void exportCSV(File file) throws IOException {
        try (PrintWriter out = new PrintWriter (file, "UTF-8")) {
            out.println (CSVReader.quote (title));
            for (int part = SHORT_TERM; part <= LONG_TERM; ++part) {
                out.println ();
                out.println (CSVReader.quote (PART_TITLES[part]));
                out.println (CSVReader.join (COLUMNS));
                for (String[] row : getRows (part))
                    out.println (CSVReader.join (row));
                out.println (CSVReader.join (getTotals (part)));
            }
        }
    }
}
