package hec2.rts.ui;

import com.rma.ui.IconNode;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import rma.swing.tree.CheckBoxEditorRenderer;

/**
 * Cell renderer for the models tree
 *
 */
class ForecastModelsTreeRenderer extends CheckBoxEditorRenderer {
    private Font _normalFont;
    private Font _boldFont;
    private Font _normalItalicFont;
    private Font _boldItalicFont;
    private ForecastRun _displayedRun;
    private Border _activeBorder;
    private final ForecastModelsPanel forecastPanel;

    public ForecastModelsTreeRenderer( ForecastModelsPanel panel )
    {
        super();
        forecastPanel = panel;
        _normalFont = getFont();
        // The three styled variants are one point larger than the base font, which keeps its
        // original size.
        _boldFont = new Font(_normalFont.getName(), Font.BOLD, _normalFont.getSize() + 1);
        _normalItalicFont = new Font(_normalFont.getName(), Font.ITALIC, _normalFont.getSize() + 1);
        // Font.BOLD and Font.ITALIC are separate bits, so adding them gives the bold-italic style.
        _boldItalicFont = new Font(_normalFont.getName(), Font.BOLD + Font.ITALIC, _normalFont.getSize() + 1);
        _activeBorder = new LineBorder(Color.black, 2);
    }


    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
    {
        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if( (value instanceof IconNode) && (comp instanceof JLabel) )
        {
            IconNode node = (IconNode)value;
            ((JLabel)comp).setIcon(node.getIcon());
        }
        if( value instanceof ForecastRunTreeNode )
        {
            ForecastRunTreeNode frNode = (ForecastRunTreeNode)value;
            applyRunFont(frNode);
            // The renderer component is reused for every row, so the border must be cleared on
            // inactive runs. Otherwise it would leak onto other nodes.
            if( frNode.isActive() )
            {
                _panel.setBorder(_activeBorder);
            }
            else
            {
                _panel.setBorder(null);
            }
        }
        if( value instanceof ModelAlternativeTreeNode )
        {
            ModelAlternativeTreeNode maNode = (ModelAlternativeTreeNode)value;
            Color nodeBckg = maNode.getBackground();
            // The node colour is skipped when the node is selected so the selection highlight
            // stays visible. Opacity is reset in both cases because the component is reused.
            if( (nodeBckg != null) && !sel )
            {
                comp.setBackground(nodeBckg);
                ((JLabel)comp).setOpaque(true);
            }
            else
            {
                ((JLabel)comp).setOpaque(false);
            }
        }
        return comp;
    }

    
    /**
     * Set the text font and style to reflect the type of run and whether it is 
     * the same run displayed in the worksheet panel
     * @param frNode - node for the forecast run
     */
    private void applyRunFont( ForecastRunTreeNode frNode )
    {
        ForecastRun forecastRun = frNode.getForecastRun();
        
        boolean isEnsemble = forecastRun instanceof EnsembleForecastRun;
        Font nodeFont = _normalFont;
        // Compared by identity. The displayed run is bold, ensemble runs are italic, and an
        // ensemble that is displayed is both.
        if( forecastRun == _displayedRun )
        {
            if( isEnsemble )
                nodeFont = _boldItalicFont;
            else
                nodeFont = _boldFont;
        }
        else
        {
            if( isEnsemble )
                nodeFont = _normalItalicFont;
            else
                nodeFont = _normalFont;
        }
        
        // The font goes on the check box, not on the component returned to the tree.
        getCheckBox().setFont(nodeFont);
    }


    /**
     * Set the currently displayed forecast run and appropriately update the 
     * tree display. The current run is shown as either Bold or BoldItalic font style,
     * dependending on whether it is an ensemble. Previous displayed run's font will 
     * be reset.
     * @param forecastRun - current displayed run
     */
    public void setDisplayedRun( ForecastRun forecastRun )
    {
        // Once the new run is set, the previous run's node is refreshed so it loses its bold
        // style. Then the new run's node is refreshed to gain it.
        ForecastRun previousRun = _displayedRun;
        
        // Set new displayed run
        _displayedRun = forecastRun;
        
        refreshNodeForRun(previousRun);
        refreshNodeForRun(_displayedRun);
    }
    
    
    private void refreshNodeForRun( ForecastRun run )
    {
        // A null run means no run was or will be displayed, so there is nothing to repaint.
        if( run != null )
        {
            // update the run's node, so it will be rendered with the current font
            ForecastRunTreeNode nodeToRefresh = ForecastModelsPanel.getModelsTree(forecastPanel).getNodeForRun(run); 
            // A run with no node in the tree is ignored.
            if( nodeToRefresh != null )
                ForecastModelsPanel.getTreeModel(forecastPanel).nodeChanged(nodeToRefresh);
        }
    }
}
