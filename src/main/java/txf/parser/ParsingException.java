package txf.parser;

/**
 * A data file that can't be read, with a message to show the user.
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingException(String message) {
        super (message);
    }

    public ParsingException(String message, Throwable cause) {
        super (message, cause);
    }
}
