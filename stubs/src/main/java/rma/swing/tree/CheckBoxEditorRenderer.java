// Stand-in for the host framework's tree renderer that draws check-box nodes with a check box.
package rma.swing.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Check-box nodes are drawn as {@link #_panel}, which holds {@link #_checkBox} showing the node's
 * text and state; other nodes are drawn as the label this renderer is.
 */
public class CheckBoxEditorRenderer extends DefaultTreeCellRenderer
{
    protected JCheckBox _checkBox = new JCheckBox();
    protected JPanel _panel = new JPanel(new BorderLayout());

    public CheckBoxEditorRenderer()
    {
        super();
        // A renderer not yet in a tree has no font of its own; it starts with the trees' font.
        // (a plain Font: this renderer class drops UI resource fonts).
        java.awt.Font treeFont = javax.swing.UIManager.getFont("Tree.font");
        if (treeFont != null)
        {
            setFont(new java.awt.Font(treeFont.getName(), treeFont.getStyle(), treeFont.getSize()));
        }
        _checkBox.setOpaque(false);
        _panel.setOpaque(true);
        _panel.add(_checkBox, BorderLayout.CENTER);
    }

    public JCheckBox getCheckBox()
    {
        return _checkBox;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (!(value instanceof CheckBoxNode))
        {
            return c;
        }
        _checkBox.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
        _checkBox.setSelected(((CheckBoxNode) value).isSelected());
        _checkBox.setFont(tree.getFont());
        _checkBox.setEnabled(tree.isEnabled());
        _checkBox.setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
        _panel.setBackground(selected ? getBackgroundSelectionColor() : tree.getBackground());
        return _panel;
    }
}
