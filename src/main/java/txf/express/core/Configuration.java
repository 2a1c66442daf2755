package txf.express.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's name, its edition and the application properties. The properties are kept in a
 * file in the user's home folder, so a choice such as the last broker outlives the run.
 */
public class Configuration {

    public static final String NAME = "TXF Creator";

    private File propertyFile = new File (System.getProperty ("user.home"), ".txfcreator.properties");
    private Properties properties = new Properties ();

    /**
     * A missing or unreadable property file starts with no properties.
     */
    public Configuration() {
        if (propertyFile.isFile ()) {
            try (InputStream in = new FileInputStream (propertyFile)) {
                properties.load (in);
            } catch (IOException e) {
                e.printStackTrace (System.err);
            }
        }
    }

    public String getName() {
        return NAME;
    }

    /**
     * This build is the DEMO edition.
     */
    public SoftwareEdition getSoftwareEdition() {
        return SoftwareEdition.DEMO;
    }

    public String getApplicationProperty(String key) {
        return properties.getProperty (key);
    }

    /**
     * Sets the property and writes the file at once. A failed write is printed and the value is
     * kept for this run.
     */
    public void setApplicationProperty(String key, String value) {
        properties.setProperty (key, value);
        try (OutputStream out = new FileOutputStream (propertyFile)) {
            properties.store (out, NAME);
        } catch (IOException e) {
            e.printStackTrace (System.err);
        }
    }
}
