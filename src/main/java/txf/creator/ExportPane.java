/*
 * Final step after the report pane: it shows the chosen report and exports it in several formats.
 * `update` stores the report and record, rewrites the TXF file at the record's generated path from
 * that report, renders it, and enables each export button according to the counts of matched and
 * unmatched trades. Each export asks for a target file, writes it, and then adds a copy of the
 * record, pointing at the new file, to the application's record list unless an equal record
 * already exists. Back returns to the creator pane and Next opens the history pane.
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
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.TXF;
import txf.TradeReport;
import txf.express.core.SoftwareEdition;
import txf.express.form.Form8949;
import txf.express.form.pdf.Form8949PDF;
import txf.express.form.pdf.GainLossTaxFormPDF;
import txf.express.util.FileFormat;
import txf.express.util.FileUtility;
import txf.util.HtmlUtility;

public class ExportPane extends TXFPane implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by update and used by every export. A null value makes each export stop with a "Can not
	 * save as" message.
	 */
	private TradeReport tradeReport = null;
	/**
	 * Template for the records of each export. It is cloned per export so its own generated file
	 * path stays unchanged.
	 */
	private FileRecord processingRecord = null;

	private JButton backBtn = new JButton("<<  Back");
	private JButton nextBtn = new JButton("Next   >>");
	private JButton saveTXFBtn = new JButton("Export To TXF");
	private JButton saveF8949CSVBtn = new JButton("Export To CSV");
	private JButton saveF8949PDFBtn = new JButton("Export To PDF (F8949)");
	private JButton saveUnmatchedBtn = new JButton("Export Unmatched");
	private JEditorPane htmlPage = new JEditorPane("text/html", null);
  
	public ExportPane(TXFCreator app)
  {  
		super(app);
		
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(new Insets(10,10,10,10)));  
    
    add(getResultPanel(), BorderLayout.CENTER);
    add(getNavigationPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Resets only when reinit is true. The CSV, PDF and unmatched buttons are left as they are,
	 * because update sets their state.
	 */
	public void reinitPane(boolean reinit)
  {
  	if (reinit)
  	{
  		tradeReport = null;
   		processingRecord = null;
  		
   		htmlPage.setText(null);
     	saveTXFBtn.setEnabled(true);
     	nextBtn.setEnabled(true);
  	}
  }
  
  private JComponent getResultPanel()
  {
  	htmlPage.setEditable(false); 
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
    left.add(saveTXFBtn);
    left.add(Box.createRigidArea(new Dimension(1,0)));    
    left.add(saveF8949CSVBtn);
    left.add(Box.createRigidArea(new Dimension(1,0)));    
    left.add(saveF8949PDFBtn);
    left.add(Box.createRigidArea(new Dimension(1,0)));    
    left.add(saveUnmatchedBtn);
    
    JPanel right = new JPanel();
    right.setLayout(new FlowLayout(FlowLayout.RIGHT));
    right.add(backBtn);    
    right.add(Box.createRigidArea(new Dimension(20,0)));
    right.add(nextBtn);
    right.add(Box.createRigidArea(new Dimension(1,0)));
    
    backBtn.addActionListener(this);
    nextBtn.addActionListener(this);
    saveTXFBtn.addActionListener(this);
    saveF8949CSVBtn.addActionListener(this);
    saveF8949PDFBtn.addActionListener(this);
    saveUnmatchedBtn.addActionListener(this);

    JPanel p = new JPanel();
    // The horizontal glue between the groups pushes the export buttons to the left edge and the
    // navigation buttons to the right edge.
    p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));   
    p.add(left);
    p.add(Box.createHorizontalGlue());
    p.add(right);

    return p;
  }
  
  /**
   * Called with the report chosen on the previous pane, which may be the merged one. Rewriting the
   * TXF file here makes the generated file match what is displayed.
   */
  public void update(TradeReport tradeReport, FileRecord processingRecord)
	{
		this.tradeReport = tradeReport;
 		this.processingRecord = processingRecord;
 		
 	  try
 	  {
 	  	TXF txf = new TXF(processingRecord.getTaxYear());
 	    txf.createFile(new File(processingRecord.getGeneratedFile()), tradeReport.getMatch());	     
     }
     catch (Exception e)
     {
    	 // A failed rewrite is only printed to standard output; the report is still displayed and
    	 // the buttons are still updated.
    	 System.out.println(e.getMessage());
     }
 		
 		displayReport(tradeReport);
 		
 		if (this.tradeReport == null || this.tradeReport.countMatchedTrades() == 0)
    {
     	saveF8949CSVBtn.setEnabled(false);
     	saveF8949PDFBtn.setEnabled(false);
    }
    else
    {
     	saveF8949CSVBtn.setEnabled(true);
     	// The PDF export stays disabled for tax years before 2011, even when trades are matched.
     	saveF8949PDFBtn.setEnabled(myApp.getTaxYear() >= 2011);
    }
 		
		// The unmatched export is enabled only when the report holds at least one unmatched trade.
		if (this.tradeReport == null || this.tradeReport.countUnmatchedTrades() == 0)
    {
     	saveUnmatchedBtn.setEnabled(false);
    }
    else saveUnmatchedBtn.setEnabled(true);
 	}
	
  /**
   * Each branch compares the event source with one button, so at most one branch acts per event.
   * Export branches return early after showing a message, whether for a bad choice, a null report
   * or a failed write.
   */
  public void actionPerformed(ActionEvent event)
  {
  	// ******************************//
  	// ***** Save Gain/Loss file *** //
  	// ******************************//
  	
    if (event.getSource() == saveTXFBtn)
    {
	  	JFileChooser chooser = myApp.getFileChooser(FileFormat.TXF, FileFormat.TXF);  	  	 
	  	int returnVal = chooser.showSaveDialog(myApp.getFrame());
	  	if (returnVal == JFileChooser.APPROVE_OPTION)
	  	{
	  		File file = chooser.getSelectedFile();
	  		// Rejects a missing selection or a folder before any suffix handling.
	  		if (file == null || file.isDirectory())
	  		{
	  			JOptionPane.showMessageDialog(myApp.getFrame(),
	  			"Please choose a TXF file (*.txf).");
	  			return;
	  		}
	  		// Forces the .txf suffix, so the user may type a bare name.
	  		file = FileUtility.changeSuffix(file, FileFormat.TXF);
	  		
	  		if (tradeReport == null)
	  		{
	  			JOptionPane.showMessageDialog(myApp.getFrame(), "Can not save as " + file.getPath());
	  			return;
	  		}
			
	  	  try
			  {
		  		// The TXF export uses the record's tax year, while the CSV and PDF exports below
		  		// use the application's current tax year.
		  		TXF txf = new TXF(processingRecord.getTaxYear());
		      txf.createFile(file, tradeReport.getMatch());	     
		      
		  		// Clones the record so it gets the new path and a fresh creation time, while
		  		// processingRecord keeps the generated file set by the creator pane.
		  		FileRecord r = (FileRecord)processingRecord.clone();
		  		r.setGeneratedFile(file.getPath());
		  		if (!r.existsIn(myApp.getRecordList())) myApp.getRecordList().add(r);
			  }
			  catch (Exception e)
			  {
			  	JOptionPane.showMessageDialog(myApp.getFrame(), e.getMessage());
			  	return;
			  }
      }
	  }

  	// *****************************//
  	// **** Save Form 8949 CSV **** //
    // *****************************//
  	
    if (event.getSource() == saveF8949CSVBtn)
    {
    	// Stops before the dialog only when a report exists with zero matched trades. A null
    	// report reaches the "Can not save as" check after a file is chosen.
    	if (tradeReport != null && tradeReport.countMatchedTrades() == 0)
    	{
    		JOptionPane.showMessageDialog(myApp.getFrame(), "No trades have been matched!");
    	  return;
    	}
    	
    	JFileChooser chooser = myApp.getFileChooser(FileFormat.CSV, FileFormat.CSV);
    	int returnVal = chooser.showSaveDialog(myApp.getFrame());
		  if (returnVal == JFileChooser.APPROVE_OPTION)
		  {
		  	File file = chooser.getSelectedFile();
		  	if (file == null || file.isDirectory())
	  		{
	  			JOptionPane.showMessageDialog(myApp.getFrame(),
	  			"Please choose a CSV file (*.csv).");
	  			return;
	  		}
		  	file = FileUtility.changeSuffix(file, FileFormat.CSV);
	  		
  			if (tradeReport == null)
			  {
  				JOptionPane.showMessageDialog(myApp.getFrame(), "Can not save as " + file.getPath());
  				return;
  			}
		  	try
		  	{
		  		// The Form 8949 object turns the report into a gain/loss report, which writes the
		  		// CSV file.
		  		GainLossTaxForm glForm = new Form8949(myApp.getTaxYear());
	  			GainLossReport glReport = glForm.createGainLossReport(tradeReport);
			    glReport.exportCSV(file);
			    
			    FileRecord r = (FileRecord)processingRecord.clone();
			    r.setGeneratedFile(file.getPath());
			    if (!r.existsIn(myApp.getRecordList())) myApp.getRecordList().add(r);
		  	}
		  	catch (Exception e)
		  	{
		    	JOptionPane.showMessageDialog(myApp.getFrame(), e.getMessage());
		    	return;
		  	}			   	
      }
    }

  	// ************************//
    // **** Save Form 8949 ****//
    // ************************//
  	
    if (event.getSource() == saveF8949PDFBtn)
    {
    	// Same guard as the CSV export, applied before the PDF save dialog opens.
    	if (tradeReport != null && tradeReport.countMatchedTrades() == 0)
    	{
    		JOptionPane.showMessageDialog(myApp.getFrame(), "No trades have been matched!");
    	  return;
    	}
    	
  		JFileChooser chooser = myApp.getFileChooser(FileFormat.PDF, FileFormat.PDF);
  		int returnVal = chooser.showSaveDialog(myApp.getFrame());
		  if (returnVal == JFileChooser.APPROVE_OPTION)
		  {
		  	File file = chooser.getSelectedFile();
		  	if (file == null || file.isDirectory())
	  		{
	  			JOptionPane.showMessageDialog(myApp.getFrame(),
	  			"Please choose a PDF file (*.pdf).");
	  			return;
	  		}
	  		file = FileUtility.changeSuffix(file, FileFormat.PDF);
	  		
	  		if (tradeReport == null)
			  {
	  			JOptionPane.showMessageDialog(myApp.getFrame(), "Can not save as " + file.getPath());
	  			return;
	  		}
		  	try
		  	{
		  		// The PDF is built directly from the trade report for the application's tax year.
		  		GainLossTaxFormPDF glFormPDF = new Form8949PDF(myApp.getTaxYear());
	  			glFormPDF.exportToPDF(tradeReport, file.getPath());
	  			
	  			FileRecord r = (FileRecord)processingRecord.clone();
			    r.setGeneratedFile(file.getPath());
			    if (!r.existsIn(myApp.getRecordList())) myApp.getRecordList().add(r);
		  	}
		  	catch (Exception e)
		  	{
		  	  // The message is prefixed so the user can tell a PDF failure apart from the other
		  	  // export errors.
		  	  JOptionPane.showMessageDialog(myApp.getFrame(), 
		  		         "Failed to export to a PDf file: " + e.getMessage());
		  		return;
		  	}
      }
    }

  	// *****************************//
    // **** Save Unmatched Csv ****//
    // *****************************//

    if (event.getSource() == saveUnmatchedBtn)
    {
    	// Refuses to export when a report exists with no unmatched trades, telling the user
    	// everything matched.
    	if (tradeReport != null && tradeReport.countUnmatchedTrades() == 0)
    	{
    		JOptionPane.showMessageDialog(myApp.getFrame(), "All your trades have been matched successfully!");
    	  return;
    	}
    	
  		JFileChooser chooser = myApp.getFileChooser(FileFormat.CSV, FileFormat.CSV);
  		int returnVal = chooser.showSaveDialog(myApp.getFrame());
		  if (returnVal == JFileChooser.APPROVE_OPTION)
		  {
		  	// The suffix is handled by hand here instead of through FileUtility.changeSuffix. For
		  	// example, "left" becomes "left.csv", "left.CSV" is kept as it is, "left.txt" is
		  	// refused, and ".csv" (dot at index 0) becomes ".csv.csv".
		  	File file = chooser.getSelectedFile(); String fileExtension = null;
		  	String filePath = file.getPath();
		  	String fileName = file.getName();
		  	
		  	int ind = fileName.lastIndexOf('.');
        if (ind>0) fileExtension = fileName.substring(ind+1);
        if (fileExtension == null) filePath = filePath + ".csv";
   	    else
        {
        	// The comparison ignores case, so "CSV" and "csv" are both accepted.
        	boolean isCsvFormat = fileExtension.equalsIgnoreCase("csv");
        	if (!isCsvFormat)
        	{
        		JOptionPane.showMessageDialog(myApp.getFrame(), "File extension must be .csv");
        		return;
        	}
        }
  		
	  		if (tradeReport == null)
			  {
	  			JOptionPane.showMessageDialog(myApp.getFrame(), "Can not save as " + filePath);
	  			return;
	  		}
		  	
	  	  try
			  {
	  		  // Writes only the unmatched trades, to the path built above, not to the file
	  		  // returned by the chooser.
	  		  TradeReport.saveTrades(new File(filePath), tradeReport.getUnmatchedTrades());
	  		  
	  		  FileRecord r = (FileRecord)processingRecord.clone();
	  		  r.setGeneratedFile(filePath);
	  		  if (!r.existsIn(myApp.getRecordList())) myApp.getRecordList().add(r);
	  		}
			  catch (Exception e)
			  {
			  	JOptionPane.showMessageDialog(myApp.getFrame(), e.getMessage());
			  	return;
			  }
      }
    }

    // Navigation does not depend on any export having been made.
    if (event.getSource() == backBtn)
       myApp.showCreatorPane(myApp.getWorkTab());
     
    if (event.getSource() == nextBtn)
      myApp.showHistoryPane(myApp.getWorkTab());
  }
  
  /**
   * Same rendering as the creator pane: the trade-limit heading appears only in the DEMO edition,
   * and the caret is reset to show the top of the page.
   */
  private void displayReport(TradeReport report)
  {
		String demoHeading = (getSoftwareEdition() != SoftwareEdition.DEMO? null
	  	: "This demo application processes up to 10 trades (including buys and sells).");
	  htmlPage.setText(HtmlUtility.createHtmlPageForm8949(report, demoHeading));
	  htmlPage.setCaretPosition(0);
  }
}
