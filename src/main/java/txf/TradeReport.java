package txf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import txf.parser.csv.CSVReader;

/**
 * The outcome of matching: every trade taken in, the pairs matched and the trades left open.
 */
public class TradeReport {

    private List<Trade> clientTrades;
    private List<Trade> unmatchedTrades;
    private List<TradePair> match;

    public TradeReport(List<Trade> clientTrades, List<Trade> unmatchedTrades, List<TradePair> match) {
        this.clientTrades = clientTrades;
        this.unmatchedTrades = unmatchedTrades;
        this.match = match;
    }

    public List<TradePair> getMatch() { return match; }
    public List<Trade> getClientTrades() { return clientTrades; }
    public List<Trade> getUnmatchedTrades() { return unmatchedTrades; }

    public int countClientTrades() { return clientTrades.size (); }
    public int countMatchedTrades() { return match.size (); }
    public int countUnmatchedTrades() { return unmatchedTrades.size (); }

    /**
     * Writes the trades as CSV with a header row. A field holding a comma or a quote is quoted.
     */
    public static void saveTrades(File file, List<Trade> trades) throws IOException {
        try (PrintWriter out = new PrintWriter (file, "UTF-8")) {
            out.println ("Date,Action,Symbol,Description,Quantity,Price,Commission,Fees,Net Amount");
            for (Trade trade : trades) {
                out.println (CSVReader.join (new String[] { Trade.formatDate (trade.getDate ()),
                    trade.getAction ().toString (), trade.getSymbol (), trade.getDescription (),
                    String.valueOf (trade.getQuantity ()), String.valueOf (trade.getPrice ()),
                    Trade.formatAmount (trade.getCommission ()), Trade.formatAmount (trade.getFees ()),
                    Trade.formatAmount (trade.getNetAmount ()) }));
            }
        }
    }
}
