package txf.express.util;

import java.io.File;

public class FileUtility {

    /**
     * Puts the format's suffix in place of the file's own, or adds it where the name has none. A
     * name whose only dot is first, such as ".txf", counts as having none.
     */
    public static File changeSuffix(File file, FileFormat format) {
        String name = file.getName ();
        int ind = name.lastIndexOf ('.');
        if (ind > 0)
            name = name.substring (0, ind);
        return new File (file.getParentFile (), name + "." + format.getSuffix ());
    }
}
