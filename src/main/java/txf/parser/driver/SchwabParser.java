/*
 * Chooses which Schwab CSV format parser should handle a file by normalizing a header line and
 * matching it against known column layouts. One instance of each format parser is created with
 * this object and reused; reinit resets them all along with the base parser state, while
 * findParser resets only the one it returns. Detection depends on order: the positional column
 * test runs before the fixed-prefix tests.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.schwab.Schwab2008MatchCSVParser;
import txf.parser.broker.schwab.Schwab2009RealizedCSVParser;
import txf.parser.broker.schwab.Schwab2009RealizedPerformanceCSVParser;
import txf.parser.broker.schwab.Schwab2009TradeCSVParser;
import txf.parser.broker.schwab.Schwab2010RealizedCSVParser;
import txf.parser.broker.schwab.Schwab2011RealizedCSVParser;

public class SchwabParser extends TradeDataParser {
    
  private LinePreparer linePrep = new LinePreparer();
  
  /**
   * Held as fields, so parsing further files reuses the same parser objects rather than allocating
   * new ones.
   */
  private Schwab2008MatchCSVParser             _2008MatchParser = new Schwab2008MatchCSVParser();
  private Schwab2009TradeCSVParser             _2009TradeParser = new Schwab2009TradeCSVParser();
  private Schwab2009RealizedCSVParser          _2009RealizedParser = new Schwab2009RealizedCSVParser();
  private Schwab2009RealizedPerformanceCSVParser _2009PerformanceParser = new Schwab2009RealizedPerformanceCSVParser();
  private Schwab2010RealizedCSVParser          _2010RealizedParser = new Schwab2010RealizedCSVParser();
  private Schwab2011RealizedCSVParser          _2011RealizedParser = new Schwab2011RealizedCSVParser();

  public SchwabParser()
  {
    reinit();
  }//SchwabParser()

  public void reinit() {
    super.reinit();
    _2008MatchParser.reinit();
    _2009TradeParser.reinit();
    _2009RealizedParser.reinit();
    _2009PerformanceParser.reinit();
    _2010RealizedParser.reinit();
    _2011RealizedParser.reinit();
  }//reinit()

  /**
   * Picks the parser whose header matches the given line, or null if none does.
   */
  protected FileParser findParser(String line) throws ParsingException {
    // Normalizing makes matching insensitive to spacing and case: a header "Symbol, Name, Closed
    // Date, Opened Date, ..." becomes "symbol,name,closeddate,openeddate,...".
    line = linePrep.process(line);
    line = line.replaceAll("\\s+","");
    line = line.toLowerCase();
    // The misspelled "proceeeds" is rewritten so that such headers pass the proceeds checks below.
    line = line.replace("proceeeds", "proceeds");
    String[] parts = line.split(",");

    // The length check comes first, so short-circuit evaluation keeps the fixed indices 0 to 9 in
    // range. A header with "closeddate" in column 2 but "quantity" in column 3 fails here and
    // falls through to the 2009 realized prefix test.
    if(parts.length >= 15 && parts[0].equals("symbol") &&
       (parts[1].equals("name") || parts[1].equals("description")) &&
       parts[2].startsWith("closed") && parts[3].startsWith("opened") &&
       parts[7].indexOf("proceeds") >= 0 && parts[8].indexOf("cost") >= 0 &&
       parts[9].indexOf("gain") >= 0) {
      // Among matching layouts, 17 or more columns plus both "wash" and "disallow" somewhere after
      // the first character selects the 2011 parser; anything else gets the 2010 parser.
      if(parts.length >= 17 &&
             line.indexOf("wash") > 0 &&
             line.indexOf("disallow") > 0) {
        // Each returned parser is reinitialized first, so state from a previously parsed file does
        // not carry over.
        _2011RealizedParser.reinit();
        return _2011RealizedParser;
      }
      else {
        _2010RealizedParser.reinit();
        return _2010RealizedParser;
      }
    }
    else if (line.startsWith("date,action,quantity,symbol,description,price,amount,")) {
      _2009TradeParser.reinit();
      return _2009TradeParser;
    }
    else if (line.startsWith("symbol,name,quantity,closeddate,proceeds,cost,gain/loss") ||
        line.startsWith("symbol,description,quantity,closeddate,proceeds,costbasis,gain/loss")) {
      _2008MatchParser.reinit();
      return _2008MatchParser;
    }
    else if (line.startsWith("symbol,name,closeddate,quantity,proceeds,costbasis,totalgain/loss") ||
        line.startsWith("symbol,description,closeddate,quantity,proceeds,costbasis,totalgain/loss")) {
      _2009RealizedParser.reinit();
      return _2009RealizedParser;
    }
    // Check for Realized G/L - Performance
    else if (line.startsWith("symbol,name,quantity,openingdate,closingdate,proceeds,cost,gain/loss") ||
        line.startsWith("symbol,description,quantity,openingdate,closingdate,proceeds,cost,gain/loss")) {
      _2009PerformanceParser.reinit();
      return _2009PerformanceParser;
    }
    else {
      // Null tells the caller that this line is not a recognized Schwab header.
      return null;
    }    
  }//findParser()

  
}
