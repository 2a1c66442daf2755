package txf.express.core;

/**
 * The editions of the program. Which one runs is a licence matter that the configuration decides.
 */
public enum SoftwareEdition {
    DEMO, BASIC, STANDARD, UNLIMITED
}
