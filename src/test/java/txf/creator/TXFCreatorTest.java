/*
 * Starts the program for each test in a fresh temporary home folder through Gui, then checks its
 * window, tabs and panes as a user reaches them. Every test assigns app itself, and close disposes
 * that frame afterwards. A test that restarts the program must call close on the first window
 * before it starts the second. Swing state is read and changed through Gui.onEdt, so it runs on
 * the event thread.
 */
package txf.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Broker;

/**
 * The start, the tabs, the import pane and the history, as a user meets them.
 */
public class TXFCreatorTest {

    /**
     * A new folder for each test serves as the program's home, so the properties file stored by
     * one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder ();

    private TXFCreator app;

    /**
     * Runs after every test and is also called directly to shut the first window before a restart;
     * it needs app to be set.
     */
    @After
    public void close() throws Exception {
        Gui.onEdt (() -> { app.getFrame ().dispose (); return null; });
    }

    @Test
    public void startShowsTheImportPaneAndHelpReturnsToMyWork() throws Exception {
        app = Gui.start (folder.getRoot ());
        assertEquals ("TXF Creator", app.getFrame ().getTitle ());
        // The work tab holds the current pane as its first child, and at start that pane must be
        // the import pane.
        assertTrue (app.getWorkTab ().getComponent (0) instanceof ImportPane);
        assertTrue (Gui.find (app.getWorkTab (), JEditorPane.class, null).getText ().contains ("E*Trade"));

        JTabbedPane tabs = Gui.find (app.getFrame ().getContentPane (), JTabbedPane.class, null);
        // Joining the three titles checks their text and their order in one assertion.
        assertEquals ("My Work History Help", tabs.getTitleAt (0) + " " + tabs.getTitleAt (1) + " " + tabs.getTitleAt (2));
        Gui.onEdt (() -> { tabs.setSelectedIndex (2); return null; });
        JEditorPane help = Gui.find ((java.awt.Container) tabs.getComponentAt (2), JEditorPane.class, null);
        assertTrue (help.getText ().contains ("Form 8949"));
        // The help pane's button must switch back to the first tab, index 0.
        Gui.click (Gui.find ((java.awt.Container) tabs.getComponentAt (2), JButton.class, "Continue My Work"));
        assertEquals (0, tabs.getSelectedIndex ());
    }

    @Test
    public void nextAsksForAFileThatChooseFileFills() throws Exception {
        app = Gui.start (folder.getRoot ());
        JButton next = Gui.find (app.getWorkTab (), JButton.class, "Next  >>");
        // With no file chosen yet, Next answers with a message naming the selected broker and does
        // not leave the import pane.
        assertEquals ("Please choose data file for E*Trade.", Gui.clickForMessage (next));
        assertTrue (app.getWorkTab ().getComponent (0) instanceof ImportPane);

        // The data file is copied into the temporary folder, so the path field can be compared
        // with a known path.
        File file = new File (Gui.data (folder.getRoot (), "generic-trades.csv"));
        Gui.clickAndChoose (Gui.find (app.getWorkTab (), JButton.class, "Choose File ..."), file);
        // The first text field on the work tab is the one the chooser fills.
        assertEquals (file.getPath (), Gui.find (app.getWorkTab (), JTextField.class, null).getText ());
    }

    @Test
    public void theLastBrokerIsPreselectedAfterARestart() throws Exception {
        app = Gui.start (folder.getRoot ());
        JComboBox<?> brokers = brokerBox ();
        Gui.onEdt (() -> { brokers.setSelectedItem (Broker.VG); return null; });
        // The second start reads the same home folder, so the preselected broker can only come
        // from what the first run stored there.
        close ();

        app = Gui.start (folder.getRoot ());
        assertEquals (Broker.VG, brokerBox ().getSelectedItem ());
    }

    /** The import pane's second box, the one after the tax year's. */
    private JComboBox<?> brokerBox() {
        // The tax year's box is the first combo box in tree order, and the broker box is its
        // sibling.
        JComboBox<?> years = Gui.find (app.getWorkTab (), JComboBox.class, null);
        for (java.awt.Component box : years.getParent ().getComponents ())
            if (box instanceof JComboBox && box != years)
                return (JComboBox<?>) box;
        return null;
    }

    @Test
    public void historyLinksOpenTheFolderOrPrintWhyNot() throws Exception {
        app = Gui.start (folder.getRoot ());
        // The record is added directly, without running an import, and its output path points into
        // the temporary folder.
        app.getRecordList ().add (new FileRecord (2023, Broker.CS, "/d/trades.csv", folder.getRoot () + "/out.txf"));
        JTabbedPane tabs = Gui.find (app.getFrame ().getContentPane (), JTabbedPane.class, null);
        Gui.onEdt (() -> { tabs.setSelectedIndex (1); return null; });
        JEditorPane history = Gui.find ((java.awt.Container) tabs.getComponentAt (1), JEditorPane.class, null);
        assertTrue (history.getText ().contains ("out.txf"));

        // This machine has no desktop file browser: the failure is printed and the program goes on.
        PrintStream err = System.err;
        // System.err is swapped for a buffer, and the finally block restores it even if a listener
        // throws.
        ByteArrayOutputStream printed = new ByteArrayOutputStream ();
        System.setErr (new PrintStream (printed, true));
        try {
            // The link is HistoryPane.showInFolder with 0 appended, for the single record added
            // above.
            HyperlinkEvent event = new HyperlinkEvent (history, HyperlinkEvent.EventType.ACTIVATED,
                new java.net.URL (HistoryPane.showInFolder + "0"));
            for (HyperlinkListener listener : history.getHyperlinkListeners ())
                Gui.onEdt (() -> { listener.hyperlinkUpdate (event); return null; });
        } finally {
            System.setErr (err);
        }
        // Output on the error stream, with the frame still showing, means the failed open was
        // reported and did not end the program.
        assertTrue (printed.size () > 0);
        assertTrue (app.getFrame ().isShowing ());
    }
}
