/*
 * Tests three written outputs: a TXF file holding one pair, a Form 8949 PDF with enough rows to
 * need a second page, and the suffix swap used on export. Each file goes into a temporary folder
 * that the rule deletes after the test.
 */
package txf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.express.form.pdf.Form8949PDF;
import txf.express.util.FileFormat;
import txf.express.util.FileUtility;

/**
 * The TXF record, the PDF's pages and the suffix rule of the exports.
 */
public class OutputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder ();

    /**
     * Every pair is 2.5 shares of XYZ with a cost of 100 and proceeds of 150.5, so only the two
     * dates differ from test to test.
     */
    private static TradePair pair(String acquired, String sold) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat ("MM/dd/yyyy");
        return new TradePair ("XYZ", "XYZ CORP", 2.5, format.parse (acquired), format.parse (sold), 100, 150.5);
    }

    @Test
    public void aTXFRecordHoldsTheFormatFiveLines() throws Exception {
        File file = folder.newFile ("out.txf");
        new TXF (2023).createFile (file, Collections.singletonList (pair ("01/03/2022", "02/03/2023")));
        List<String> lines = Files.readAllLines (file.toPath ());
        // Only the first and fourth lines of the header are checked. The record starts on the
        // fifth line, and 150.5 must come out as $150.50, with two decimals.
        assertEquals ("V042", lines.get (0));
        assertEquals ("^", lines.get (3));
        assertEquals ("[TD, N323, C1, L1, P2.5 sh. XYZ, D01/03/2022, D02/03/2023, $100.00, $150.50, ^]",
            lines.subList (4, lines.size ()).toString ());
    }

    @Test
    public void thePDFTakesAsManyPagesAsItsRowsNeed() throws Exception {
        List<TradePair> pairs = new ArrayList<TradePair> ();
        // Sixty short-term pairs and one long-term pair. The asserted 9030.00 is 60 × 150.50, the
        // short-term proceeds, and the one long-term pair must still reach Part II.
        for (int i = 0; i < 60; ++i)
            pairs.add (pair ("01/03/2023", "02/03/2023"));
        pairs.add (pair ("01/03/2022", "02/03/2023"));
        String path = folder.getRoot () + "/form.pdf";
        new Form8949PDF (2023).exportToPDF (new TradeReport (new ArrayList<Trade> (), new ArrayList<Trade> (), pairs), path);

        try (PDDocument pdf = Loader.loadPDF (new File (path))) {
            assertEquals (2, pdf.getNumberOfPages ());
            String text = new PDFTextStripper ().getText (pdf);
            assertTrue (text.contains ("Form 8949") && text.contains ("2023"));
            assertTrue (text.contains ("Part II") && text.contains ("9030.00"));
        }
    }

    @Test
    public void anExportTakesTheFormatsSuffix() {
        // A suffix is replaced, and a name without a dot gets one added.
        assertEquals ("a.txf", FileUtility.changeSuffix (new File ("/d/a.csv"), FileFormat.TXF).getName ());
        assertEquals ("trades.csv", FileUtility.changeSuffix (new File ("/d/trades"), FileFormat.CSV).getName ());
    }
}
