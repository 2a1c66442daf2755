/*
 * Shows an HTML Form 8949 preview of a trade report and writes a TXF file next to the input data
 * file. There are two `process` overloads. One takes a finished report; the other parses the data
 * file with the broker's parser class. Both write the TXF file, add the run to the application's
 * record list if it is not there yet, and render the report. The checkbox switches the view
 * between the plain report and a version with daily trades merged, which is built once on first
 * use. Next passes the report being shown, together with the current record, to the save-as pane.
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
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Broker;
import txf.CombineDailyTradePairComparator;
import txf.TXF;
import txf.TradeManager;
import txf.TradeMerger;
import txf.TradePair;
import txf.TradeReport;
import txf.express.core.SoftwareEdition;
import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.util.HtmlUtility;

public class CreatorPane extends TXFPane implements ItemListener, ActionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null whenever there is no usable report, whether after a reset, a failed write or a result
	 * with no client trades.
	 */
	private TradeReport tradeReport = null;
	/**
	 * Cached merged report built on the first checkbox selection. It is cleared only by
	 * reinitPane(true).
	 */
	private TradeReport combinedReport = null;
	/**
	 * Record for the last successful run. Next passes it to the save-as pane.
	 */
	private FileRecord processingRecord = null;
	
	private JButton backBtn = new JButton("<<  Back");
	private JButton nextBtn = new JButton("Next  >>");
	private JCheckBox chkBox = new JCheckBox("Combine Daily Trades");
	private JEditorPane htmlPage = new JEditorPane("text/html", null);
  
	/**
	 * Decides where Back goes. The parsing overload of process sets it to true (import pane). The
	 * report-taking overload sets it to false (mutable data pane).
	 */
	private boolean backToUploadPane = true; 
	
	public CreatorPane(TXFCreator app)
  {
      super(app);
      
      setLayout(new BorderLayout());
      setBorder(new EmptyBorder(new Insets(10,10,10,10)));  

      add(getResultPanel(), BorderLayout.CENTER);
      add(getNavigationPanel(), BorderLayout.SOUTH);
  }

  /**
   * Does nothing unless reinit is true. A reset also re-enables Next, which an empty result
   * disables.
   */
  public void reinitPane(boolean reinit)
  {
  	if (reinit)
  	{
  		tradeReport = null;
      combinedReport = null;
  		processingRecord = null;
  		
   		htmlPage.setText(null);
   		nextBtn.setEnabled(true);
   		chkBox.setSelected(false);
  	}
  }
   
  private JComponent getResultPanel()
  {
  	htmlPage.setEditable(false); 
    // Gives the page a preferred size equal to the screen, so the scroll pane shows scrollbars
    // only when its viewport is smaller than that.
    htmlPage.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
    
    JScrollPane scroll = new JScrollPane();
    scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.getViewport().add(htmlPage);

    JPanel p = new JPanel();  
    p.setLayout(new BorderLayout());
    p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));  
    p.add(scroll, BorderLayout.CENTER);
    return p;
  }
	  
	private JComponent getNavigationPanel()
  {
  	JPanel left = new JPanel();
  	left.setLayout(new FlowLayout(FlowLayout.LEFT));    
    left.add(Box.createRigidArea(new Dimension(1,0)));  
    left.add(chkBox);
    
    JPanel right = new JPanel();
    right.setLayout(new FlowLayout(FlowLayout.RIGHT));
    right.add(backBtn);    
    right.add(Box.createRigidArea(new Dimension(20,0)));
    right.add(nextBtn);
    right.add(Box.createRigidArea(new Dimension(1,0)));  
    
    backBtn.addActionListener(this);
    nextBtn.addActionListener(this);
    chkBox.addItemListener(this);

    JPanel p = new JPanel();
    // One row of two equal cells: the checkbox on the left half and the navigation buttons on the
    // right half.
    p.setLayout(new GridLayout(1,2));     
    p.add(left);
    p.add(right);
    return p;
  }

  /**
   * Builds the output path from the data file's folder, its upper-cased extension and its base
   * name. For example, "/d/trades.csv" becomes "/d/CSV_TXF_trades.txf", with the broker symbol and
   * "_" prepended when the broker is not a mutable reader.
   */
  private String getTXFFile(Broker broker, String dataFile)
  {
  	File file = new File(dataFile);
  	String fileName = file.getName(); String fileExtension;
  	int ind = fileName.lastIndexOf('.');
	  // Only a dot after the first character counts as an extension. A name such as ".csv" or
	  // "trades" keeps its whole name and gets the extension "UNK".
	  if (ind>0)
	  { 
	  	fileExtension = fileName.substring(ind+1, fileName.length());
	  	fileExtension = fileExtension.toUpperCase();
	  	fileName = fileName.substring(0, ind);
	  }
	  else fileExtension = "UNK";

	  String filePrefix = fileExtension + "_" + "TXF_";
	  if (!broker.isMutableReader()) filePrefix = broker.getSymbol() + "_" + filePrefix;
	  
	  return file.getParent() + File.separator + filePrefix + fileName + ".txf";
  }
  
  /**
   * Any exception while writing the TXF file is printed and discards the report, so the
   * empty-result branch below handles it. Returns true only when a report with client trades was
   * written and shown.
   */
  public boolean process(int taxYear, Broker broker, String dataFile, TradeReport report)
  {
  	tradeReport = report;
	  String outputTXFFile = getTXFFile(broker, dataFile);

	  try
	  {
	  	TXF txf = new TXF(taxYear);
	    txf.createFile(new File(outputTXFFile), tradeReport.getMatch());	     
    }
  	catch (Exception e)
	  {
  		e.printStackTrace(System.err); 
  		tradeReport = null;
	  }
	  
	  // Clears the pane and disables Next so an empty or failed result cannot be forwarded to the
	  // save-as pane.
	  if (tradeReport == null || tradeReport.countClientTrades() == 0)
    {
  		tradeReport = null;
  		processingRecord = null;
  		 
    	htmlPage.setText(null);
    	chkBox.setSelected(false);
    	nextBtn.setEnabled(false);
    	
    	return false;
    }
	  
	  processingRecord = new FileRecord(taxYear, broker, dataFile, outputTXFFile);
	  // The record is added only when no record with the same tax year, broker, data file and
	  // generated file is already in the list.
	  if (!processingRecord.existsIn(myApp.getRecordList())) myApp.getRecordList().add(processingRecord);

	  displayReport(tradeReport);
	  
	  backToUploadPane = false;
	  
	  return true;
  }
 
	/**
	 * Parses the data file with a new instance of the broker's parser class, builds the report
	 * through a TradeManager in the edition's mode, and writes the TXF file. Failures reach the
	 * caller as ParsingException; an empty result returns false.
	 */
	public boolean process(int taxYear, Broker broker, String dataFile) throws ParsingException
  {
  	String outputTXFFile = getTXFFile(broker, dataFile);

	  try
    {
	  	Class<? extends FileParser> defClass = broker.getParserClass();
	  	// Class.newInstance needs an accessible no-argument constructor; if there is none, the
	  	// exception is wrapped below.
	  	FileParser parser = defClass.newInstance();
	    parser.setExceptionPrintingEnabled(false);
	  
	  	TradeManager manager = new TradeManager(getWorkingMode());
	    manager.load(dataFile, parser);

	    tradeReport = manager.createReport();

	    TXF txf = new TXF(taxYear);
	    txf.createFile(new File(outputTXFFile), tradeReport.getMatch());
    }
	  catch (Exception e)
	  {
	  	tradeReport = null;
	  	
	  	// A ParsingException is rethrown unchanged. Any other exception is wrapped, keeping its
	  	// message and cause.
	  	if (e instanceof ParsingException) throw (ParsingException)e;
	  	throw new ParsingException(e.getMessage(), e);
	  }
	  
	  if (tradeReport == null || tradeReport.countClientTrades() == 0)
	  {
	  	tradeReport = null;
	  	processingRecord = null;
	  	
	  	htmlPage.setText(null);
	  	chkBox.setSelected(false);
	  	nextBtn.setEnabled(false);
	  	
	  	return false;
	  }
	  
	  processingRecord = new FileRecord(taxYear, broker, dataFile, outputTXFFile);
	  if (!processingRecord.existsIn(myApp.getRecordList())) myApp.getRecordList().add(processingRecord);

	  displayReport(tradeReport);
	  backToUploadPane = true;
	  
	  return true;
  }

	public void actionPerformed(ActionEvent event)
  {
		if (event.getSource() == backBtn)
		{
			if (backToUploadPane) myApp.showImportPane(myApp.getWorkTab(), false);
		  else myApp.showMutableDataPane(myApp.getWorkTab(), false);
		}
			
		if (event.getSource() == nextBtn)
		{
			// Forwards whichever report is currently displayed: the merged one when the box is
			// checked, otherwise the plain one.
			TradeReport report = (chkBox.isSelected()? combinedReport : tradeReport);
			myApp.showSaveAsPane(myApp.getWorkTab(), report, processingRecord);
		}
	}

	/**
	 * Maps the software edition to the TradeManager mode of the same name. Any other value,
	 * including null, falls back to UNLIMITED.
	 */
	private TradeManager.Mode getWorkingMode()
	{
		TradeManager.Mode mode = null;
		
		if (getSoftwareEdition() == SoftwareEdition.DEMO) mode = TradeManager.Mode.DEMO;
		else if (getSoftwareEdition() == SoftwareEdition.BASIC) mode = TradeManager.Mode.BASIC;
		else if (getSoftwareEdition() == SoftwareEdition.STANDARD) mode = TradeManager.Mode.STANDARD;
		else if (getSoftwareEdition() == SoftwareEdition.UNLIMITED) mode = TradeManager.Mode.UNLIMITED;
		else mode = TradeManager.Mode.UNLIMITED;
		
		return mode;
	}
	
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getSource() == chkBox)
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				// The merge runs only once. If it throws, the plain report is cached in its place,
				// so checking the box then shows the unmerged data.
				if (combinedReport == null)
				{
					try 
					{
						TradeMerger merger = new TradeMerger();
						List<TradePair> matchList = merger
								.mergeTradePairs(tradeReport.getMatch(), new CombineDailyTradePairComparator());
		  			combinedReport = new TradeReport(tradeReport.getClientTrades(), tradeReport.getUnmatchedTrades(), matchList);
					}
					catch (Exception e) { combinedReport = tradeReport; }			  
				}
				displayReport(combinedReport);
			}
			else displayReport(tradeReport);
		}
	}
	
	private void displayReport(TradeReport report)
  {
		// The heading about the trade limit is added only in the DEMO edition; otherwise null is
		// passed.
		String demoHeading = (getSoftwareEdition() != SoftwareEdition.DEMO? null
        	: "This demo application processes up to 10 trades (including buys and sells).");
    htmlPage.setText(HtmlUtility.createHtmlPageForm8949(report, demoHeading));
    // Moves the caret back to the start so each new page is shown from its top.
    htmlPage.setCaretPosition(0);
  }
}
