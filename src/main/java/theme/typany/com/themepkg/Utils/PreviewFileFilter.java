package theme.typany.com.themepkg.Utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the theme's preview among the files of its lib folder.
 */
final class PreviewFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().contains("preview");
    }
}
