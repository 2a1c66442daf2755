package txf.express.form.pdf;

import java.io.IOException;

import txf.TradeReport;

/**
 * A gain/loss tax form written as a PDF file.
 */
public interface GainLossTaxFormPDF {

    void exportToPDF(TradeReport report, String path) throws IOException;
}
