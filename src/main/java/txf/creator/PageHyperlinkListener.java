package txf.creator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an activated link of an HTML pane in the desktop's browser. A failure is printed.
 */
public class PageHyperlinkListener implements HyperlinkListener {

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType () == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                Desktop.getDesktop ().browse (event.getURL ().toURI ());
            } catch (Exception e) {
                e.printStackTrace (System.err);
            }
        }
    }

    /**
     * Opens the folder in the desktop's file browser. Where the desktop has none, this throws.
     */
    public static void showInWindowsBrowser(String folder) throws IOException {
        Desktop.getDesktop ().open (new File (folder));
    }
}
