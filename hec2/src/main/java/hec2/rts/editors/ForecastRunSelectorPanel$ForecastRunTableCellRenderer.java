package hec2.rts.editors;

import com.rma.model.ManagerProxy;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;

import rma.swing.table.RmaCellRenderer;

/**
 * Shows ensemble forecast runs in italics.
 */
public class ForecastRunSelectorPanel$ForecastRunTableCellRenderer extends RmaCellRenderer
{
    final ForecastRunSelectorPanel panel;

    public ForecastRunSelectorPanel$ForecastRunTableCellRenderer(ForecastRunSelectorPanel panel)
    {
        super();
        this.panel = panel;
    }

    /**
     * Decides from the proxy's class name, with no loadManager call. Only an exact
     * EnsembleForecastRun class name is italicized; subclasses are not.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c = super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);

        if (value instanceof ManagerProxy && c instanceof JLabel)
        {
            ManagerProxy p = (ManagerProxy) value;
            if (EnsembleForecastRun.class.getName().equals(p.getClassName()))
            {
                JLabel label = (JLabel) c;
                Font f = label.getFont();
                // Keeps the family and size and sets the style to italic alone. A bold font
                // therefore loses its bold.
                Font font2 = new Font(f.getName(), Font.ITALIC, f.getSize());
                label.setFont(font2);
            }
        }

        return c;
    }
}
