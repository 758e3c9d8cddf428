/*
 * Accepts only file names that begin with "aqs.". The directory argument is ignored, and the int
 * constructor does nothing.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class AqsFileFilter implements FilenameFilter {
    public AqsFileFilter() {}

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("aqs.");
    }

    public AqsFileFilter(int i) {}
}
