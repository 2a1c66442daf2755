/*
 * Tests the matching that TradeManager does on loaded trades. Each test builds a manager in a
 * mode, loads trades or pairs, and checks the pairs, unmatched trades and counts in the report it
 * creates. The last test also runs the pairs through TradeMerger with the comparator that combines
 * daily trades.
 */
package txf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The matching rules that every preview and export rests on.
 */
public class TradeManagerTest {

    /**
     * Commission and fees are 0 and the description is the symbol plus " CORP", so trades differ
     * only in date, action, symbol, quantity, price and net amount.
     */
    private static Trade trade(String date, Trade.Action action, String symbol, double quantity, double price,
            double netAmount) throws Exception {
        return new Trade (new SimpleDateFormat ("MM/dd/yyyy").parse (date), action, symbol, symbol + " CORP", quantity,
            price, 0, 0, netAmount);
    }

    private static TradeReport report(TradeManager.Mode mode, Trade... trades) {
        TradeManager manager = new TradeManager (mode);
        manager.loadTrades (Arrays.asList (trades));
        return manager.createReport ();
    }

    @Test
    public void aLotSoldInPartsSplitsItsCostAndTheAnniversaryIsStillShortTerm() throws Exception {
        // The buy's net amount of -1005 gives 10.05 a share: the 40 sold cost 402, the 50 sold
        // cost 502.5, and the 10 left keep 100.5. The first sale is exactly one year after the buy
        // and must be short-term; the next day's sale must be long-term.
        TradeReport report = report (TradeManager.Mode.UNLIMITED,
            trade ("01/10/2022", Trade.Action.BUY, "AAPL", 100, 10, -1005),
            trade ("01/10/2023", Trade.Action.SELL, "AAPL", 40, 15, 600),
            trade ("01/11/2023", Trade.Action.SELL, "AAPL", 50, 16, 800));
        List<TradePair> match = report.getMatch ();
        assertEquals (2, match.size ());
        assertEquals (402, match.get (0).getCostBasis (), 1e-9);
        assertEquals (600, match.get (0).getProceeds (), 1e-9);
        assertFalse (match.get (0).isLongTerm ());
        assertEquals (502.5, match.get (1).getCostBasis (), 1e-9);
        assertTrue (match.get (1).isLongTerm ());

        Trade open = report.getUnmatchedTrades ().get (0);
        assertEquals (10, open.getQuantity (), 1e-9);
        assertEquals (100.5, open.getAmount (), 1e-9);
    }

    @Test
    public void aDaysBuysComeBeforeItsSellsAndASellWithNoBuyIsUnmatched() throws Exception {
        // The sell is listed before the same day's buy and is still matched. With net amounts of
        // 0, the asserted cost and proceeds are quantity times price, 10 × 300 and 10 × 310. The
        // IBM sell has no buy and stays unmatched.
        TradeReport report = report (TradeManager.Mode.UNLIMITED,
            trade ("03/01/2023", Trade.Action.SELL, "MSFT", 10, 310, 0),
            trade ("03/01/2023", Trade.Action.BUY, "MSFT", 10, 300, 0),
            trade ("03/02/2023", Trade.Action.SELL, "IBM", 5, 100, 0));
        assertEquals (1, report.countMatchedTrades ());
        assertEquals (3000, report.getMatch ().get (0).getCostBasis (), 1e-9);
        assertEquals (3100, report.getMatch ().get (0).getProceeds (), 1e-9);
        assertEquals ("IBM", report.getUnmatchedTrades ().get (0).getSymbol ());
        assertEquals (1, report.countUnmatchedTrades ());
    }

    @Test
    public void theDemoTakesOnlyTheFirstTenTradesAPairCountingTwo() throws Exception {
        List<Trade> buys = new ArrayList<Trade> ();
        List<TradePair> pairs = new ArrayList<TradePair> ();
        for (int i = 1; i <= 12; ++i) {
            // The day is i % 9 + 1, so it stays one digit. Every pair uses the first buy's date as
            // both of its dates.
            buys.add (trade ("01/0" + (i % 9 + 1) + "/2023", Trade.Action.BUY, "S" + i, 1, 1, 0));
            pairs.add (new TradePair ("S" + i, "", 1, buys.get (0).getDate (), buys.get (0).getDate (), 1, 2));
        }
        TradeManager demo = new TradeManager (TradeManager.Mode.DEMO);
        demo.loadTrades (buys);
        assertEquals (10, demo.createReport ().countClientTrades ());
        assertEquals ("S10", demo.createReport ().getClientTrades ().get (9).getSymbol ());

        demo = new TradeManager (TradeManager.Mode.DEMO);
        demo.loadMatches (pairs);
        // The demo's ten trades take five pairs, each counting as a buy and a sell. Unlimited, 12
        // buys and 12 pairs count 12 + 24 = 36.
        assertEquals (5, demo.createReport ().countMatchedTrades ());
        assertEquals (10, demo.createReport ().countClientTrades ());

        TradeManager unlimited = new TradeManager (TradeManager.Mode.UNLIMITED);
        unlimited.loadTrades (buys);
        unlimited.loadMatches (pairs);
        assertEquals (36, unlimited.createReport ().countClientTrades ());
    }

    @Test
    public void onlyPairsOfOneSymbolAndTheSameTwoDaysAreCombined() throws Exception {
        TradeReport report = report (TradeManager.Mode.UNLIMITED,
            trade ("01/03/2023", Trade.Action.BUY, "XYZ", 10, 20, 0),
            trade ("01/03/2023", Trade.Action.BUY, "ABC", 10, 20, 0),
            trade ("01/03/2023", Trade.Action.BUY, "XYZ", 10, 20, 0),
            trade ("02/03/2023", Trade.Action.SELL, "XYZ", 15, 30, 0),
            trade ("02/03/2023", Trade.Action.SELL, "ABC", 10, 30, 0),
            trade ("02/04/2023", Trade.Action.SELL, "XYZ", 5, 30, 0));
        // The 15 XYZ shares sold on 02/03 draw on both 10-share lots and must combine into one
        // pair: 15 shares, 15 × 30 = 450 in proceeds and 15 × 20 = 300 in cost. The 02/04 pair and
        // the ABC pair stay apart, which gives three.
        List<TradePair> merged = new TradeMerger ().mergeTradePairs (report.getMatch (), new CombineDailyTradePairComparator ());
        assertEquals (3, merged.size ());
        assertEquals ("XYZ", merged.get (0).getSymbol ());
        assertEquals (15, merged.get (0).getQuantity (), 1e-9);
        assertEquals (450, merged.get (0).getProceeds (), 1e-9);
        assertEquals (300, merged.get (0).getCostBasis (), 1e-9);
    }
}
