/*
 * Provides a Swing pane that shows a loaded CSV file page by page as HTML and lets the user map
 * its columns to either trade fields or realized gain/loss fields before building a report.
 * process reads the file into the CSV reader and fills the page list. Combo-box events then do one
 * of three things: swap the column-mapping panel, re-render a page, or pass a chosen column index
 * to one of two mutable parsers. Next validates the mapping of the selected mode, writes the
 * reader's rows back into memory, parses them, and hands the resulting TradeReport to the creator
 * pane. Back clears reader and parsers and returns to the import pane. Paging and Next both work
 * on whatever process last loaded.
 */
package txf.creator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Broker;
import txf.TradeManager;
import txf.TradeReport;
import txf.express.core.SoftwareEdition;
import txf.parser.ParsingException;
import txf.parser.csv.CSVReader;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.MutableTradeCSVParser;

/**
 * Serves as the item listener for every combo box and the action listener for the two navigation
 * buttons, dispatching on the event source. The CSV reader, both parsers and the file context from
 * process are the state these handlers share.
 */
public class MutableDataPane extends TXFPane implements ItemListener,ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Items of the mode combo box. The handlers compare the selected item's text against these
	 * strings, and reinitPane restores index 0 (Transactions) as the default.
	 */
	public final static String TRANSACTIONS = "Transactions";
	public final static String REALIZED_GAIN_LOSS = "Realized Gain/Loss";
	/**
	 * Order matters: itemStateChanged treats selected index 0 as Transactions and any other index
	 * as Realized Gain/Loss.
	 */
	static String[] cbControls = new String[] {TRANSACTIONS, REALIZED_GAIN_LOSS};

	/**
	 * Holder whose single child is swapped between the two column-mapping panels when the mode
	 * changes; getControlPanel creates it lazily.
	 */
	private JPanel controlPanel = null;
	/**
	 * Both mapping-panel fields are reassigned by their builder methods on every call, so each
	 * refers only to the most recently built panel.
	 */
	private JPanel controlGainLoss = null;
	private JPanel controlTransactions = null;

	private JComboBox cbControl = new JComboBox(cbControls);
	/**
	 * Item list for the required column boxes: slot 0 is a caption meaning "not set", and slots 1
	 * to 99 hold the numbers 1 to 99. Handlers subtract one from the selected index, so the
	 * caption becomes -1 and number n becomes zero-based column n-1; choosing 3, for example, sets
	 * column 2.
	 */
	static Object[] cbIndexesRequired = new Object[100];
	static Object[] cbIndexesOptional;

	static {
		// Runs once at class load, before any instance field below builds its combo box from these
		// arrays. The two arrays differ only in the caption in slot 0.
		cbIndexesRequired[0] = "Required";
		for (int i=1; i<cbIndexesRequired.length; i++)
			cbIndexesRequired[i] = i;
		cbIndexesOptional = new Object[100];
		cbIndexesOptional[0] = "Optional";
		for (int i=1; i<cbIndexesOptional.length; i++)
			cbIndexesOptional[i] = i;
	}
	/**
	 * Required Transactions fields. Each box builds its own model from the shared array, so the
	 * selections stay independent of one another.
	 */
	private JComboBox cb1Date = new JComboBox(cbIndexesRequired);
	private JComboBox cb1Action = new JComboBox(cbIndexesRequired);
	private JComboBox cb1Symbol = new JComboBox(cbIndexesRequired);
	private JComboBox cb1Quantity = new JComboBox(cbIndexesRequired);
	private JComboBox cb1Price = new JComboBox(cbIndexesRequired);
	/**
	 * Optional Transactions fields: leaving the caption selected passes -1 to the trade parser.
	 */
	private JComboBox cb1Description = new JComboBox(cbIndexesOptional);
	private JComboBox cb1Commission = new JComboBox(cbIndexesOptional);
	private JComboBox cb1Fees = new JComboBox(cbIndexesOptional);
	private JComboBox cb1NetAmount = new JComboBox(cbIndexesOptional);

	/**
	 * Realized Gain/Loss mapping boxes. Their events reach the match parser only while that mode
	 * is selected.
	 */
	private JComboBox cb2Symbol = new JComboBox(cbIndexesRequired);
	private JComboBox cb2Quantity = new JComboBox(cbIndexesRequired);
	private JComboBox cb2Description = new JComboBox(cbIndexesOptional);
	private JComboBox cb2DateAcquired = new JComboBox(cbIndexesRequired);
	private JComboBox cb2CostBasis = new JComboBox(cbIndexesRequired);
	private JComboBox cb2DateSold = new JComboBox(cbIndexesRequired);
	private JComboBox cb2Proceeds = new JComboBox(cbIndexesRequired);
	private JComboBox cb2GainLoss = new JComboBox(cbIndexesOptional);

	/**
	 * Starts with a single placeholder page. process and a page-length change replace its items
	 * with one entry per page of the loaded rows.
	 */
	private JComboBox cbPageNumber = new JComboBox(new String[] {"Page 1"});
	/**
	 * Rows-per-page choices. reinitPane selects index 1 (100), which matches the initial value of
	 * htmlPageLength.
	 */
	private JComboBox cbPageLength = new JComboBox(new Integer[] {50, 100, 200});

	/**
	 * Row count of the page currently rendered. Zero-based page n covers rows n*htmlPageLength up
	 * to (n+1)*htmlPageLength.
	 */
	private int htmlPageLength = 100;

	/**
	 * Read-only HTML view of one page of CSV rows; a PageHyperlinkListener receives its hyperlink
	 * events.
	 */
	private JEditorPane dataArea = 	new JEditorPane("text/html", null);

	private JButton backBtn = new JButton("<<  Back");
	private JButton nextBtn = new JButton("Next  >>");

	/**
	 * Holds the rows of the last file given to process. Both the page view and the Next parse read
	 * from it, and reinitPane and Back reinitialise it.
	 */
	private CSVReader csvReader = new CSVReader();
	/**
	 * Configured column by column from the combo-box events, then validated and run on the
	 * reader's rows when Next is pressed.
	 */
	private MutableTradeCSVParser mutableTradeParser = new MutableTradeCSVParser();
	private MutableMatchCSVParser mutableMatchParser = new MutableMatchCSVParser();
	
	/**
	 * File context stored by process and passed on to the creator pane after a successful Next.
	 */
	int taxYear;
	Broker broker;
	String dataFile;

	/**
	 * Builds the layout, registers this pane on every combo box, then resets selections and
	 * parsers. Listeners are added before reinitPane, so any selection that the reset changes is
	 * seen by the handlers.
	 */
	public MutableDataPane(TXFCreator app) {
		super(app);

		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		// getContentPanel calls getControlPanel, which creates controlPanel holding the
		// Transactions mapping, so the holder exists before any mode event arrives.
		add(getContentPanel(),BorderLayout.CENTER);
		add(getNavigationPanel(),BorderLayout.SOUTH);
		
		cbControl.addItemListener(this);
		cbPageNumber.addItemListener(this);
		cbPageLength.addItemListener(this);
		cb1Date.addItemListener(this);
		cb1Action.addItemListener(this);
		cb1Symbol.addItemListener(this);
		cb1Description.addItemListener(this);
		cb1Quantity.addItemListener(this);
		cb1Price.addItemListener(this);
		cb1Commission.addItemListener(this);
		cb1Fees.addItemListener(this);
		cb1NetAmount.addItemListener(this);

		cb2Symbol.addItemListener(this);
		cb2Description.addItemListener(this);
		cb2Quantity.addItemListener(this);
		cb2DateAcquired.addItemListener(this);
		cb2CostBasis.addItemListener(this);
		cb2DateSold.addItemListener(this);
		cb2Proceeds.addItemListener(this);
		cb2GainLoss.addItemListener(this);

		reinitPane(true);
	}
	
    /**
     * Controls for Realized Gain/Loss Control
     * @return Panel
     */
    private JComponent getRealizedGainLossControl() {
        // Builds a new panel on each call: a caption row above a GroupLayout grid with one column
        // per field, label on top and cb2 box below, then stores it in controlGainLoss. The boxes
        // are the pane's own fields, so adding them here moves them out of any panel built earlier
        // and keeps their selections.
        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        p1.add(new JLabel("Choose Column Indexes:"));
        JPanel p2 = new JPanel();
        GroupLayout layout = new GroupLayout(p2);
        p2.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        JLabel labelSymbol = new JLabel("Symbol");
        JLabel labelDescription = new JLabel("Description");
        JLabel labelQuantity = new JLabel("Quantity");
        JLabel labelDateAcquired = new JLabel("Date Acquired");
        JLabel labelCostBasis = new JLabel("Cost Basis");
        JLabel labelDateSold = new JLabel("Date Sold");
        JLabel labelProceeds = new JLabel("Proceeds");
        JLabel labelGainLoss = new JLabel("Gain/Loss");
        
        // each column: label above its combo-box
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        // Horizontal axis: eight parallel groups in sequence, one per field, each aligning its
        // label and combo box on the leading edge.
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelSymbol)
                .addComponent(cb2Symbol));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelDescription)
                .addComponent(cb2Description));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelQuantity)
                .addComponent(cb2Quantity));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelDateAcquired)
                .addComponent(cb2DateAcquired));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelCostBasis)
                .addComponent(cb2CostBasis));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelDateSold)
                .addComponent(cb2DateSold));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelProceeds)
                .addComponent(cb2Proceeds));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelGainLoss)
                .addComponent(cb2GainLoss));
        layout.setHorizontalGroup(hGroup);

        // labels in the first row, combo-boxes in the second
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        // GroupLayout needs every component placed in both the horizontal and the vertical group,
        // so the same sixteen components appear again here as two baseline-aligned rows.
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelSymbol)
                .addComponent(labelDescription)
                .addComponent(labelQuantity)
                .addComponent(labelDateAcquired)
                .addComponent(labelCostBasis)
                .addComponent(labelDateSold)
                .addComponent(labelProceeds)
                .addComponent(labelGainLoss));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(cb2Symbol)
        		.addComponent(cb2Description)
   		        .addComponent(cb2Quantity)
                .addComponent(cb2DateAcquired)
                .addComponent(cb2CostBasis)
                .addComponent(cb2DateSold)
                .addComponent(cb2Proceeds)
                .addComponent(cb2GainLoss));
        layout.setVerticalGroup(vGroup);
        
        // real control
        controlGainLoss = new JPanel();
        // Stacks the caption row above the grid inside a raised etched border.
        controlGainLoss.setLayout(new BoxLayout(controlGainLoss,BoxLayout.Y_AXIS));
        controlGainLoss.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        controlGainLoss.add(p1);
        controlGainLoss.add(p2);
        return controlGainLoss;
    }
    
    /**
     * Controls for Transactions Control
     * @return Panel
     */
    private JComponent getTransactionsControl() {
        // Same construction as the Realized Gain/Loss panel, but with the nine cb1 boxes. The
        // result replaces controlTransactions each time the mode switches back to Transactions.
        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        p1.add(new JLabel("Choose Column Indexes:"));
        JPanel p2 = new JPanel();
        GroupLayout layout = new GroupLayout(p2);
        p2.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        JLabel labelDate = new JLabel("Date");
        JLabel labelAction = new JLabel("Action");
        JLabel labelSymbol = new JLabel("Symbol");
        JLabel labelDescription = new JLabel("Description");
        JLabel labelQuantity = new JLabel("Quantity");
        JLabel labelPrice = new JLabel("Price");
        JLabel labelCommission = new JLabel("Commission");
        JLabel labelFees = new JLabel("Fees");
        JLabel labelNetAmount = new JLabel("Net Amount");
        
        // each column: label above its combo-box
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelDate)
                .addComponent(cb1Date));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelAction)
                .addComponent(cb1Action));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelSymbol)
                .addComponent(cb1Symbol));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelDescription)
                .addComponent(cb1Description));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelQuantity)
                .addComponent(cb1Quantity));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelPrice)
                .addComponent(cb1Price));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelCommission)
                .addComponent(cb1Commission));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelFees)
                .addComponent(cb1Fees));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelNetAmount)
                .addComponent(cb1NetAmount));
        layout.setHorizontalGroup(hGroup);

        // labels in the first row, combo-boxes in the second
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelDate)
                .addComponent(labelAction)
                .addComponent(labelSymbol)
                .addComponent(labelDescription)
                .addComponent(labelQuantity)
                .addComponent(labelPrice)
                .addComponent(labelCommission)
                .addComponent(labelFees)
                .addComponent(labelNetAmount));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(cb1Date)
        		.addComponent(cb1Action)
        		.addComponent(cb1Symbol)
        		.addComponent(cb1Description)
   		        .addComponent(cb1Quantity)
                .addComponent(cb1Price)
                .addComponent(cb1Commission)
                .addComponent(cb1Fees)
                .addComponent(cb1NetAmount));
        layout.setVerticalGroup(vGroup);
        
        // real control
        controlTransactions = new JPanel();
        controlTransactions.setLayout(new BoxLayout(controlTransactions,BoxLayout.Y_AXIS));
        controlTransactions.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        controlTransactions.add(p1);
        controlTransactions.add(p2);
        return controlTransactions;
    }

	/**
	 * Setting Panel
	 * @return Panel
	 */
	private JComponent getControlPanel() {
		// Lazily creates the holder with the Transactions mapping, matching the default mode.
		// Later calls return the same holder, whose content itemStateChanged replaces.
		if (controlPanel == null) {
			controlPanel = new JPanel();
			controlPanel.setLayout(new BorderLayout());
			controlPanel.add(getTransactionsControl(),BorderLayout.CENTER);
		}
		return controlPanel;
	}

	/**
	 * Center Panel
	 */
	private JComponent getContentPanel() {
		// combobox panel
		JPanel p1 = new JPanel();
		// Top row holding only the mode selector, left-aligned.
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
		p1.add(cbControl);
		
		// row-data panel
		JPanel p2 = new JPanel();
		p2.setLayout(new BorderLayout());
		p2.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
		p2.add(new JScrollPane(dataArea),BorderLayout.CENTER);

		// content panel
		JPanel p = new JPanel();
		// Stacks the mode selector, the mapping holder and the scrollable data view vertically,
		// separated by 10-pixel gaps.
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
		p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		p.add(p1);
		p.add(Box.createRigidArea(new Dimension(0, 10)));
		p.add(getControlPanel());
		p.add(Box.createRigidArea(new Dimension(0, 10)));
		p.add(p2);
		// Read-only, because the view only displays generated pages.
		dataArea.setEditable(false);
		dataArea.addHyperlinkListener(new PageHyperlinkListener());
		// full screen as default
		dataArea.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		return p;
	}

	/**
	 * Navigation Panel
	 * @return panel
	 */
    private JComponent getNavigationPanel() {
        // The left half holds the page selector and the rows-per-page selector; the right half
        // holds Back and Next, both reporting to actionPerformed. The 1x2 GridLayout gives each
        // half equal width.
        JPanel left = new JPanel();
        left.setLayout(new FlowLayout(FlowLayout.LEFT));
        left.add(Box.createRigidArea(new Dimension(2,0)));
        left.add(new JLabel("Display"));
        left.add(cbPageNumber);
        left.add(Box.createRigidArea(new Dimension(5,0)));
        left.add(new JLabel("Rows/Page"));
        left.add(cbPageLength);
        
        JPanel right = new JPanel();
        right.setLayout(new FlowLayout(FlowLayout.RIGHT));
        right.add(backBtn);
        right.add(Box.createRigidArea(new Dimension(20,0)));
        right.add(nextBtn);
        right.add(Box.createRigidArea(new Dimension(1,0)));
        backBtn.addActionListener(this);
        nextBtn.addActionListener(this);
        
        JPanel p = new JPanel();
        p.setLayout(new GridLayout(1,2));
        p.add(left);
        p.add(right);
        return p;
    }

	/**
	 * Process specified file
	 * @param taxYear
	 * @param broker
	 * @param dataFile
	 */
	public boolean process(int taxYear, Broker broker, String dataFile) throws ParsingException {
		// Stored before parsing, so the context is kept even when parsing throws.
		this.broker = broker;
		this.taxYear = taxYear;
		this.dataFile = dataFile; 

		try {
			csvReader.parseFile(dataFile);
			
			// total pages
			htmlPageLength = ((Integer)cbPageLength.getSelectedItem()).intValue();
			// Emptying the list leaves no selection; the ind >= 0 guard in itemStateChanged
			// handles the event this produces.
			cbPageNumber.removeAllItems();
			int htmlPageCount = csvReader.countHtmlPages(htmlPageLength);
	        for (int i=1; i<=htmlPageCount; i++)
	        	cbPageNumber.addItem("Page " + i);
	        
	        // show the first page
	        updateDataArea(csvReader.createHtmlPage(0, htmlPageLength));
	        return true;
		}
		catch(Exception e) {
			updateDataArea(null);
			if (e instanceof ParsingException)
				throw (ParsingException)e;
			else
				throw new ParsingException(e.getMessage(), e);
		}
	}
	
	/**
	 * Refresh main data area
	 * @param text new content
	 */
	protected void updateDataArea(String text) {
		dataArea.setText(text);
		// Moving the caret to 0 scrolls the view back to the top of the new text instead of
		// keeping the old scroll position.
		dataArea.setCaretPosition(0);
	}

	/**
	 * Events of Control Panes
	 */
	public void itemStateChanged(ItemEvent event) {
		// triggered by Group mode selection
		if (event.getSource() == cbControl) {
			// Finally, revalidate() and repaint() must be invoked:
			getControlPanel().removeAll();
			// getControlPanel on the line before guarantees that controlPanel is non-null here.
			// The holder gets a fresh BorderLayout before the new mapping panel goes into its
			// center.
			controlPanel.setLayout(new BorderLayout());
			
			// The chosen panel is rebuilt around the pane's existing boxes, so column choices made
			// earlier in either mode are still shown after switching.
			if (cbControl.getSelectedIndex() == 0 ) {
				controlPanel.add(getTransactionsControl(),BorderLayout.CENTER);
			}
			else {
				controlPanel.add(getRealizedGainLossControl(),BorderLayout.CENTER);
			}
			
			// Without revalidate the new child would not be laid out, and without repaint the old
			// mapping panel could stay visible.
			controlPanel.revalidate();
			controlPanel.repaint();
			// Returns so that a mode change is not also treated as a page or column event.
			return;
		}
		
		// triggered by html page index selection
		if (event.getSource() == cbPageNumber) {
			// Negative when the list has just been emptied. Otherwise, for example, page 3 (index
			// 2) at 100 rows per page asks for rows 200 to 300.
			int ind = cbPageNumber.getSelectedIndex();
			if (ind >= 0) {
				int startInd = ind * htmlPageLength;
				int endInd = startInd + htmlPageLength;
				updateDataArea(csvReader.createHtmlPage(startInd, endInd));
			}
		}

		// triggered by html page length selection
		if (event.getSource() == cbPageLength) {
			int length = ((Integer)cbPageLength.getSelectedItem()).intValue();
			// Comparing with the stored length makes repeated events for the same choice do
			// nothing.
			if (length != htmlPageLength) {
				// Updated before the page list is rebuilt, because adding the first page fires the
				// cbPageNumber branch, which computes its range from this field.
				htmlPageLength = length;
				
				// re-set page
				cbPageNumber.removeAllItems();
				int htmlPageCount = csvReader.countHtmlPages(htmlPageLength);
		        for (int i=1; i<=htmlPageCount; i++)
		        	cbPageNumber.addItem("Page " + i);
		        
				// After repopulating, the first page is selected again, so a length change returns
				// the view to the first page.
				int ind = cbPageNumber.getSelectedIndex();
				if (ind >= 0) {
					int startInd = ind * htmlPageLength;
					int endInd = startInd + htmlPageLength;
					updateDataArea(csvReader.createHtmlPage(startInd, endInd));
				}
			}
		}
		// triggered by Column-Index
		if (cbControl.getSelectedItem().toString().equals(TRANSACTIONS)) {
			// Column events reach the trade parser only while Transactions is selected. Each
			// branch returns after its setter, and selectedIndex-1 turns the caption into -1 and
			// item n into column n-1.
			if (event.getSource() == cb1Date) {
				this.mutableTradeParser.setIndexForDate(cb1Date.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Action) {
				this.mutableTradeParser.setIndexForAction(cb1Action.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Symbol) {
				this.mutableTradeParser.setIndexForSymbol(cb1Symbol.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Description) {
				this.mutableTradeParser.setIndexForDescription(cb1Description.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Quantity) {
				this.mutableTradeParser.setIndexForQuantity(cb1Quantity.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Price) {
				this.mutableTradeParser.setIndexForPrice(cb1Price.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Commission) {
				this.mutableTradeParser.setIndexForCommission(cb1Commission.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1Fees) {
				this.mutableTradeParser.setIndexForFees(cb1Fees.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb1NetAmount) {
				this.mutableTradeParser.setIndexForNetAmount(cb1NetAmount.getSelectedIndex()-1);
				return;
			}
		}
		
		// triggered by Column-Index
		if (cbControl.getSelectedItem().toString().equals(REALIZED_GAIN_LOSS)) {
			// Same mapping for the match parser while Realized Gain/Loss is selected. Events from
			// the other mode's boxes fall through both blocks and change nothing.
			if (event.getSource() == cb2Symbol) {
				this.mutableMatchParser.setIndexForSymbol(cb2Symbol.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2Description) {
				this.mutableMatchParser.setIndexForDescription(cb2Description.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2Quantity) {
				this.mutableMatchParser.setIndexForQuantity(cb2Quantity.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2DateAcquired) {
				this.mutableMatchParser.setIndexForDateAcquired(cb2DateAcquired.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2DateSold) {
				this.mutableMatchParser.setIndexForDateSold(cb2DateSold.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2CostBasis) {
				this.mutableMatchParser.setIndexForCostBasis(cb2CostBasis.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2Proceeds) {
				this.mutableMatchParser.setIndexForProceeds(cb2Proceeds.getSelectedIndex()-1);
				return;
			}
			else if (event.getSource() == cb2GainLoss) {
				this.mutableMatchParser.setIndexForGainLoss(cb2GainLoss.getSelectedIndex()-1);
				return;
			}
		}
	}

	/**
	 * Events of Navigation Panel
	 */
	public void actionPerformed(ActionEvent event) {
		// Next runs four steps in order: validate, parse, build the report, switch panes. It stops
		// with a message dialog at the first failing step, leaving the user on this pane.
		if (event.getSource() == nextBtn) {
			// check required indexes
			boolean useTradeParser = cbControl.getSelectedItem().toString().equals(TRANSACTIONS);
			try {
				// A bad mapping is signalled by an exception from validateColumnIndexes, whose
				// message the dialog shows unchanged.
				if (useTradeParser)				
					this.mutableTradeParser.validateColumnIndexes();
				else
					this.mutableMatchParser.validateColumnIndexes();
			}
			catch(Exception e) {
				JOptionPane.showMessageDialog(myApp.getFrame(), e.getMessage());
				return;
			}
			
			// parsing start
			ByteArrayInputStream bais = null;
			ByteArrayOutputStream baos = null;
			try {
				// The reader's rows are written to an in-memory buffer and read back as a stream,
				// so the parsers work on the data already loaded rather than reopening dataFile.
				baos = new ByteArrayOutputStream();
		        PrintWriter out = new PrintWriter(baos);
		        this.csvReader.output(out);
		        // Closing the PrintWriter flushes its buffered text into baos; without this,
		        // toByteArray could miss the last rows.
		        out.close();
		        baos.close();
				bais = new ByteArrayInputStream(baos.toByteArray());
				if (useTradeParser) {
					this.mutableTradeParser.reinit();
					this.mutableTradeParser.parseStream(bais);
				}
				else {
					this.mutableMatchParser.reinit();
					this.mutableMatchParser.parseStream(bais);
				}
				bais.close();
				bais = null;
				baos = null;
			}
			catch(Exception e) {
				// Prints the stack trace to standard error and closes whichever stream is still
				// open, ignoring close errors, before the message dialog.
				e.printStackTrace(System.err);
				try {
					if (baos != null)
						baos.close();
					if (bais != null)
						bais.close();
				}
				catch(Exception ee) {
					;
				}
				// A failed parse keeps the user here with its message instead of an empty report.
				JOptionPane.showMessageDialog(myApp.getFrame(), e.getMessage());
				return;
			}
			// The manager's mode comes from the software edition through getWorkingMode. It is
			// loaded with trades or matches according to the parser that just ran.
			TradeManager manager = new TradeManager(this.getWorkingMode());
			if (useTradeParser)
				manager.loadTrades(this.mutableTradeParser.getTradeList());
			else
				manager.loadMatches(this.mutableMatchParser.getMatchList());			
			TradeReport report = manager.createReport();
			// A report with no client trades stops here with a message instead of opening the
			// creator pane.
			if (report.countClientTrades() < 1) {
				JOptionPane.showMessageDialog(myApp.getFrame(), "Records not found!");
				return;
			}
				
			// jump to Creator Tab pane
            myApp.showCreatorPane(myApp.getWorkTab(),this.taxYear,this.broker,this.dataFile,report);
			return;
		}
		
		// Back reinitialises the reader and both parsers before returning to the import pane. The
		// combo-box selections are left as they are.
		if (event.getSource() == backBtn) {
			this.csvReader.reinit();
			this.mutableTradeParser.reinit();
			this.mutableMatchParser.reinit();
			// jump to Import Pane
            myApp.showImportPane(myApp.getWorkTab(),false);
			return;
		}
	}

	/**
	 * CALLBACK
	 */
	public void reinitPane(boolean reinit) {
		// Acts only when reinit is true. Resets the mode first, so the Transactions panel is
		// shown. Then it resets the page controls, every column box to its caption and the parser
		// indexes listed below to -1, and finally reinitialises reader and parsers.
		if (reinit) {
			// control combo-box
			cbControl.setSelectedIndex(0);
			// page number combo-box
			if (cbPageNumber.getItemCount() > 0)
				cbPageNumber.setSelectedIndex(0);
			// page length combo-box
			cbPageLength.setSelectedIndex(1);
			
			// transaction
			this.cb1Date.setSelectedIndex(0);
			this.cb1Action.setSelectedIndex(0);
			this.cb1Symbol.setSelectedIndex(0);
			this.cb1Quantity.setSelectedIndex(0);
			this.cb1Price.setSelectedIndex(0);
			this.cb1Description.setSelectedIndex(0);
			this.cb1Commission.setSelectedIndex(0);
			this.cb1Fees.setSelectedIndex(0);
			this.cb1NetAmount.setSelectedIndex(0);
			
			// realized gain/loss
			this.cb2Symbol.setSelectedIndex(0);
			this.cb2Description.setSelectedIndex(0);
			this.cb2Quantity.setSelectedIndex(0);
			this.cb2DateAcquired.setSelectedIndex(0);
			this.cb2CostBasis.setSelectedIndex(0);
			this.cb2DateSold.setSelectedIndex(0);
			this.cb2Proceeds.setSelectedIndex(0);
			this.cb2GainLoss.setSelectedIndex(0);
			
			// Set directly because a box already on its caption fires no event when selected
			// again, so the handler would not reset that index.
			this.mutableTradeParser.setIndexForDate(-1);
			this.mutableTradeParser.setIndexForAction(-1);
			this.mutableTradeParser.setIndexForSymbol(-1);
			this.mutableTradeParser.setIndexForQuantity(-1);
			this.mutableTradeParser.setIndexForPrice(-1);
			this.mutableTradeParser.setIndexForDescription(-1);
			this.mutableTradeParser.setIndexForCommission(-1);
			this.mutableTradeParser.setIndexForFees(-1);
			// The Realized Gain/Loss boxes were reset while Transactions was selected, so their
			// events set no index: the match parser is reset here.
			this.mutableMatchParser.setIndexForSymbol(-1);
			this.mutableMatchParser.setIndexForDescription(-1);
			this.mutableMatchParser.setIndexForQuantity(-1);
			this.mutableMatchParser.setIndexForDateAcquired(-1);
			this.mutableMatchParser.setIndexForCostBasis(-1);
			this.mutableMatchParser.setIndexForDateSold(-1);
			this.mutableMatchParser.setIndexForProceeds(-1);
			this.mutableMatchParser.setIndexForGainLoss(-1);
			
			csvReader.reinit();
			mutableTradeParser.reinit();
			mutableMatchParser.reinit();
		}
	}

	/**
	 * context
	 * @return mode
	 */
	private TradeManager.Mode getWorkingMode() {
		// Maps each known edition to the manager mode of the same name. Any other value, including
		// null, falls back to UNLIMITED.
		TradeManager.Mode mode;
		if (this.getSoftwareEdition() == SoftwareEdition.DEMO) {
			mode = TradeManager.Mode.DEMO;
		}
		else if (this.getSoftwareEdition() == SoftwareEdition.BASIC) {
			mode = TradeManager.Mode.BASIC;
		}
		else if (this.getSoftwareEdition() == SoftwareEdition.STANDARD) {
			mode = TradeManager.Mode.STANDARD;
		}
		else if (this.getSoftwareEdition() == SoftwareEdition.UNLIMITED) {
			mode = TradeManager.Mode.UNLIMITED;
		}
		else
			mode = TradeManager.Mode.UNLIMITED;
		return mode;		
	}
}
