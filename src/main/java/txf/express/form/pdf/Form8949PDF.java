package txf.express.form.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import txf.GainLossReport;
import txf.TradeReport;
import txf.express.form.Form8949;

/**
 * Draws Form 8949 for one tax year on landscape Letter pages: the title, then Part I and Part II,
 * each with the column names, its rows and its totals, on as many pages as the rows need.
 */
public class Form8949PDF implements GainLossTaxFormPDF {

    private static final float MARGIN = 40;
    private static final float LINE_HEIGHT = 14;
    private static final float FONT_SIZE = 9;
    /** Left edge of each column; the amounts are drawn right-aligned at the next edge. */
    private static final float[] COLUMN_X = { MARGIN, 260, 350, 440, 540, 646 };
    private static final float RIGHT_EDGE = 752;

    private int taxYear;

    private PDType1Font font = new PDType1Font (Standard14Fonts.FontName.HELVETICA);
    private PDType1Font boldFont = new PDType1Font (Standard14Fonts.FontName.HELVETICA_BOLD);

    private PDDocument document;
    private PDPageContentStream content;
    private float y;

    public Form8949PDF(int taxYear) {
        this.taxYear = taxYear;
    }

    @Override
    public void exportToPDF(TradeReport report, String path) throws IOException {
        GainLossReport glReport = new Form8949 (taxYear).createGainLossReport (report);
        try (PDDocument pdf = new PDDocument ()) {
            document = pdf;
            newPage (glReport.getTitle ());
            for (int part = GainLossReport.SHORT_TERM; part <= GainLossReport.LONG_TERM; ++part) {
                List<String[]> rows = new ArrayList<String[]> (glReport.getRows (part));
                rows.add (glReport.getTotals (part));

                nextLine (glReport.getTitle (), 3);
                drawText (boldFont, GainLossReport.PART_TITLES[part], MARGIN);
                nextLine (glReport.getTitle (), 1);
                drawRow (boldFont, GainLossReport.COLUMNS);
                for (int i = 0; i < rows.size (); ++i) {
                    // The column names are drawn again at the top of a new page.
                    if (nextLine (glReport.getTitle (), 0)) {
                        drawRow (boldFont, GainLossReport.COLUMNS);
                        nextLine (glReport.getTitle (), 0);
                    }
                    drawRow (i == rows.size () - 1 ? boldFont : font, rows.get (i));
                }
            }
            content.close ();
            pdf.save (path);
        }
    }

    /**
     * Moves down one line after the given number of blank lines, starting a new page when the line
     * would fall into the bottom margin. Returns true when a new page was started.
     */
    private boolean nextLine(String title, int blankLines) throws IOException {
        y -= LINE_HEIGHT * (blankLines + 1);
        if (y >= MARGIN)
            return false;
        content.close ();
        newPage (title);
        y -= LINE_HEIGHT;
        return true;
    }

    private void newPage(String title) throws IOException {
        PDPage page = new PDPage (new PDRectangle (PDRectangle.LETTER.getHeight (), PDRectangle.LETTER.getWidth ()));
        document.addPage (page);
        content = new PDPageContentStream (document, page);
        y = page.getMediaBox ().getHeight () - MARGIN;
        drawText (boldFont, title + "  (page " + document.getNumberOfPages () + ")", MARGIN);
    }

    private void drawRow(PDType1Font rowFont, String[] row) throws IOException {
        for (int column = 0; column < row.length; ++column) {
            if (column < 3)
                drawText (rowFont, row[column], COLUMN_X[column]);
            else {
                float right = (column + 1 < COLUMN_X.length ? COLUMN_X[column + 1] : RIGHT_EDGE) - 10;
                drawText (rowFont, row[column], right - rowFont.getStringWidth (row[column]) / 1000 * FONT_SIZE);
            }
        }
    }

    private void drawText(PDType1Font textFont, String text, float x) throws IOException {
        content.beginText ();
        content.setFont (textFont, FONT_SIZE);
        content.newLineAtOffset (x, y);
        content.showText (text);
        content.endText ();
    }
}
