/*
 * Handles the Rename menu entry. It shows a rename dialog filled with the node's name and
 * description, applies the edited values to the node, and repaints the map after a new name is
 * set.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;

import hec.gui.RenameDlg;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RenameNodeListener implements ActionListener
{
	final IconNode node;
	final IconGlyph glyph;
	final MapPanel panel;
	private final ProjectIconMode owner;
	
	RenameNodeListener( ProjectIconMode owner, IconNode node, IconGlyph glyph, MapPanel panel )
	{
		this.owner = owner;
		this.node = node;
		this.glyph = glyph;
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		RenameDlg renameDlg = new RenameDlg(Browser.getBrowserFrame(), true);
        
		renameDlg.setTitle("Rename Time Series Icon");
        renameDlg.removeFileComponents();
        renameDlg.setName(node.getName());
        renameDlg.setDescription(node.getDescription());
        renameDlg.setHelpCommandVisible(false);
        
        //check for names
        List<IconNode> nodes = glyph.getIconLocationSet().getIconNodes();
        List<String> listLocNames = new ArrayList<String>();
        // Every node whose name equals this node's is left out, so keeping the current name is not
        // reported as a duplicate.
        for (IconNode iconNode: nodes)
        {
            if (!iconNode.getName().equals(node.getName()))
            {
                listLocNames.add(iconNode.getName());
            }
        }
        
        renameDlg.setExistingNames(listLocNames);
        renameDlg.setEmptyNameAllowed(false);
        renameDlg.setShowConfirmMsg(false);
        String name = node.getName();
        String description = node.getDescription();
        
        renameDlg.setVisible(true);
        
        // Cancelling leaves both the name and the description of the node untouched.
        if (renameDlg.getCanceled())
            return;
        
        name = renameDlg.getName();
        description = renameDlg.getDescription();
        
        // An empty or null description leaves the old one in place rather than clearing it.
        if(description!=null && !description.isEmpty())
        {
        	node.setDescription(description);
        }
        
        if(name!=null && !name.isEmpty())
        {
        	node.setName(name);
        	
        	// The panel may be null, in which case the name changes without a repaint.
        	if(panel!=null)
        	{
        		panel.paintMap();
        	}
        }
	}
}
