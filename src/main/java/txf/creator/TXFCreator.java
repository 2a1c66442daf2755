/*
 * Builds the program's frame and creates each work-flow pane once, handing every pane this object
 * so it can call back to switch panes. The frame's content is the workspace pane, and each show
 * method goes through showPane, which empties the given tab, puts one pane in and calls reinitPane
 * with true to clear that pane or false to keep its state. The variants taking a tax year, broker
 * and data file first show the pane cleared and then hand it the input; a parsing failure returns
 * the user to the import pane with its choices kept. The object also holds the file records shown
 * by the history page and carries one folder from each file chooser to the next.
 */
package txf.creator;

import java.awt.BorderLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import txf.Broker;
import txf.TradeReport;
import txf.express.core.Configuration;
import txf.express.util.FileFormat;
import txf.parser.ParsingException;
import txf.util.HtmlUtility;

/**
 * The program: a frame holding the workspace, and the panes of the work flow that take turns in
 * its My Work tab.
 */
public class TXFCreator {

    /**
     * Field initializers run in order, and the frame's title on the next line reads this
     * configuration, so it must come first.
     */
    private Configuration configuration = new Configuration ();
    private JFrame frame = new JFrame (configuration.getName ());
    private List<FileRecord> recordList = new ArrayList<FileRecord> ();
    /**
     * Stays 0 until setTaxYear is called.
     */
    private int taxYear;
    /**
     * Null until the first getFileChooser call; afterwards it is the last chooser made, kept only
     * for its folder.
     */
    private JFileChooser fileChooser = null;

    private WorkspacePane workspacePane;
    private ImportPane importPane;
    private MutableDataPane mutableDataPane;
    private CreatorPane creatorPane;
    private ExportPane exportPane;
    private HistoryPane historyPane;

    /**
     * The panes must exist before the content pane is set, because getWorkTab below reads the
     * workspace pane.
     */
    public TXFCreator() {
        workspacePane = new WorkspacePane (this);
        importPane = new ImportPane (this);
        mutableDataPane = new MutableDataPane (this);
        creatorPane = new CreatorPane (this);
        exportPane = new ExportPane (this);
        historyPane = new HistoryPane (this);

        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
        frame.setContentPane (workspacePane);
        // True, so the import pane starts cleared.
        showImportPane (getWorkTab (), true);
        frame.setSize (1000, 700);
        frame.setLocationRelativeTo (null);
    }

    public static void main(String[] args) {
        // The frame is built and shown on the Swing event dispatch thread.
        SwingUtilities.invokeLater (new Runnable () {
            public void run() {
                new TXFCreator ().getFrame ().setVisible (true);
            }
        });
    }

    public Configuration getConfiguration() { return configuration; }
    public JFrame getFrame() { return frame; }
    public JPanel getWorkTab() { return workspacePane.getWorkTab (); }
    public int getTaxYear() { return taxYear; }
    public void setTaxYear(int taxYear) { this.taxYear = taxYear; }
    public List<FileRecord> getRecordList() { return recordList; }

    /**
     * The files written in this run, one row each, with a link that opens the file's folder.
     */
    public String createWorkingHistoryPage() {
        StringBuilder page = new StringBuilder ("<html><body><h3>Files created</h3>");
        // With no records the page holds only the message, with no table.
        if (recordList.isEmpty ())
            return page.append ("<p>No file has been created yet.</p></body></html>").toString ();

        page.append ("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">");
        HtmlUtility.appendRow (page, "th", new String[] { "Tax Year", "Broker", "Data File", "Generated File", "Created", "" });
        SimpleDateFormat timeFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
        for (int i = 0; i < recordList.size (); ++i) {
            FileRecord record = recordList.get (i);
            page.append ("<tr>");
            for (String cell : new String[] { String.valueOf (record.getTaxYear ()), record.getBroker ().toString (),
                    record.getCustomerDataFile (), record.getGeneratedFile (), timeFormat.format (record.getCreationTime ()) })
                page.append ("<td>").append (HtmlUtility.escape (cell)).append ("</td>");
            // The link carries the record's index after HistoryPane.showInFolder, so the index
            // must match the record's place in recordList; the third record gets 2.
            page.append ("<td><a href=\"").append (HistoryPane.showInFolder).append (i).append ("\">Open folder</a></td></tr>");
        }
        return page.append ("</table></body></html>").toString ();
    }

    /**
     * A chooser for opening files of the format, in the folder that the last chooser ended in.
     */
    public JFileChooser getFileChooser(FileFormat format) {
        // The first call passes null, which opens JFileChooser in its default folder.
        File folder = (fileChooser == null ? null : fileChooser.getCurrentDirectory ());
        fileChooser = new JFileChooser (folder);
        fileChooser.setFileFilter (new FileNameExtensionFilter (format.getDescription (), format.getSuffix ()));
        return fileChooser;
    }

    /**
     * A chooser for saving: it shows files of the first format and offers the second's filter too.
     */
    public JFileChooser getFileChooser(FileFormat shownFormat, FileFormat saveFormat) {
        JFileChooser chooser = getFileChooser (shownFormat);
        // The formats are compared by reference, so passing the same format twice adds no second
        // filter.
        if (shownFormat != saveFormat) {
            chooser.addChoosableFileFilter (new FileNameExtensionFilter (saveFormat.getDescription (), saveFormat.getSuffix ()));
        }
        return chooser;
    }

    /**
     * Puts the pane alone into the tab and lets it reinit.
     */
    private void showPane(JPanel tab, TXFPane pane, boolean reinit) {
        // Removing first leaves the pane alone in the tab; revalidate and repaint are needed
        // because the children of a shown container changed.
        tab.removeAll ();
        tab.add (pane, BorderLayout.CENTER);
        pane.reinitPane (reinit);
        tab.revalidate ();
        tab.repaint ();
    }

    public void showImportPane(JPanel tab, boolean reinit) {
        showPane (tab, importPane, reinit);
    }

    public void showMutableDataPane(JPanel tab, boolean reinit) {
        showPane (tab, mutableDataPane, reinit);
    }

    public void showMutableDataPane(JPanel tab, int taxYear, Broker broker, String dataFile) {
        // The pane is cleared before processing, so a failed parse leaves nothing old behind when
        // the import pane replaces it.
        showMutableDataPane (tab, true);
        try {
            mutableDataPane.process (taxYear, broker, dataFile);
        } catch (ParsingException e) {
            showParsingFailure (tab, e);
        }
    }

    public void showCreatorPane(JPanel tab) {
        showPane (tab, creatorPane, false);
    }

    public void showCreatorPane(JPanel tab, int taxYear, Broker broker, String dataFile) {
        showPane (tab, creatorPane, true);
        try {
            creatorPane.process (taxYear, broker, dataFile);
        } catch (ParsingException e) {
            showParsingFailure (tab, e);
        }
    }

    public void showCreatorPane(JPanel tab, int taxYear, Broker broker, String dataFile, TradeReport report) {
        showPane (tab, creatorPane, true);
        // The report is already built here, so no parsing failure can arise and nothing is caught.
        creatorPane.process (taxYear, broker, dataFile, report);
    }

    public void showSaveAsPane(JPanel tab) {
        showPane (tab, exportPane, false);
    }

    public void showSaveAsPane(JPanel tab, TradeReport report, FileRecord record) {
        showPane (tab, exportPane, true);
        exportPane.update (report, record);
    }

    public void showHistoryPane(JPanel tab) {
        showPane (tab, historyPane, true);
    }

    /**
     * Returns to the import pane, which keeps its choices, and shows the message.
     */
    private void showParsingFailure(JPanel tab, ParsingException e) {
        // False keeps the import pane's choices, so the user can correct them and try again.
        showImportPane (tab, false);
        JOptionPane.showMessageDialog (frame, e.getMessage ());
    }
}
