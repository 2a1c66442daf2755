/*
 * Displays the application's working history as a read-only HTML page, with a thank-you label
 * above it and two navigation buttons below it. The page is rebuilt from
 * myApp.createWorkingHistoryPage whenever reinitPane is called with true. A link whose URL starts
 * with showInFolder carries an index into myApp.getRecordList, and clicking it opens the folder
 * that holds that record's generated file. Back returns to the save-as pane and Continue My Work
 * returns to the import pane, both on the current work tab.
 */
package txf.creator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HistoryPane extends TXFPane implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton backBtn = new JButton ("<<  Back");
	private JButton workBtn = new JButton ("Continue My Work");
	private JEditorPane htmlPage = new JEditorPane("text/html", null);

	/**
	 * Prefix for links handled inside this pane; the rest of the URL must be a decimal record
	 * index, so the prefix followed by "2" opens the folder of record 2's generated file.
	 */
	public static String showInFolder = "http://show_in_folder/";

	public HistoryPane(TXFCreator app) {
        super (app);
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout (FlowLayout.LEFT));
        p1.add (new JLabel ("Thank you for choosing " + getConfiguration ().getName () + "."));
        JPanel p2 = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        p2.add (backBtn);
        p2.add (Box.createRigidArea (new Dimension (20, 0)));
        p2.add (workBtn);
        backBtn.addActionListener (this);
        workBtn.addActionListener (this);
        add(p1, BorderLayout.NORTH);
        add (getHtmlContentPane (), BorderLayout.CENTER);
        add(p2, BorderLayout.SOUTH);
    }

    private JComponent getHtmlContentPane() {
        htmlPage.setEditable (false);
        // The preferred size is the whole screen, so the page asks for as much room as the frame
        // can give and the scroll pane deals with any overflow.
        htmlPage.setPreferredSize (Toolkit.getDefaultToolkit ().getScreenSize ());

        htmlPage.addHyperlinkListener (new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent event) {
                // Only clicks act on a link; hover enter and exit events fall through unchanged.
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                	try {
	                	String url = event.getURL ().toString ();

	                	if (url.startsWith (HistoryPane.showInFolder)) {
	                		// Stripping the prefix leaves the index text; a non-numeric tail or an
	                		// out-of-range index throws here or in get and is caught below, so a
	                		// bad link only prints a stack trace.
	                		String index = url.replace (HistoryPane.showInFolder, "");
	                		int ind = Integer.parseInt (index);
	                		String filePath = myApp.getRecordList ().get (ind).getGeneratedFile ();
	                		// The parent directory is opened rather than the file itself, so the
	                		// user sees the file in its folder.
	                		String fileParent = new File (filePath).getParent ();
		                	PageHyperlinkListener.showInWindowsBrowser (fileParent);
	                	}
                	} catch (Exception e) {
                		e.printStackTrace (System.err);
                	}
                }
            }
        });

        JScrollPane scroll = new JScrollPane();
        scroll.setBorder (new EtchedBorder (EtchedBorder.RAISED));
        scroll.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.getViewport ().add (htmlPage);

        JPanel p = new JPanel ();
        p.setLayout (new BoxLayout (p, BoxLayout.LINE_AXIS));
        p.setBorder (new EmptyBorder (new Insets (10, 5, 10, 5)));
        p.add (scroll);

    	return p;
	}

	@Override
	public void reinitPane(boolean reinit) {
        if(reinit) {
        	// A false argument leaves the previously rendered page untouched; resetting the caret
        	// to 0 scrolls the refreshed page back to its top.
        	htmlPage.setText (myApp.createWorkingHistoryPage ());
        	htmlPage.setCaretPosition (0);
        }
	}

	@Override
	public void actionPerformed(ActionEvent event) {
    	// The source can match only one button, so at most one of these branches runs.
    	if(event.getSource() == backBtn) {
    		myApp.showSaveAsPane (myApp.getWorkTab ());
    	}

    	if(event.getSource() == workBtn) {
    		myApp.showImportPane (myApp.getWorkTab (), true);
    	}
	}
}
