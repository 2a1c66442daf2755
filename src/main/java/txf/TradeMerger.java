package txf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TradeMerger {

    /**
     * Pairs that the comparator finds equal become one pair, at the place of the first, with the
     * sums of their quantities, cost bases and proceeds.
     */
    public List<TradePair> mergeTradePairs(List<TradePair> pairs, Comparator<TradePair> comparator) {
        List<TradePair> merged = new ArrayList<TradePair> ();
        for (TradePair pair : pairs) {
            int ind = 0;
            while (ind < merged.size () && comparator.compare (merged.get (ind), pair) != 0)
                ++ind;

            if (ind == merged.size ())
                merged.add (pair);
            else {
                TradePair first = merged.get (ind);
                merged.set (ind, new TradePair (first.getSymbol (), first.getDescription (),
                    first.getQuantity () + pair.getQuantity (), first.getDateAcquired (), first.getDateSold (),
                    first.getCostBasis () + pair.getCostBasis (), first.getProceeds () + pair.getProceeds ()));
            }
        }
        return merged;
    }
}
