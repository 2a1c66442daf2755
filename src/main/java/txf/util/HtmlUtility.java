package txf.util;

import txf.GainLossReport;
import txf.TradeReport;
import txf.express.form.Form8949;

public class HtmlUtility {

    /**
     * The Form 8949 preview of the report's pairs: Part I and Part II, each with its rows and
     * totals. The heading is shown above it when it is not null.
     */
    public static String createHtmlPageForm8949(TradeReport report, String demoHeading) {
        GainLossReport glReport = new GainLossReport (Form8949.TITLE, report.getMatch ());
        StringBuilder page = new StringBuilder ("<html><body>");
        if (demoHeading != null)
            page.append ("<p><font color=\"red\"><b>").append (escape (demoHeading)).append ("</b></font></p>");
        page.append ("<h2>").append (escape (glReport.getTitle ())).append ("</h2>");
        for (int part = GainLossReport.SHORT_TERM; part <= GainLossReport.LONG_TERM; ++part) {
            page.append ("<h3>").append (escape (GainLossReport.PART_TITLES[part])).append ("</h3>");
            page.append ("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">");
            appendRow (page, "th", GainLossReport.COLUMNS);
            for (String[] row : glReport.getRows (part))
                appendRow (page, "td", row);
            appendRow (page, "th", glReport.getTotals (part));
            page.append ("</table>");
        }
        return page.append ("</body></html>").toString ();
    }

    /**
     * One table row of the given cells, each in a tag such as "td".
     */
    public static void appendRow(StringBuilder page, String tag, String[] cells) {
        page.append ("<tr>");
        for (String cell : cells)
            page.append ('<').append (tag).append ('>').append (escape (cell)).append ("</").append (tag).append ('>');
        page.append ("</tr>");
    }

    public static String escape(String text) {
        return text.replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;");
    }
}
