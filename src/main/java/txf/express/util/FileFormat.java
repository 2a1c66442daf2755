package txf.express.util;

/**
 * The file formats that the program reads and writes, each with its suffix and the description
 * that a file chooser's filter shows.
 */
public enum FileFormat {
    CSV ("csv", "CSV Files (*.csv)"),
    TXF ("txf", "TXF Files (*.txf)"),
    PDF ("pdf", "PDF Files (*.pdf)");

    private String suffix;
    private String description;

    private FileFormat(String suffix, String description) {
        this.suffix = suffix;
        this.description = description;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDescription() {
        return description;
    }
}
