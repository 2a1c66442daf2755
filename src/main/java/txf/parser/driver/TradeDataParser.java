package txf.parser.driver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import txf.parser.FileParser;
import txf.parser.ParsingException;

/**
 * Base of a broker's parser: offers each line to findParser until one is found, then reads the
 * rest of the file with that parser and takes its trades and pairs.
 */
public abstract class TradeDataParser extends FileParser {

    /**
     * The parser for the layout whose header is this line, or null when the line is no known
     * header.
     */
    protected abstract FileParser findParser(String line) throws ParsingException;

    @Override
    public void parseStream(InputStream in) throws ParsingException {
        FileParser parser = null;
        StringBuilder rest = new StringBuilder ();
        try {
            BufferedReader reader = new BufferedReader (new InputStreamReader (in, StandardCharsets.UTF_8));
            for (String line = reader.readLine (); line != null; line = reader.readLine ()) {
                if (parser != null)
                    rest.append (line).append ('\n');
                else
                    parser = findParser (line);
            }
        } catch (IOException e) {
            throw new ParsingException (e.getMessage (), e);
        }

        if (parser == null)
            throw new ParsingException ("The file has no header line of a known layout.");
        parser.setExceptionPrintingEnabled (exceptionPrintingEnabled);
        parser.parseStream (new ByteArrayInputStream (rest.toString ().getBytes (StandardCharsets.UTF_8)));
        tradeList.addAll (parser.getTradeList ());
        matchList.addAll (parser.getMatchList ());
    }

    /**
     * Lines are read by the parser that findParser chooses.
     */
    @Override
    protected void parseLine(String line) throws ParsingException {
        throw new ParsingException ("No parser chosen for " + line);
    }
}
