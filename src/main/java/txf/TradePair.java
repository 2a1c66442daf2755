package txf;

import java.util.Calendar;
import java.util.Date;

/**
 * A sale matched with what it sold, one row of Form 8949.
 */
public class TradePair {

    private String symbol;
    private String description;
    private double quantity;
    private Date dateAcquired;
    private Date dateSold;
    private double costBasis;
    private double proceeds;

    public TradePair(String symbol, String description, double quantity, Date dateAcquired,
            Date dateSold, double costBasis, double proceeds) {
        this.symbol = symbol;
        this.description = description;
        this.quantity = quantity;
        this.dateAcquired = dateAcquired;
        this.dateSold = dateSold;
        this.costBasis = costBasis;
        this.proceeds = proceeds;
    }

    public String getSymbol() { return symbol; }
    public String getDescription() { return description; }
    public double getQuantity() { return quantity; }
    public Date getDateAcquired() { return dateAcquired; }
    public Date getDateSold() { return dateSold; }
    public double getCostBasis() { return costBasis; }
    public double getProceeds() { return proceeds; }

    public double getGainLoss() {
        return proceeds - costBasis;
    }

    /**
     * Long-term when sold more than one year after it was acquired: a sale on the first
     * anniversary is still short-term.
     */
    public boolean isLongTerm() {
        Calendar anniversary = Calendar.getInstance ();
        anniversary.setTime (dateAcquired);
        anniversary.add (Calendar.YEAR, 1);
        return dateSold.after (anniversary.getTime ());
    }

    /**
     * Column (a) of Form 8949 and the P line of a TXF record, such as "100 sh. XYZ".
     */
    public String getPropertyDescription() {
        String amount = (quantity == Math.rint (quantity) ? String.valueOf ((long) quantity)
            : String.valueOf (quantity));
        return amount + " sh. " + symbol;
    }
}
