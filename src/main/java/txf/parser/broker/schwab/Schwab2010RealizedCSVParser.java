package txf.parser.broker.schwab;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * Schwab realized gain/loss: Symbol, Name, Closed Date, Opened Date, Quantity, Proceeds Per
 * Share, Cost Per Share, Proceeds, Cost Basis, Gain/Loss, ... (15 columns or more).
 */
public class Schwab2010RealizedCSVParser extends MutableMatchCSVParser {

    public Schwab2010RealizedCSVParser() {
        setIndexForSymbol (0);
        setIndexForDescription (1);
        setIndexForDateSold (2);
        setIndexForDateAcquired (3);
        setIndexForQuantity (4);
        setIndexForProceeds (7);
        setIndexForCostBasis (8);
        setIndexForGainLoss (9);
    }
}
