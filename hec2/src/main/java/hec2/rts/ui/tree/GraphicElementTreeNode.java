/*
 * Tree node that wraps one map graphic element and keeps it as its user object. Its icon is taken
 * from the element once, at construction. Its tooltip comes from the element's description, and
 * its popup menu from the element's edit, input and output actions. Clicking the node selects the
 * element on every map glyph that belongs to the forecast run currently selected in the forecast
 * tab.
 */
package hec2.rts.ui.tree;

import com.rma.client.I18nLookup;
import com.rma.ui.ClickableNode;
import com.rma.ui.IconNode;
import com.rma.ui.ToolTipNode;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.WrapperAction;
import client.RTS;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ForecastRun;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.PopupTreeNode;
import rma.util.RMAIO;

/**
 * A Node that is displayed in the Forecast tree
 */
public class GraphicElementTreeNode extends DefaultMutableTreeNode implements IconNode, PopupTreeNode, ClickableNode, ToolTipNode {

    Icon _icon;

    /**
     * Constructor
     */
    public GraphicElementTreeNode(GraphicElement elem) {
        super(elem);
        // The icon is fetched once here, so later changes to the element's tree icon are not
        // picked up by getIcon.
        _icon = getGraphicElementIcon(elem);
    }

    /**
     * Get the Icon for the tree
     */
    public Icon getIcon() {
        return _icon;
    }

    public GraphicElement getGraphicElement() {
        return (GraphicElement) getUserObject();
    }

    /**
     * Return the PopupMenu for this node.
     */
    public JPopupMenu getPopupMenu() {

        GraphicElement elem = getGraphicElement();

        JPopupMenu popup = new JPopupMenu();

        GraphicElementAction editAct = elem.getEditAction();
        List<GraphicElementAction> inputActions = elem.getInputActions();
        List outputActions = elem.getOutputActions();

        // The edit entry comes first, relabelled with the localized Edit text, and a separator
        // follows it whenever any input or output action exists.
        if (editAct != null) {
            popup.add(new WrapperAction(editAct)).setText(I18nLookup.getI18n("BrowserFrame.EditMenu").getText());
            if ((inputActions != null && inputActions.size() > 0) || (outputActions != null && outputActions.size() > 0)) {
                popup.addSeparator();
            }
        }
        // Input actions are listed only when there are two or more of them.
        if (inputActions != null && inputActions.size() > 1) {
            for (GraphicElementAction action : inputActions) {
                popup.add(new WrapperAction(action));
            }
            if (outputActions != null && outputActions.size() > 0) {
                popup.addSeparator();
            }
        }
        // Each output entry is either an OutputElementGroup, shown as a submenu of its elements,
        // or must itself be an Action, otherwise the cast fails.
        if (outputActions != null) {
            for (int i = 0; i < outputActions.size(); ++i) {
                if (outputActions.get(i) instanceof OutputElementGroup) {
                    OutputElementGroup group = (OutputElementGroup) outputActions.get(i);
                    JMenu menu = new JMenu(group.getLabel());
                    popup.add(menu);
                    List groupList = group.getOutputElements();
                    for (int ii = 0; ii < groupList.size(); ++ii) {
                        menu.add(new WrapperAction((Action) groupList.get(ii)));
                    }
                } else {
                    popup.add(new WrapperAction((Action) outputActions.get(i)));
                }
            }
        }

        return popup;
    }

    public Icon getGraphicElementIcon(GraphicElement elem) {
        return elem.getTreeIcon();
    }

    @Override
    public void singleClicked() {
        // Needs both a selected forecast run and its map glyphs and does nothing if either is
        // missing; otherwise each glyph's selection is replaced by this element alone.
        ForecastRun run = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
        if (run == null) { return;}
        List glyphs = RTS.getBrowserFrame().getMapGlyphsForManager(run);
        if (glyphs == null) {return;}
        GraphicElement elem = getGraphicElement();
        for (int i = 0; i < glyphs.size(); i++) {
            ((ForecastRunGlyph)glyphs.get(i)).clearSelection();
            ((ForecastRunGlyph)glyphs.get(i)).addToSelection(elem);
        }
    }

    @Override
    public void doubleClicked() {
        singleClicked();
        scrollToGraphicElement();
    }

    private void scrollToGraphicElement() {
        System.out.println("scrollWindowToShowGraphicElement TODO implement me");
    }

    /**
     * Returns the description converted to HTML, or null when the element has none.
     */
    public String getToolTipText(MouseEvent e) {
        GraphicElement elem = getGraphicElement();
        String desc = elem.getDescription();
        if (desc != null) return RMAIO.toHtmlString(desc);

        return null;
    }
}
