/*
 * Wraps a forecast file for the restore-forecast dialog. Its display text is the name of the
 * file's parent folder, not the file name.
 */
package hec2.rts.editors;

import java.io.File;

public class ForecastFileItem {
        private File file;
        private String folderName;
        final RestoreForecastDialog dialog;
 
        ForecastFileItem(RestoreForecastDialog dialog, File f)
        {
            this.dialog = dialog;
                file = f;
                // Computed once here, so a file with no parent folder makes the constructor throw.
                folderName = file.getParentFile().getName();
        }
 
        public File getFile() {
                return file;
        }
 
        @Override
        public String toString() {
                return folderName;
        }
}
