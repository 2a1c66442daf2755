package txf;

/**
 * A tax form that reports capital gains and losses.
 */
public interface GainLossTaxForm {

    GainLossReport createGainLossReport(TradeReport report);
}
