package txf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import txf.parser.FileParser;
import txf.parser.ParsingException;

/**
 * Takes in trades and ready pairs and matches each sell with the earlier buys of its symbol, first
 * in first out. The DEMO mode takes only the first 10 trades, a ready pair counting as its buy and
 * its sell.
 */
public class TradeManager {

    public enum Mode { DEMO, BASIC, STANDARD, UNLIMITED }

    private static final int DEMO_TRADE_LIMIT = 10;

    /**
     * Quantities closer than this count as equal, so a sum of fractional shares leaves no open
     * remainder.
     */
    private static final double QUANTITY_TOLERANCE = 1e-9;

    private Mode mode;
    private List<Trade> clientTrades = new ArrayList<Trade> ();
    private List<Trade> trades = new ArrayList<Trade> ();
    private List<TradePair> loadedMatches = new ArrayList<TradePair> ();

    public TradeManager(Mode mode) {
        this.mode = mode;
    }

    /**
     * Reads the data file with the parser and takes in its trades, then its pairs.
     */
    public void load(String dataFile, FileParser parser) throws ParsingException {
        parser.parseFile (dataFile);
        loadTrades (parser.getTradeList ());
        loadMatches (parser.getMatchList ());
    }

    public void loadTrades(List<Trade> list) {
        for (Trade trade : list) {
            if (clientTrades.size () + 1 > getTradeLimit ())
                break;
            clientTrades.add (trade);
            trades.add (trade);
        }
    }

    public void loadMatches(List<TradePair> list) {
        for (TradePair pair : list) {
            if (clientTrades.size () + 2 > getTradeLimit ())
                break;
            double quantity = pair.getQuantity ();
            clientTrades.add (new Trade (pair.getDateAcquired (), Trade.Action.BUY, pair.getSymbol (),
                pair.getDescription (), quantity, pair.getCostBasis () / quantity, 0, 0, -pair.getCostBasis ()));
            clientTrades.add (new Trade (pair.getDateSold (), Trade.Action.SELL, pair.getSymbol (),
                pair.getDescription (), quantity, pair.getProceeds () / quantity, 0, 0, pair.getProceeds ()));
            loadedMatches.add (pair);
        }
    }

    private int getTradeLimit() {
        return (mode == Mode.DEMO ? DEMO_TRADE_LIMIT : Integer.MAX_VALUE);
    }

    /**
     * Trades are taken in date order, the buys of a day before its sells. A sell takes the oldest
     * open buys of its symbol; a lot that is only partly sold stays open with the rest, its cost
     * in proportion. Sells with nothing left to match and buys still open are unmatched.
     */
    public TradeReport createReport() {
        List<Trade> ordered = new ArrayList<Trade> (trades);
        ordered.sort (Comparator.comparing (Trade::getDate)
            .thenComparing (trade -> trade.getAction () == Trade.Action.SELL));

        List<TradePair> match = new ArrayList<TradePair> (loadedMatches);
        List<Trade> unmatched = new ArrayList<Trade> ();
        Map<String, LinkedList<Trade>> openLots = new LinkedHashMap<String, LinkedList<Trade>> ();

        for (Trade trade : ordered) {
            LinkedList<Trade> lots = openLots.computeIfAbsent (trade.getSymbol (), symbol -> new LinkedList<Trade> ());
            if (trade.getAction () == Trade.Action.BUY) {
                lots.add (trade);
                continue;
            }

            Trade sell = trade;
            while (sell != null && !lots.isEmpty ()) {
                Trade buy = lots.removeFirst ();
                double quantity = Math.min (buy.getQuantity (), sell.getQuantity ());
                match.add (new TradePair (sell.getSymbol (), sell.getDescription (), quantity, buy.getDate (),
                    sell.getDate (), buy.part (quantity).getAmount (), sell.part (quantity).getAmount ()));

                if (buy.getQuantity () - quantity > QUANTITY_TOLERANCE)
                    lots.addFirst (buy.part (buy.getQuantity () - quantity));
                sell = (sell.getQuantity () - quantity > QUANTITY_TOLERANCE
                    ? sell.part (sell.getQuantity () - quantity) : null);
            }
            if (sell != null)
                unmatched.add (sell);
        }

        for (LinkedList<Trade> lots : openLots.values ())
            unmatched.addAll (lots);

        return new TradeReport (clientTrades, unmatched, match);
    }
}
