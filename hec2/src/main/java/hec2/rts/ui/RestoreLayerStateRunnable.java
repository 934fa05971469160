/*
 * Restores the icon combobox panel's value and layer selections from an XML settings element. It
 * first resets the type to "Default" and clears the values-set array. It then walks the
 * ActiveValues children to match saved values, and finally walks the ActiveLayers children to
 * apply each layer's flag.
 */
package hec2.rts.ui;

import com.rma.util.XMLUtilities;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import rma.swing.list.RmaListModel;

class RestoreLayerStateRunnable implements Runnable {
    final Element settings;
    final RtsIconComboboxPanel panel;

    RestoreLayerStateRunnable(RtsIconComboboxPanel panel, Element settings) {
        this.panel = panel;
        this.settings = settings;
    }

    public void run() {
        RtsIconComboboxPanel.applySelectedType(this.panel, "Default");
        Arrays.fill(RtsIconComboboxPanel.getValuesSet(this.panel), false);

        Element root = this.settings.getChild("ActiveValues");
        if (root != null) {
            List list = root.getChildren();
            RmaListModel model = (RmaListModel)RtsIconComboboxPanel.getValuesCombo(this.panel).getModel();
            final int n = model.getSize();
            for (int j = 0; j < list.size(); j++) {
                Element element = (Element)list.get(j);
                String layerName = element.getAttributeValue("name");
                // A missing selected attribute counts as true, so an element carrying only a name
                // asks for that entry to be selected.
                boolean flag = XMLUtilities.getAttributeValueAsBoolean(element, "selected", true);
                for (int i = 0; i < model.size(); i++) {
                    // Names match case-insensitively, and the break stops at the first match.
                    if (layerName.equalsIgnoreCase(RtsIconComboboxPanel.getValues(this.panel)[i])) {
                        // setValueSelected runs only when the stored flag differs from the current
                        // one, e.g. stored true against current false.
                        if (RtsIconComboboxPanel.getValuesFlags(this.panel)[i] != flag)
                            this.panel.setValueSelected(layerName);
                        break;
                    }
                }
            }
        }

        // Layers need no comparison: applyLayerSelected gets the name and flag of every listed
        // layer.
        root = this.settings.getChild("ActiveLayers");
        if (root != null) {
            List list = root.getChildren();
            RmaListModel model = (RmaListModel)RtsIconComboboxPanel.getLayersComboView(this.panel).getModel();
            final int n = model.getSize();
            for (int j = 0; j < list.size(); j++) {
                Element element = (Element)list.get(j);
                String layerName = element.getAttributeValue("name");
                boolean flag = XMLUtilities.getAttributeValueAsBoolean(element, "selected", true);
                RtsIconComboboxPanel.applyLayerSelected(this.panel, layerName, flag);
            }
        }
    }
}
