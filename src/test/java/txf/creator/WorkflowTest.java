/*
 * Takes test data files through the panes in order: the import pane, then the column chooser or
 * the creator pane, then the export pane and the history. For each test, start builds a running
 * program in a fresh temporary home folder, and close disposes its frame afterwards. The data
 * files are copied into that folder, so the TXF and export files written beside them land there
 * too. Page text comes from the first editor pane on the work tab with its whitespace collapsed,
 * so phrases can be matched across line breaks.
 */
package txf.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Broker;
import txf.Trade;
import txf.TradeManager;

/**
 * A data file taken through the panes, from the import pane to the history.
 */
public class WorkflowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder ();

    private TXFCreator app;
    private JPanel work;

    @Before
    public void start() throws Exception {
        app = Gui.start (folder.getRoot ());
        work = app.getWorkTab ();
    }

    @After
    public void close() throws Exception {
        Gui.onEdt (() -> { app.getFrame ().dispose (); return null; });
    }

    /**
     * Collapsing each run of whitespace to a single space lets a phrase such as "20 sh. MSFT"
     * match even when the HTML splits it over lines.
     */
    private String page() {
        return Gui.find (work, JEditorPane.class, null).getText ().replaceAll ("\\s+", " ");
    }

    /**
     * Reads the whole file as UTF-8 and throws if the program never wrote it.
     */
    private String read(String path) throws Exception {
        return new String (Files.readAllBytes (new File (path).toPath ()), "UTF-8");
    }

    /** Chooses the broker and the data file on the import pane and returns Next. */
    private JButton importFile(Broker broker, String name) throws Exception {
        JComboBox<?> years = Gui.find (work, JComboBox.class, null);
        // The broker box is child index 4 of the panel that holds the tax year's box, the first
        // combo box; this depends on the import pane's layout order.
        Gui.onEdt (() -> { ((JComboBox<?>) years.getParent ().getComponent (4)).setSelectedItem (broker); return null; });
        // The chooser fills the path field. Next is returned unclicked, so a caller can click it
        // directly or wait for a message.
        Gui.clickAndChoose (Gui.find (work, JButton.class, "Choose File ..."), new File (Gui.data (folder.getRoot (), name)));
        return Gui.find (work, JButton.class, "Next  >>");
    }

    @Test
    public void schwabTradesAreMatchedPreviewedAndExported() throws Exception {
        // Schwab's transaction file goes straight to the creator pane with its trades matched,
        // with no column chooser in between.
        Gui.click (importFile (Broker.CS, "schwab-trades.csv"));
        assertTrue (work.getComponent (0) instanceof CreatorPane);
        String preview = page ();
        assertTrue (preview.contains ("demo application processes up to 10 trades"));
        // Part II begins the long-term section, so the MSFT sales before it are short-term and the
        // AAPL sale after it is long-term.
        int longTerm = preview.indexOf ("Part II");
        assertTrue (preview.indexOf ("20 sh. MSFT") < longTerm && preview.indexOf ("30 sh. MSFT") < longTerm);
        assertTrue (preview.indexOf ("40 sh. AAPL") > longTerm && preview.contains ("10195.00"));
        // Next has already written a TXF file beside the data file, named from the broker code and
        // the data file name.
        String txf = read (folder.getRoot () + "/CS_CSV_TXF_schwab-trades.txf");
        assertTrue (txf.startsWith ("V042"));
        // Splitting on a marker yields one more piece than there are occurrences, hence the minus
        // one: each of the two codes appears exactly twice.
        assertEquals (2, txf.split ("N323").length - 1);
        assertEquals (2, txf.split ("N321").length - 1);

        Gui.click (Gui.find (work, JButton.class, "Next  >>"));
        assertTrue (work.getComponent (0) instanceof ExportPane);
        // The chosen name ends in .txt, yet copy.txf is read back below, so the TXF export gives
        // the file its own extension.
        File txfCopy = new File (folder.getRoot (), "copy.txt");
        Gui.clickAndChoose (Gui.find (work, JButton.class, "Export To TXF"), txfCopy);
        // Both texts are compared from the offset of the first caret in the file Next wrote, so
        // the part before it is left out of the comparison.
        assertEquals (txf.substring (txf.indexOf ("^")), read (folder.getRoot () + "/copy.txf").substring (txf.indexOf ("^")));
        // Given a name with no extension, the CSV export writes form.csv.
        Gui.clickAndChoose (Gui.find (work, JButton.class, "Export To CSV"), new File (folder.getRoot (), "form"));
        // The totals row must end with 16595.00 less 15000.00, which gives 1595.00.
        assertTrue (read (folder.getRoot () + "/form.csv").contains ("Totals,,,16595.00,15000.00,1595.00"));
        Gui.clickAndChoose (Gui.find (work, JButton.class, "Export To PDF (F8949)"), new File (folder.getRoot (), "form.pdf"));
        assertTrue (read (folder.getRoot () + "/form.pdf").startsWith ("%PDF"));

        JButton unmatched = Gui.find (work, JButton.class, "Export Unmatched");
        // A .txt name is refused with a message once the chooser closes, and dismissMessage closes
        // that message before the second try.
        Gui.clickAndChoose (unmatched, new File (folder.getRoot (), "open.txt"));
        assertEquals ("File extension must be .csv", Gui.dismissMessage ());
        Gui.clickAndChoose (unmatched, new File (folder.getRoot (), "open.csv"));
        // The TSLA buy, which nothing matched, is written to open.csv.
        assertTrue (read (folder.getRoot () + "/open.csv").contains ("09/01/2023,BUY,TSLA"));

        // This label has three spaces, unlike the two of the earlier panes, and Gui.find matches
        // text exactly.
        Gui.click (Gui.find (work, JButton.class, "Next   >>"));
        String history = page ();
        // The history must name every file written in this test.
        for (String written : new String[] { "CS_CSV_TXF_schwab-trades.txf", "copy.txf", "form.csv", "form.pdf", "open.csv" })
            assertTrue (written, history.contains (written));
    }

    @Test
    public void aSchwabFileWithNoKnownHeaderIsRefused() throws Exception {
        // The parser's message for an unrecognized header reaches the user, and the pane does not
        // move on.
        String message = Gui.clickForMessage (importFile (Broker.CS, "unknown.csv"));
        assertEquals ("The file has no header line of a known layout.", message);
        assertTrue (work.getComponent (0) instanceof ImportPane);
    }

    /** Selects the given item index in each of the column boxes, in the order of the pane. */
    private void chooseColumns(int... columns) throws Exception {
        // Index 0 is the layout box, so the column boxes start at 1, in the pane's tree order.
        List<JComboBox> boxes = Gui.findAll (work, JComboBox.class);
        Gui.onEdt (() -> {
            for (int i = 0; i < columns.length; ++i)
                boxes.get (i + 1).setSelectedIndex (columns[i]);
            return null;
        });
    }

    /** Chooses Transactions (0) or Realized Gain/Loss (1), then Next's message. */
    private String nextOnLayout(int layout) throws Exception {
        // The layout box is the first combo box on the chooser pane.
        Gui.onEdt (() -> { Gui.find (work, JComboBox.class, null).setSelectedIndex (layout); return null; });
        return Gui.clickForMessage (Gui.find (work, JButton.class, "Next  >>"));
    }

    private void back() throws Exception {
        Gui.click (Gui.find (work, JButton.class, "<<  Back"));
    }

    @Test
    public void otherBrokersChooseTheirColumns() throws Exception {
        // E*Trade data is not parsed on import but shown in the column chooser, whose table must
        // show a header cell 8 and the file's text.
        Gui.click (importFile (Broker.ET, "generic-gains.csv"));
        assertTrue (work.getComponent (0) instanceof MutableDataPane);
        assertTrue (page ().contains ("<th> 8 </th>") && page ().contains ("XYZ HOLDINGS, INC"));
        // With no columns chosen, Next names the first missing column, which is Symbol for the
        // gain/loss layout.
        assertEquals ("Please choose the column of Symbol.", nextOnLayout (1));
        chooseColumns (1, 2, 3, 4, 5, 6, 7, 8);
        Gui.click (Gui.find (work, JButton.class, "Next  >>"));
        int longTerm = page ().indexOf ("Part II");
        assertTrue (longTerm > 0 && page ().indexOf ("10 sh. XYZ") > longTerm);

        // Two Backs lead from the creator pane through the chooser to the import pane.
        back ();
        back ();
        Gui.click (importFile (Broker.ET, "generic-trades.csv"));
        // The transactions layout asks for Date first.
        assertEquals ("Please choose the column of Date.", nextOnLayout (0));
        // With the first two columns swapped, the rows yield no records, so Next refuses with a
        // message.
        chooseColumns (2, 1, 3, 4, 5, 6, 7);
        assertEquals ("Records not found!", Gui.clickForMessage (Gui.find (work, JButton.class, "Next  >>")));
        chooseColumns (1, 2, 3, 4, 5, 6, 7);
        Gui.click (Gui.find (work, JButton.class, "Next  >>"));
        assertTrue (page ().contains ("10 sh. XYZ") && page ().contains ("249.00") && page ().contains ("201.00"));
        // The TXF file is written beside the data file as soon as the creator pane opens.
        assertTrue (new File (folder.getRoot (), "CSV_TXF_generic-trades.txf").isFile ());

        // A new file starts clean: the gain/loss columns chosen before are chosen no more.
        back ();
        back ();
        Gui.click (importFile (Broker.ET, "generic-gains.csv"));
        assertEquals ("Please choose the column of Symbol.", nextOnLayout (1));
    }

    @Test
    public void rowsArePagedAsChosen() throws Exception {
        // 250 rows of two cells each give several pages at either page length.
        StringBuilder rows = new StringBuilder ();
        for (int i = 1; i <= 250; ++i)
            rows.append ("row").append (i).append (",x\n");
        File file = folder.newFile ("long.csv");
        Files.write (file.toPath (), rows.toString ().getBytes ("UTF-8"));
        // A file with no rows leaves no page to choose, and the next file still opens.
        app.showMutableDataPane (work, 2023, Broker.VG, folder.newFile ("empty.csv").getPath ());
        app.showMutableDataPane (work, 2023, Broker.VG, file.getPath ());

        List<JComboBox> boxes = Gui.findAll (work, JComboBox.class);
        // The page box and the page length box are the last two combo boxes on the pane.
        JComboBox<?> pages = boxes.get (boxes.size () - 2), length = boxes.get (boxes.size () - 1);
        // Three pages for 250 rows means a default length from 84 to 124 rows; a length of 100,
        // for example, gives pages of 100, 100 and 50 rows.
        assertEquals (3, pages.getItemCount ());
        // The length is set before the page: at 50 rows there are five pages, and index 4 is the
        // fifth, rows 201 to 250.
        Gui.onEdt (() -> { length.setSelectedItem (50); pages.setSelectedIndex (4); return null; });
        assertEquals (5, pages.getItemCount ());
        // The " <" after each name keeps row20 from matching row201; row200 is the last row of the
        // fourth page.
        assertTrue (page ().contains ("row201 <") && page ().contains ("row250 <") && !page ().contains ("row200 <"));
    }

    @Test
    public void combineDailyTradesShowsOneLineAPairOfDays() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat ("MM/dd/yyyy");
        List<Trade> trades = new ArrayList<Trade> ();
        // Two buys on one day and one sale a month later, so combining must merge the buys into
        // one 15-share line.
        trades.add (new Trade (format.parse ("01/03/2023"), Trade.Action.BUY, "XYZ", "", 10, 20, 0, 0, 0));
        trades.add (new Trade (format.parse ("01/03/2023"), Trade.Action.BUY, "XYZ", "", 5, 21, 0, 0, 0));
        trades.add (new Trade (format.parse ("02/03/2023"), Trade.Action.SELL, "XYZ", "", 15, 30, 0, 0, 0));
        // The report is built in demo mode outside the GUI and handed straight to the creator
        // pane.
        TradeManager manager = new TradeManager (TradeManager.Mode.DEMO);
        manager.loadTrades (trades);
        String dataFile = folder.getRoot () + "/daily.csv";
        Gui.onEdt (() -> { app.showCreatorPane (work, 2023, Broker.CSV, dataFile, manager.createReport ()); return null; });
        assertTrue (page ().contains ("10 sh. XYZ") && page ().contains ("5 sh. XYZ"));

        JCheckBox combine = Gui.find (work, JCheckBox.class, "Combine Daily Trades");
        Gui.click (combine);
        // Combined, the buys of 10 at 20 and 5 at 21 cost 200 + 105 = 305.00.
        assertTrue (page ().contains ("15 sh. XYZ") && page ().contains ("305.00") && !page ().contains ("10 sh. XYZ"));
        // A second click must bring the separate lines back.
        Gui.click (combine);
        assertFalse (page ().contains ("15 sh. XYZ"));
        // It is turned on again before Next, so the TXF file that is written must hold the
        // combined line.
        Gui.click (combine);
        Gui.click (Gui.find (work, JButton.class, "Next  >>"));
        String txf = read (folder.getRoot () + "/CSV_TXF_daily.txf");
        // Only the 15-share description may appear after a P in the TXF text, and the 10-share one
        // may not.
        assertTrue (txf.contains ("P15 sh. XYZ") && !txf.contains ("P10 sh. XYZ"));
    }
}
