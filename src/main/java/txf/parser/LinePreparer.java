package txf.parser;

/**
 * Makes a CSV line ready for split(","): the quotes are dropped, and with them the commas inside
 * a quoted field, so "$1,234.50" becomes $1234.50.
 */
public class LinePreparer {

    public String process(String line) {
        StringBuilder prepared = new StringBuilder (line.length ());
        boolean quoted = false;
        for (char c : line.toCharArray ()) {
            if (c == '"')
                quoted = !quoted;
            else if (c != ',' || !quoted)
                prepared.append (c);
        }
        return prepared.toString ();
    }
}
