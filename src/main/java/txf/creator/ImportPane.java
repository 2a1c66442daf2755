/*
 * Collects a tax year, a broker and a CSV data file, and shows download help for the chosen
 * broker. Pressing Next re-reads both combo boxes, refuses to go on until a file is chosen, and
 * then opens either the mutable-data pane or the creator pane, depending on
 * broker.isMutableReader. The tax year is pushed into the application through setTaxYear and read
 * back from it through getTaxYear. The broker choice is saved as the "app.last.broker" property
 * and restored by reinitPane, which also resets the year and clears the file.
 */
package txf.creator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import txf.Broker;
import txf.express.util.BrokerDownloadHelp;
import txf.express.util.FileFormat;

public class ImportPane extends TXFPane implements ItemListener, ActionListener {

    private static final long serialVersionUID = 1L;

	/**
	 * Holds twelve years, newest first: index 0 is two years ahead, index 2 is the current year,
	 * index 3 is last year and index 11 is nine years back.
	 */
	static Integer[] cbYearItems = new Integer[12];
	static Broker[] cbBrokerItems;

    static {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        for (int i = -2; i < 10; ++i)
            cbYearItems[i + 2] = year - i;

        // Initialize the brokers array.
        cbBrokerItems = new Broker[] { Broker.CSV, Broker.G1, Broker.G2,
        		Broker.AM, Broker.CS, Broker.DT, Broker.EO, Broker.ET, Broker.FI, Broker.FT,
        		Broker.IB, Broker.MB, Broker.MSS, Broker.OH, Broker.OX, Broker.PN,
        		Broker.PF, Broker.ST, Broker.SB, Broker.TN,	Broker.TS, Broker.TK,
        		Broker.UB, Broker.VG, Broker.ZC };
    }

    /**
     * Index 3 is the year before the current one, so the default tax year is last year.
     */
    private int lastYearIndex = 3;
    /**
     * Index 7 of cbBrokerItems is Broker.ET; reinitPane replaces it with the saved broker when one
     * is found in the list.
     */
    private int lastBrokerIndex = 7;

	/**
	 * Instance initialisers run after the static block, so both arrays are already filled when
	 * these defaults are read.
	 */
	private int taxYear = cbYearItems[lastYearIndex];
    private Broker broker = cbBrokerItems[lastBrokerIndex];
    /**
     * Stays null until a file is picked; Next will not move on while it is null.
     */
    private String dataFile;

    private JButton nextBtn = new JButton ("Next  >>");
	private JComboBox yearCb = new JComboBox (cbYearItems);
	private JComboBox brokerCb = new JComboBox (cbBrokerItems);
	private JEditorPane noteArea = new JEditorPane ("text/html", null);
	private JTextField dataFileField = new JTextField ("", 20);

	public ImportPane(TXFCreator app) {
        super(app);
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        add (getUploadPanel(), BorderLayout.CENTER);
        add (getNavigationPanel(), BorderLayout.SOUTH);

        // The drop-down row count matches the item count, so every year and every broker is
        // visible without scrolling.
        yearCb.setMaximumRowCount (cbYearItems.length);
        brokerCb.setMaximumRowCount (cbBrokerItems.length);
	}

	private JComponent getUploadPanel() {
	    JPanel p1 = new JPanel();
	    GroupLayout layout = new GroupLayout(p1);
	    p1.setLayout(layout);
	    layout.setAutoCreateGaps(true);
	    layout.setAutoCreateContainerGaps(true);

        JLabel l0 = new JLabel ("Tax Year:");
        JLabel l1 = new JLabel ("Broker:");
        JLabel l2 = new JLabel ("Data File:");

        dataFileField.setEditable (false);
        dataFileField.setMargin (new Insets (0, 3, 0, 3));

        yearCb.setEditable (false);
        // The initial selection is set before the listener is added, so it does not trigger
        // itemStateChanged.
        yearCb.setSelectedIndex (lastYearIndex);
        yearCb.addItemListener (this);

        brokerCb.setEditable (false);
        brokerCb.setSelectedIndex (lastBrokerIndex);
        brokerCb.addItemListener (this);

        // These spacers fill the third column on the year and broker rows, giving it width next to
        // the Choose File button.
        Component empty0 = Box.createRigidArea (new Dimension (200, 30));
        Component empty1 = Box.createRigidArea (new Dimension (200, 30));

		JButton btn = new JButton ("Choose File ...");
		btn.setMargin (new Insets (0, 3, 0, 3));
		btn.addActionListener (new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent event) {
		        JFileChooser chooser = myApp.getFileChooser (FileFormat.CSV);
				int returnVal = chooser.showOpenDialog (myApp.getFrame ());
	        	// If the dialog is cancelled, the previously chosen file and its text stay as they
	        	// were.
	        	if (returnVal == JFileChooser.APPROVE_OPTION) {
	        		dataFile = chooser.getSelectedFile ().getPath ();
	        		dataFileField.setText (dataFile);
	        	}
			}
		});

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        // Three columns: labels, input fields, and spacers with the button.
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(l0).addComponent(l1).addComponent(l2));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(yearCb).addComponent(brokerCb).addComponent(dataFileField));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(empty0).addComponent(empty1).addComponent(btn));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        // Each row lines up its label, input and third-column item on a common baseline.
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(l0).addComponent(yearCb).addComponent(empty0));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(l1).addComponent(brokerCb).addComponent(empty1));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(l2).addComponent(dataFileField).addComponent(btn));
        layout.setVerticalGroup(vGroup);

	    JPanel p2 = new JPanel();
        p2.setLayout(new BorderLayout());
        p2.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        p2.add (new JScrollPane (noteArea), BorderLayout.CENTER);
        noteArea.setEditable (false);
        noteArea.addHyperlinkListener (new PageHyperlinkListener ());
        // Fills in the help text for the default broker before any selection event arrives.
        updateNoteArea ();

        JPanel uploadPanel = new JPanel ();
        uploadPanel.setLayout (new BoxLayout (uploadPanel, BoxLayout.PAGE_AXIS));
        uploadPanel.add (p1);
        uploadPanel.add (p2);
        return uploadPanel;
	}

	private JComponent getNavigationPanel() {
		nextBtn.addActionListener (this);

		JPanel p = new JPanel();
        p.setLayout(new FlowLayout (FlowLayout.RIGHT));
        p.add (nextBtn);
        p.add (Box.createRigidArea (new Dimension (1, 0)));
        return p;
	}

    /**
     * Gain/loss help comes first and trade help is appended after it; when the gain/loss text is
     * null, the trade text is used alone and may itself be null.
     */
    protected void updateNoteArea() {
        String text = BrokerDownloadHelp.getCSVGainLossDownloadHelp (broker);
        if (text == null)
            text = BrokerDownloadHelp.getCSVTradeDownloadHelp (broker);
        else {
            String text2 = BrokerDownloadHelp.getCSVTradeDownloadHelp (broker);
            if (text2 != null)
                text += text2;
        }

        noteArea.setText (text);
        noteArea.setCaretPosition (0);
    }

	@Override
	public void itemStateChanged(ItemEvent event) {
	    // JComboBox sends a deselect event for the old item and then a select event for the new
	    // one, so the last event leaves broker, the saved property and the help text on the new
	    // choice.
	    if (event.getSource () == brokerCb) {
	    	broker = (Broker) event.getItem();
	    	getConfiguration ().setApplicationProperty ("app.last.broker", broker.getSymbol ());
	    	updateNoteArea ();
        }

        if (event.getSource () == yearCb) {
            setTaxYear ((Integer) event.getItem ());
        }
	}

	@Override
	public void actionPerformed(ActionEvent event) {
    	if(event.getSource() == nextBtn) {
            // Selections are read again by index, so the values passed on match the combo boxes
            // even if no item event fired.
            setTaxYear (cbYearItems[yearCb.getSelectedIndex ()]);
    		broker = cbBrokerItems[brokerCb.getSelectedIndex ()];

    		if (dataFile == null) {
        		JOptionPane.showMessageDialog (myApp.getFrame (), "Please choose data file for " + broker + ".");
                return;
    		}

            // Brokers with a mutable reader go to the mutable-data pane; all others go straight to
            // the creator pane.
            if (broker.isMutableReader ())
                myApp.showMutableDataPane (myApp.getWorkTab (), getTaxYear(), broker, dataFile);
            else
            	myApp.showCreatorPane (myApp.getWorkTab (), getTaxYear(), broker, dataFile);
    	}
	}

	@Override
	public void reinitPane(boolean reinit) {
        if(reinit) {
           	// Initialize the last selected broker index from the application config.
        	// This will override the default broker index used at the last index location.
        	String brokerSymbol = getConfiguration ().getApplicationProperty ("app.last.broker");
        	// A missing property, an unknown symbol, or a broker that is not in cbBrokerItems
        	// leaves lastBrokerIndex at its previous value.
        	if (brokerSymbol != null) {
        		Broker lastBroker = Broker.find (brokerSymbol);
        		if (lastBroker != null) {
        	        for (int i = 0; i < cbBrokerItems.length; ++i) {
        	            if (lastBroker == cbBrokerItems[i]) {
        	                lastBrokerIndex = i;
        	                getConfiguration ().setApplicationProperty ("app.last.broker", lastBroker.getSymbol ());
        	                break;
        	            }
        	        }
        		}
        	}

			// Changing the selection here can fire itemStateChanged, but the fields are still set
			// explicitly below, so they are correct even when the selection is unchanged and no
			// event fires.
			yearCb.setSelectedIndex (lastYearIndex);
			brokerCb.setSelectedIndex (lastBrokerIndex);
			dataFileField.setText (null);

	        setTaxYear (cbYearItems[lastYearIndex]);
	        broker = cbBrokerItems[lastBrokerIndex];
	        dataFile = null;
        }
	}

	/**
	 * The year is kept locally and also pushed to the application, which holds the value that
	 * getTaxYear returns.
	 */
	protected void setTaxYear(int year) {
		taxYear = year;
		myApp.setTaxYear (taxYear);
	}

	/**
	 * Reads the application's year rather than the local field, so a year set elsewhere in the
	 * application is the one used on Next.
	 */
	protected int getTaxYear() {
		return myApp.getTaxYear ();
	}
}
