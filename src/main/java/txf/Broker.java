package txf;

import txf.parser.FileParser;
import txf.parser.driver.SchwabParser;

/**
 * The brokers that the import pane lists. A broker with a parser class has a file layout that the
 * program knows; every other broker is a mutable reader, whose columns the user chooses.
 */
public enum Broker {
    CSV ("Generic CSV"),
    G1 ("G1"),
    G2 ("G2"),
    AM ("TD Ameritrade"),
    CS ("Charles Schwab", SchwabParser.class),
    DT ("DT"),
    EO ("EO"),
    ET ("E*Trade"),
    FI ("Fidelity"),
    FT ("Firstrade"),
    IB ("Interactive Brokers"),
    MB ("MB Trading"),
    MSS ("Morgan Stanley Smith Barney"),
    OH ("OptionsHouse"),
    OX ("optionsXpress"),
    PN ("PN"),
    PF ("PF"),
    ST ("Scottrade"),
    SB ("ShareBuilder"),
    TN ("TN"),
    TS ("TradeStation"),
    TK ("TradeKing"),
    UB ("UBS"),
    VG ("Vanguard"),
    ZC ("Zecco");

    private String name;
    private Class<? extends FileParser> parserClass;

    private Broker(String name) {
        this (name, null);
    }

    private Broker(String name, Class<? extends FileParser> parserClass) {
        this.name = name;
        this.parserClass = parserClass;
    }

    public String getSymbol() {
        return name ();
    }

    public boolean isMutableReader() {
        return parserClass == null;
    }

    /**
     * Null for a mutable reader.
     */
    public Class<? extends FileParser> getParserClass() {
        return parserClass;
    }

    /**
     * The broker with this symbol, or null when there is none.
     */
    public static Broker find(String symbol) {
        for (Broker broker : values ())
            if (broker.getSymbol ().equals (symbol))
                return broker;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
