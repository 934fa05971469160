package hec2.rts.plugins.standalone.impl.scripting.editors;

import hec.gui.SelectorPanelEditor;

import hec2.rts.plugins.standalone.impl.scripting.ScriptingPluginI18n;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Used to display the GUI for a ScriptingAlt
 */
public class ScriptingAltEditor extends SelectorPanelEditor {

    private ScriptingPanel _scriptingPanel;

    /** Creates new form <code>ScriptingAltEditor</code>. */
    public ScriptingAltEditor(Dialog parent, boolean model) {
        super(parent, model);

        initialize();
        // not packed first: a packed editor can show at its packed size instead of this one
        setSize(550, 250);
        setLocationRelativeTo(getParent());
    }

    /** Creates new form <code>ScriptingAltEditor</code>.
     * @param parent The parent frame of this editor.
     * @param modal Should it display modally.
     */
    public ScriptingAltEditor(Frame parent, boolean modal) {
        super(parent, modal);

        initialize();

        // not packed first: a packed editor can show at its packed size instead of this one
        setSize(550, 250);
        setLocationRelativeTo(getParent());

    }

    private void initialize() {
        setTitle(ScriptingPluginI18n.getI18n("Plugin.Scripting.Editor.Title").getText());
        _scriptingPanel = new ScriptingPanel();
        addPanel(_scriptingPanel);
    }


}
