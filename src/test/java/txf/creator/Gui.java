package txf.creator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user would: clicks on the event thread, answers the message
 * dialogs and file choosers that a click opens.
 */
final class Gui {

    /**
     * Starts the program with its home folder (and so its properties file) in the given folder.
     */
    static TXFCreator start(File home) throws Exception {
        System.setProperty ("user.home", home.getPath ());
        TXFCreator app = onEdt (() -> new TXFCreator ());
        onEdt (() -> { app.getFrame ().setVisible (true); return null; });
        return app;
    }

    /**
     * A copy of the named test data file in the folder, so that files written beside it land there.
     */
    static String data(File folder, String name) throws Exception {
        File copy = new File (folder, name);
        Files.copy (Gui.class.getResourceAsStream ("/data/" + name), copy.toPath (), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath ();
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T> ();
        AtomicReference<Exception> failure = new AtomicReference<Exception> ();
        SwingUtilities.invokeAndWait (() -> {
            try {
                result.set (call.call ());
            } catch (Exception e) {
                failure.set (e);
            }
        });
        if (failure.get () != null)
            throw failure.get ();
        return result.get ();
    }

    /** Clicks a button whose action opens no dialog. */
    static void click(AbstractButton button) throws Exception {
        onEdt (() -> { button.doClick (); return null; });
    }

    /** Clicks a button whose action opens a message dialog, and returns the message after closing it. */
    static String clickForMessage(AbstractButton button) throws Exception {
        SwingUtilities.invokeLater (button::doClick);
        return dismissMessage ();
    }

    /** Closes the message dialog that is shown, and returns its message. */
    static String dismissMessage() throws Exception {
        JDialog dialog = waitForDialog (JOptionPane.class);
        String message = onEdt (() -> {
            String text = String.valueOf (find (dialog, JOptionPane.class, null).getMessage ());
            dialog.dispose ();
            return text;
        });
        onEdt (() -> null);
        return message;
    }

    /** Clicks a button that opens a file chooser, and chooses the file in it. */
    static void clickAndChoose(AbstractButton button, File file) throws Exception {
        SwingUtilities.invokeLater (button::doClick);
        JDialog dialog = waitForDialog (JFileChooser.class);
        onEdt (() -> {
            JFileChooser chooser = find (dialog, JFileChooser.class, null);
            chooser.setSelectedFile (file);
            chooser.approveSelection ();
            return null;
        });
        onEdt (() -> null);
    }

    private static JDialog waitForDialog(Class<? extends Component> content) throws Exception {
        for (int i = 0; i < 200; ++i) {
            JDialog dialog = onEdt (() -> {
                for (Window window : Window.getWindows ())
                    if (window instanceof JDialog && window.isShowing () && find ((JDialog) window, content, null) != null)
                        return (JDialog) window;
                return null;
            });
            if (dialog != null)
                return dialog;
            Thread.sleep (50);
        }
        throw new AssertionError ("No dialog with a " + content.getSimpleName () + " was shown");
    }

    /** Every component of the type below the root, in the order of the tree. */
    static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T> ();
        for (Component component : root.getComponents ()) {
            if (type.isInstance (component))
                found.add (type.cast (component));
            if (component instanceof Container)
                found.addAll (findAll ((Container) component, type));
        }
        return found;
    }

    /**
     * The first component of the type below the root; with a text, the first button showing it.
     */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component component : root.getComponents ()) {
            if (type.isInstance (component) && (text == null
                    || (component instanceof AbstractButton && text.equals (((AbstractButton) component).getText ()))))
                return type.cast (component);
            if (component instanceof Container) {
                T found = find ((Container) component, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
