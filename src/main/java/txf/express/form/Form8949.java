package txf.express.form;

import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.TradeReport;

/**
 * Form 8949, Sales and Other Dispositions of Capital Assets, for one tax year.
 */
public class Form8949 implements GainLossTaxForm {

    public static final String TITLE = "Form 8949 Sales and Other Dispositions of Capital Assets";

    private int taxYear;

    public Form8949(int taxYear) {
        this.taxYear = taxYear;
    }

    @Override
    public GainLossReport createGainLossReport(TradeReport report) {
        return new GainLossReport (TITLE + " " + taxYear, report.getMatch ());
    }
}
