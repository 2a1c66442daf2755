package txf.parser.mutable;

import txf.Trade;
import txf.parser.FileParser;
import txf.parser.ParsingException;

/**
 * Reads buys and sells from the columns that the user chose; an index of -1 means not chosen. A
 * row whose action is neither a buy nor a sell is skipped.
 */
public class MutableTradeCSVParser extends FileParser {

    private int indexForDate = -1;
    private int indexForAction = -1;
    private int indexForSymbol = -1;
    private int indexForDescription = -1;
    private int indexForQuantity = -1;
    private int indexForPrice = -1;
    private int indexForCommission = -1;
    private int indexForFees = -1;
    private int indexForNetAmount = -1;

    public void setIndexForDate(int index) { indexForDate = index; }
    public void setIndexForAction(int index) { indexForAction = index; }
    public void setIndexForSymbol(int index) { indexForSymbol = index; }
    public void setIndexForDescription(int index) { indexForDescription = index; }
    public void setIndexForQuantity(int index) { indexForQuantity = index; }
    public void setIndexForPrice(int index) { indexForPrice = index; }
    public void setIndexForCommission(int index) { indexForCommission = index; }
    public void setIndexForFees(int index) { indexForFees = index; }
    public void setIndexForNetAmount(int index) { indexForNetAmount = index; }

    /**
     * Throws with the name of the first required column that is not chosen.
     */
    public void validateColumnIndexes() throws ParsingException {
        requireColumn (indexForDate, "Date");
        requireColumn (indexForAction, "Action");
        requireColumn (indexForSymbol, "Symbol");
        requireColumn (indexForQuantity, "Quantity");
        requireColumn (indexForPrice, "Price");
    }

    static void requireColumn(int index, String name) throws ParsingException {
        if (index < 0)
            throw new ParsingException ("Please choose the column of " + name + ".");
    }

    @Override
    protected void parseLine(String line) throws Exception {
        String[] parts = linePreparer.process (line).split (",", -1);
        String action = parts[indexForAction].trim ().toLowerCase ();
        Trade.Action tradeAction;
        if (action.contains ("buy"))
            tradeAction = Trade.Action.BUY;
        else if (action.contains ("sell"))
            tradeAction = Trade.Action.SELL;
        else
            throw new ParsingException ("Not a buy or a sell: " + action);

        String symbol = parts[indexForSymbol].trim ();
        if (symbol.isEmpty ())
            throw new ParsingException ("No symbol");
        tradeList.add (new Trade (parseDate (parts[indexForDate]), tradeAction, symbol,
            optionalField (parts, indexForDescription).trim (), Math.abs (parseAmount (parts[indexForQuantity])),
            parseAmount (parts[indexForPrice]), parseAmount (optionalField (parts, indexForCommission)),
            parseAmount (optionalField (parts, indexForFees)), parseAmount (optionalField (parts, indexForNetAmount))));
    }

    /**
     * The field at an optional column, empty when the column is not chosen or the row is short.
     */
    static String optionalField(String[] parts, int index) {
        return (index >= 0 && index < parts.length ? parts[index] : "");
    }
}
