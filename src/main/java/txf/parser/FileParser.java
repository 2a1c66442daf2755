package txf.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import txf.Trade;
import txf.TradePair;

/**
 * Base of every parser: reads a file line by line into trades or pairs. A line that can't be read,
 * such as a title, a header or a total, is skipped, and printed only when exception printing is
 * enabled.
 */
public abstract class FileParser {

    protected List<Trade> tradeList = new ArrayList<Trade> ();
    protected List<TradePair> matchList = new ArrayList<TradePair> ();
    protected LinePreparer linePreparer = new LinePreparer ();
    protected boolean exceptionPrintingEnabled = true;

    /**
     * Drops what was read.
     */
    public void reinit() {
        tradeList.clear ();
        matchList.clear ();
    }

    public void setExceptionPrintingEnabled(boolean enabled) {
        exceptionPrintingEnabled = enabled;
    }

    public void parseFile(String file) throws ParsingException {
        try (InputStream in = new FileInputStream (file)) {
            parseStream (in);
        } catch (IOException e) {
            throw new ParsingException ("Can not read " + file + ": " + e.getMessage (), e);
        }
    }

    public void parseStream(InputStream in) throws ParsingException {
        try {
            BufferedReader reader = new BufferedReader (new InputStreamReader (in, StandardCharsets.UTF_8));
            for (String line = reader.readLine (); line != null; line = reader.readLine ())
                parseLineOrSkip (line);
        } catch (IOException e) {
            throw new ParsingException (e.getMessage (), e);
        }
    }

    protected void parseLineOrSkip(String line) {
        try {
            parseLine (line);
        } catch (Exception e) {
            if (exceptionPrintingEnabled)
                System.err.println ("Skipped line \"" + line + "\": " + e);
        }
    }

    /**
     * Reads one line into a trade or a pair, or throws when it holds none.
     */
    protected abstract void parseLine(String line) throws Exception;

    public List<Trade> getTradeList() {
        return tradeList;
    }

    public List<TradePair> getMatchList() {
        return matchList;
    }

    /**
     * A date as MM/dd/yyyy or yyyy-MM-dd; anything after a space, such as Schwab's "as of
     * 01/02/2023", is left out.
     */
    protected static Date parseDate(String text) throws ParseException {
        text = text.trim ().split (" ")[0];
        SimpleDateFormat format = new SimpleDateFormat (text.indexOf ('-') > 0 ? "yyyy-MM-dd" : "MM/dd/yyyy");
        format.setLenient (false);
        return format.parse (text);
    }

    /**
     * An amount such as "$1,234.50", "-12.00" or "(12.00)", the last one negative. An empty field
     * is 0.
     */
    protected static double parseAmount(String text) {
        text = text.replaceAll ("[$,\\s]", "");
        if (text.isEmpty ())
            return 0;
        if (text.startsWith ("(") && text.endsWith (")"))
            return -Double.parseDouble (text.substring (1, text.length () - 1));
        return Double.parseDouble (text);
    }
}
