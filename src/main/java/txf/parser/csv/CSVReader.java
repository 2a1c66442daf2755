package txf.parser.csv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import txf.parser.ParsingException;
import txf.util.HtmlUtility;

/**
 * Holds the rows of any CSV file, shows them as HTML pages and writes them back as CSV. A quoted
 * field keeps its commas, and two quotes inside it stand for one.
 */
public class CSVReader {

    private List<String[]> rows = new ArrayList<String[]> ();

    public void reinit() {
        rows.clear ();
    }

    /**
     * Reads every row of the file in place of the rows held.
     */
    public void parseFile(String file) throws ParsingException {
        reinit ();
        try (BufferedReader reader = new BufferedReader (new InputStreamReader (new FileInputStream (file), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine (); line != null; line = reader.readLine ())
                rows.add (split (line));
        } catch (IOException e) {
            throw new ParsingException ("Can not read " + file + ": " + e.getMessage (), e);
        }
    }

    private static String[] split(String line) {
        List<String> fields = new ArrayList<String> ();
        StringBuilder field = new StringBuilder ();
        boolean quoted = false;
        for (int i = 0; i < line.length (); ++i) {
            char c = line.charAt (i);
            if (c == '"' && quoted && i + 1 < line.length () && line.charAt (i + 1) == '"') {
                field.append (c);
                ++i;
            }
            else if (c == '"')
                quoted = !quoted;
            else if (c == ',' && !quoted) {
                fields.add (field.toString ());
                field.setLength (0);
            }
            else
                field.append (c);
        }
        fields.add (field.toString ());
        return fields.toArray (new String[0]);
    }

    public int countHtmlPages(int rowsPerPage) {
        return (rows.size () + rowsPerPage - 1) / rowsPerPage;
    }

    /**
     * An HTML table of the rows from fromRow up to, not including, toRow, with the columns
     * numbered 1, 2, ... as the column boxes offer them.
     */
    public String createHtmlPage(int fromRow, int toRow) {
        toRow = Math.min (toRow, rows.size ());
        int columns = 0;
        for (int i = fromRow; i < toRow; ++i)
            columns = Math.max (columns, rows.get (i).length);

        String[] numbers = new String[columns];
        for (int i = 0; i < columns; ++i)
            numbers[i] = String.valueOf (i + 1);

        StringBuilder page = new StringBuilder ("<html><body><table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">");
        HtmlUtility.appendRow (page, "th", numbers);
        for (int i = fromRow; i < toRow; ++i)
            HtmlUtility.appendRow (page, "td", rows.get (i));
        return page.append ("</table></body></html>").toString ();
    }

    /**
     * Writes the rows back as CSV, so that a parser reads them again.
     */
    public void output(PrintWriter out) {
        for (String[] row : rows)
            out.println (join (row));
    }

    /**
     * The fields as one CSV line.
     */
    public static String join(String[] fields) {
        StringBuilder line = new StringBuilder ();
        for (int i = 0; i < fields.length; ++i)
            line.append (i > 0 ? "," : "").append (quote (fields[i]));
        return line.toString ();
    }

    /**
     * The field as CSV: quoted when it holds a comma or a quote, its quotes doubled.
     */
    public static String quote(String field) {
        if (field == null)
            return "";
        if (field.indexOf (',') < 0 && field.indexOf ('"') < 0)
            return field;
        return "\"" + field.replace ("\"", "\"\"") + "\"";
    }
}
