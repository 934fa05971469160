package hec2.rts.editors;

import hec.gui.NameDialog;

import java.awt.Frame;

public class NameEntryDialog extends NameDialog
{
    /**
     * Forwards the arguments unchanged and passes 0 as the fourth NameDialog argument.
     */
    public NameEntryDialog( Frame parent, String nameField, boolean modal )
    {
        super( parent, nameField, modal, 0 );
    }

}
