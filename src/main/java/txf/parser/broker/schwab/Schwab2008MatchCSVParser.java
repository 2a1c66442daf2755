package txf.parser.broker.schwab;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * Schwab realized gain/loss: Symbol, Name, Quantity, Closed Date, Proceeds, Cost, Gain/Loss,
 * Opened Date.
 */
public class Schwab2008MatchCSVParser extends MutableMatchCSVParser {

    public Schwab2008MatchCSVParser() {
        setIndexForSymbol (0);
        setIndexForDescription (1);
        setIndexForQuantity (2);
        setIndexForDateSold (3);
        setIndexForProceeds (4);
        setIndexForCostBasis (5);
        setIndexForGainLoss (6);
        setIndexForDateAcquired (7);
    }
}
