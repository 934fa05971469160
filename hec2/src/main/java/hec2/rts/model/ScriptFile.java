/*
 * Holds one script path, shows it by its file name without extension, and compares instances by
 * path through RMAIO.pathsEqual, with a hash built from a normalized form of the path.
 */
package hec2.rts.model;

import java.util.Locale;

import rma.util.RMAIO;

public class ScriptFile {
    private String scriptPath;

    public ScriptFile(String script) {
        this.scriptPath = script;
    }

    public String getScript() {
        return scriptPath;
    }

    @Override
    public String toString() {
        // Shows only the file name without its extension.
        return RMAIO.getFileNameNoExtension(scriptPath);
    }

    public String getScriptFilename() {
        return scriptPath;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ScriptFile) {
            // Paths are compared with RMAIO.pathsEqual, not plain string equality.
            return RMAIO.pathsEqual(this.scriptPath, ((ScriptFile) object).scriptPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Backslashes become forward slashes and case is folded with Locale.ROOT, so "Dir\Run.py"
        // and "dir/run.py" hash alike; a null path throws NullPointerException here.
        return this.scriptPath.replace('\\', '/').toLowerCase(Locale.ROOT).hashCode();
    }
}
