/*
 * Scripts window whose title comes from localized resource text. Its script tree is a plain
 * ScriptTreePanel subclass with no overrides.
 */
package hec2.rts.editors;

import com.rma.script.ScriptTreePanel;
import com.rma.script.ScriptsWindow;

import client.RtsI18n;

public class RtsScriptsWindow extends ScriptsWindow
{
    public RtsScriptsWindow()
    {
        super();
        this.setTitle( RtsI18n.getI18n( "ScriptsWindow.Title" ).getText() );
    }

    @Override
    protected ScriptTreePanel createScriptTree()
    {
        return new ScriptTreePanel()
        {
        };
    }
}
