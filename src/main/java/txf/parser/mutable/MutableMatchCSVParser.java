package txf.parser.mutable;

import txf.TradePair;
import txf.parser.FileParser;
import txf.parser.ParsingException;

/**
 * Reads realized gains and losses, one pair a row, from the columns that the user chose; an index
 * of -1 means not chosen. The gain/loss is always proceeds less cost basis, so its column is
 * optional and not read.
 */
public class MutableMatchCSVParser extends FileParser {

    private int indexForSymbol = -1;
    private int indexForDescription = -1;
    private int indexForQuantity = -1;
    private int indexForDateAcquired = -1;
    private int indexForCostBasis = -1;
    private int indexForDateSold = -1;
    private int indexForProceeds = -1;
    private int indexForGainLoss = -1;

    public void setIndexForSymbol(int index) { indexForSymbol = index; }
    public void setIndexForDescription(int index) { indexForDescription = index; }
    public void setIndexForQuantity(int index) { indexForQuantity = index; }
    public void setIndexForDateAcquired(int index) { indexForDateAcquired = index; }
    public void setIndexForCostBasis(int index) { indexForCostBasis = index; }
    public void setIndexForDateSold(int index) { indexForDateSold = index; }
    public void setIndexForProceeds(int index) { indexForProceeds = index; }
    public void setIndexForGainLoss(int index) { indexForGainLoss = index; }

    /**
     * Throws with the name of the first required column that is not chosen.
     */
    public void validateColumnIndexes() throws ParsingException {
        MutableTradeCSVParser.requireColumn (indexForSymbol, "Symbol");
        MutableTradeCSVParser.requireColumn (indexForQuantity, "Quantity");
        MutableTradeCSVParser.requireColumn (indexForDateAcquired, "Date Acquired");
        MutableTradeCSVParser.requireColumn (indexForCostBasis, "Cost Basis");
        MutableTradeCSVParser.requireColumn (indexForDateSold, "Date Sold");
        MutableTradeCSVParser.requireColumn (indexForProceeds, "Proceeds");
    }

    @Override
    protected void parseLine(String line) throws Exception {
        String[] parts = linePreparer.process (line).split (",", -1);
        String symbol = parts[indexForSymbol].trim ();
        if (symbol.isEmpty ())
            throw new ParsingException ("No symbol");
        matchList.add (new TradePair (symbol, MutableTradeCSVParser.optionalField (parts, indexForDescription).trim (),
            Math.abs (parseAmount (parts[indexForQuantity])), parseDate (parts[indexForDateAcquired]),
            parseDate (parts[indexForDateSold]), parseAmount (parts[indexForCostBasis]),
            parseAmount (parts[indexForProceeds])));
    }
}
