package txf.parser.broker.schwab;

import txf.parser.mutable.MutableTradeCSVParser;

/**
 * Schwab transactions: Date, Action, Quantity, Symbol, Description, Price, Amount, ... The
 * Buy and Sell rows become trades; the amount is the net amount.
 */
public class Schwab2009TradeCSVParser extends MutableTradeCSVParser {

    public Schwab2009TradeCSVParser() {
        setIndexForDate (0);
        setIndexForAction (1);
        setIndexForQuantity (2);
        setIndexForSymbol (3);
        setIndexForDescription (4);
        setIndexForPrice (5);
        setIndexForNetAmount (6);
    }
}
