package txf.creator;

import javax.swing.JPanel;

import txf.express.core.Configuration;
import txf.express.core.SoftwareEdition;

/**
 * Base of every pane of the program.
 */
public abstract class TXFPane extends JPanel {

    private static final long serialVersionUID = 1L;

    protected TXFCreator myApp;

    public TXFPane(TXFCreator app) {
        myApp = app;
    }

    public Configuration getConfiguration() {
        return myApp.getConfiguration ();
    }

    public SoftwareEdition getSoftwareEdition() {
        return getConfiguration ().getSoftwareEdition ();
    }

    /**
     * Called each time the pane is shown: true clears what it held, false keeps it.
     */
    public abstract void reinitPane(boolean reinit);
}
