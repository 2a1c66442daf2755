package txf.parser.broker.schwab;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * Schwab realized gain/loss, performance view: Symbol, Name, Quantity, Opening Date, Closing
 * Date, Proceeds, Cost, Gain/Loss.
 */
public class Schwab2009RealizedPerformanceCSVParser extends MutableMatchCSVParser {

    public Schwab2009RealizedPerformanceCSVParser() {
        setIndexForSymbol (0);
        setIndexForDescription (1);
        setIndexForQuantity (2);
        setIndexForDateAcquired (3);
        setIndexForDateSold (4);
        setIndexForProceeds (5);
        setIndexForCostBasis (6);
        setIndexForGainLoss (7);
    }
}
