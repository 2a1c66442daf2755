package txf;

import java.util.Comparator;

/**
 * Pairs of one symbol bought on the same day and sold on the same day compare equal.
 */
public class CombineDailyTradePairComparator implements Comparator<TradePair> {

    @Override
    public int compare(TradePair first, TradePair second) {
        int result = first.getSymbol ().compareTo (second.getSymbol ());
        if (result == 0)
            result = first.getDateAcquired ().compareTo (second.getDateAcquired ());
        if (result == 0)
            result = first.getDateSold ().compareTo (second.getDateSold ());
        return result;
    }
}
