// Stand-in for the host framework's script editor that lets icons pick a script.
package hec.iconlocationset.scripting;

/** A script editor whose chosen script goes to its listeners. */
public interface ScriptingEditor {
    void addSelectScriptListener(SelectScriptListener listener);

    void removeSelectScriptListener(SelectScriptListener listener);

    /** Told which script file was chosen. */
    interface SelectScriptListener {
        void selectScript(String scriptFile);
    }
}
