package txf.parser.broker.schwab;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * Schwab realized gain/loss: Symbol, Name, Closed Date, Quantity, Proceeds, Cost Basis, Total
 * Gain/Loss, Opened Date.
 */
public class Schwab2009RealizedCSVParser extends MutableMatchCSVParser {

    public Schwab2009RealizedCSVParser() {
        setIndexForSymbol (0);
        setIndexForDescription (1);
        setIndexForDateSold (2);
        setIndexForQuantity (3);
        setIndexForProceeds (4);
        setIndexForCostBasis (5);
        setIndexForGainLoss (6);
        setIndexForDateAcquired (7);
    }
}
