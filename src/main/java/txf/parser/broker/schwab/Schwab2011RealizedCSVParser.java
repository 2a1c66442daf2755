package txf.parser.broker.schwab;

/**
 * Schwab realized gain/loss with wash sale columns (17 columns or more): the columns of the 2010
 * layout come first and are read the same way; the wash sale columns after them are not read.
 */
public class Schwab2011RealizedCSVParser extends Schwab2010RealizedCSVParser {
}
