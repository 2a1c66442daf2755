/*
 * Records one generated output: the tax year, broker, input data file and generated file, with the
 * time the record was created. The panes build one per processing run and clone it for each export
 * with a new generated path. Before adding a record to the shared list they call `existsIn`, which
 * uses `equals` to keep the list free of duplicates.
 */
package txf.creator;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import txf.Broker;

public class FileRecord implements Cloneable
{
	private int taxYear;
	private Broker broker;
	private String datFile;
	private String genFile;
	/**
	 * Set when the object is constructed; there is no setter, so it never changes afterwards.
	 */
	private Date creationTime = null;

	public FileRecord(int taxYear, Broker broker, String datFile, String genFile)
	{
			this.taxYear = taxYear;
		  this.broker = broker;
		  this.datFile = datFile;
		  this.genFile = genFile;
		  creationTime = new Date();
	}

	public int getTaxYear() { return taxYear; }
	public Broker getBroker() { return broker; }
	public String getCustomerDataFile() { return datFile; }
	public String getGeneratedFile() { return genFile; }
  
	public void setTaxYear(int taxYear) { this.taxYear = taxYear; }
	public void setBroker(Broker broker) { this.broker = broker; }
	public void setCustomerDataFile(String datFile) { this.datFile = datFile; }
	public void setGeneratedFile(String genFile) { this.genFile = genFile; }

	public Date getCreationTime() { return creationTime; }
	
	/**
	 * Builds the copy through the constructor, so the clone gets a new creation time instead of
	 * the original one.
	 */
	public Object clone()
	{
		return new FileRecord(taxYear, broker, datFile, genFile);
	}
	
	public String toString()
	{
	  StringBuffer buf = new StringBuffer();
	  buf.append(taxYear); buf.append(' ');
	  buf.append(broker); buf.append(' ');
	  buf.append(datFile); buf.append(' ');
	  buf.append(genFile); buf.append(' ');
	  buf.append(creationTime.toString());
	  return buf.toString();
	}

	/**
	 * Compares year, broker, data file and generated file, but not creation time. The receiver's
	 * broker and file fields must be non-null, since equals is called on them.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof FileRecord)
		{
			FileRecord r = (FileRecord)obj;
			
			if (taxYear != r.taxYear) return false;
			if (!broker.equals(r.broker)) return false;
			if (!datFile.equals(r.datFile)) return false;
			if (!genFile.equals(r.genFile)) return false;
			
			return true;
		}
		return false;
	}

	/**
	 * Linear scan using equals, so two records differing only in creation time count as present.
	 */
	public boolean existsIn(List<FileRecord> list)
	{
		boolean exists = false;
		
		Iterator<FileRecord> i = list.iterator();
		while (i.hasNext())  
		{
      FileRecord r = i.next();
			if (this.equals(r))
			{
				exists = true; break;
			}
		}
		
		return exists;
	}
}
