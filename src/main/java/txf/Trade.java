package txf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One buy or sell as the broker's file gives it.
 */
public class Trade {

    public enum Action { BUY, SELL }

    private Date date;
    private Action action;
    private String symbol;
    private String description;
    private double quantity;
    private double price;
    private double commission;
    private double fees;
    private double netAmount;

    public Trade(Date date, Action action, String symbol, String description, double quantity,
            double price, double commission, double fees, double netAmount) {
        this.date = date;
        this.action = action;
        this.symbol = symbol;
        this.description = description;
        this.quantity = quantity;
        this.price = price;
        this.commission = commission;
        this.fees = fees;
        this.netAmount = netAmount;
    }

    public Date getDate() { return date; }
    public Action getAction() { return action; }
    public String getSymbol() { return symbol; }
    public String getDescription() { return description; }
    public double getQuantity() { return quantity; }
    public double getPrice() { return price; }
    public double getCommission() { return commission; }
    public double getFees() { return fees; }
    public double getNetAmount() { return netAmount; }

    /**
     * The money that changed hands: the net amount where the file gives one, whatever its sign;
     * else quantity times price, with commission and fees added to a buy's cost and taken off a
     * sell's proceeds.
     */
    public double getAmount() {
        if (netAmount != 0)
            return Math.abs (netAmount);
        double charges = commission + fees;
        return quantity * price + (action == Action.BUY ? charges : -charges);
    }

    /**
     * The part of this trade with the given quantity, its money in proportion.
     */
    public Trade part(double partQuantity) {
        double ratio = partQuantity / quantity;
        return new Trade (date, action, symbol, description, partQuantity, price,
            commission * ratio, fees * ratio, netAmount * ratio);
    }

    /**
     * Dates as MM/dd/yyyy, the form that the TXF file and Form 8949 use.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat ("MM/dd/yyyy", Locale.US).format (date);
    }

    public static String formatAmount(double amount) {
        return String.format (Locale.US, "%.2f", amount);
    }
}
