/*
 * A modal dialog that hosts one SupplementalPanel inside the selector editor, titled from the
 * plugin's message resources.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import hec.gui.SelectorPanelEditor;

import java.awt.Dialog;
import java.awt.Frame;

public class SupplementalEditor extends SelectorPanelEditor {

    private SupplementalPanel _supplementalPanel;

	public SupplementalEditor(Dialog parent, boolean modal) 
    {
		super(parent, modal);
        buildControls();
		pack();
        // setSize after pack replaces the packed size with a fixed 550 by 250 window, which is
        // then centered on the parent.
        setSize(550, 250);
        setLocationRelativeTo(getParent());
	}

	public SupplementalEditor(Frame parent, boolean modal) 
    {
		super(parent, modal);
        buildControls();
		pack();
        setSize(550, 250);
        setLocationRelativeTo(getParent());
	}

    private void buildControls() 
    {
        setTitle(SupplementalPluginI18n.getI18n("Plugin.Supplemental.Editor.Title").getText());

        _supplementalPanel = new SupplementalPanel();
        addPanel(_supplementalPanel);
    }


}
