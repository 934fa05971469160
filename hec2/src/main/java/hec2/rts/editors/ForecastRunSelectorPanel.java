/*
 * Shows a checkbox table of the project's forecast runs and reads back which are checked. Each row
 * holds a checked flag, the run's ManagerProxy and its description, and the proxy in column 1 is
 * what other methods load runs from and match names against. fillPanel and
 * setSelectedForecastRunNames rebuild the rows from the current Watershed before marking them,
 * while fillPanelFrom builds them from one Forecast. With no parent editor, fillPanel and
 * savePanel read and write the watershed's selected run names.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.editors.PanelEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

/**
 Panel editor used to select particular forecast runs.
 */
public class ForecastRunSelectorPanel extends AbstractEditorPanel
{
    private String _title;
    private RmaJTable _runTable;
    /**
     * When null, the panel stores the run selection on the Watershed itself.
     */
    private PanelEditor _parent;
    private Forecast _forecast;
    /**
     * Created once in buildControls and returned for every non-checkbox column.
     */
    private ForecastRunTableCellRenderer _cellRenderer;

    public ForecastRunSelectorPanel(PanelEditor parent)
    {
        super(new GridBagLayout());
        _parent = parent;
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        _title = RtsI18n.getI18n("ForecastRunSelector.Title").getText();

        String[] cheaders =
        {
            RtsI18n.getI18n("ForecastRunSelector.Table.Selected").getText(),
            RtsI18n.getI18n("ForecastRunSelector.Table.Name").getText(),
            RtsI18n.getI18n("ForecastRunSelector.Table.Description").getText()
        };

        _cellRenderer = new ForecastRunTableCellRenderer(this);

        _runTable = new RmaJTable(this, cheaders)
        {
            // Only the checkbox column can be edited, so names and descriptions stay read-only.
            public boolean isCellEditable(int row, int col)
            {
                return col == 0;
            }

            // For the name column, the tooltip loads the run and lists each model alternative as
            // "program : name". A "<br>" goes before every entry after the first index. Other
            // cells fall back to the table's normal tooltip.
            public String getToolTipText(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                if (row > -1)
                {
                    int col = columnAtPoint(e.getPoint());
                    if (col == 1)
                    {
                        Object value = getValueAt(row, col);
                        if (value instanceof ManagerProxy)
                        {
                            ManagerProxy p = (ManagerProxy) value;
                            ForecastRun fr = (ForecastRun) p.loadManager();
                            if (fr != null)
                            {
                                StringBuilder sb = new StringBuilder();
                                List modelAlternatives = fr.getModelAlternatives();
                                sb.append("<html>");
                                for (int i = 0; i < modelAlternatives.size(); i++)
                                {
                                    ModelAlternative ma = (ModelAlternative) modelAlternatives.get(i);
                                    if (ma != null)
                                    {
                                        if (i > 0)
                                        {
                                            sb.append("<br>");
                                        }
                                        sb.append(ma.getProgram());
                                        sb.append(" : ");
                                        sb.append(ma.getName());
                                    }
                                }
                                return sb.toString();
                            }
                        }
                    }
                }
                return super.getToolTipText(e);
            }

            public TableCellRenderer getCellRenderer(int row, int column)
            {
                // Columns 1 and 2 use the shared run renderer, which italicises ensemble runs.
                // Column 0 keeps the default checkbox rendering.
                if (column > 0)
                {
                    return getRunCellRenderer(ForecastRunSelectorPanel.this);
                }
                else
                {
                    return super.getCellRenderer(row, column);
                }
            }
        };

        int widths[] =
        {
            75, 193, 193
        };
        _runTable.setColumnWidths(widths);

        _runTable.setCheckBoxCellEditor(0);
        // Extra height over the default row height leaves room for the checkbox editor.
        _runTable.setRowHeight(_runTable.getRowHeight() + 5);

        // no add and remove buttons inside the panel
        _runTable.setAddRemoveEnabled(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_runTable.getScrollPane(), gbc);
    }

    protected void addListeners()
    {
    }

    public String getTabname()
    {
        return _title;
    }

    /**
     * Rows are rebuilt first, so they start checked from the watershed's selection. For a Forecast
     * with run names, those runs are checked as well, and the method returns before
     * setModified(false). A non-Forecast object returns right after the rebuild, also before
     * setModified(false).
     */
    public void fillPanel(NamedType object)
    {
        refreshRunTable();

        if (!(object instanceof Forecast))
        {
            return;
        }

        _forecast = (Forecast) object;
        if (_forecast != null)
        {
            List forecastRunNames = _forecast.getForecastRunNames();
            if (forecastRunNames != null && !forecastRunNames.isEmpty())
            {
                selectRuns(forecastRunNames);
                return;
            }
        }

        // The forecast has no run names, so the watershed's selection is applied again, but only
        // when no parent editor owns the panel.
        if (_parent == null)
        {
            Watershed w = (Watershed) Browser.getBrowserFrame().getCurrentProject();
            selectRuns(w.getSelectedForecastRunNames());
        }
        setModified(false);
    }

    /**
     * Only checks boxes and never clears them, so it adds to whatever the rows already show. Each
     * name marks the first row whose proxy has that name. Names with no row are skipped, and a
     * null list does nothing.
     */
    private void selectRuns(List<String> runNames)
    {
        if (runNames == null)
        {
            return;
        }

        int rows = _runTable.getRowCount();

        for (int i = 0; i < runNames.size(); i++)
        {
            String forecastRunName = runNames.get(i);
            for (int j = 0; j < rows; j++)
            {
                ManagerProxy mp = (ManagerProxy) _runTable.getValueAt(j, 1);
                String s = mp.getName();
                if (forecastRunName.equals(s))
                {
                    _runTable.setValueAt(true, j, 0);
                    break;
                }
            }
        }
    }

    /**
     * Builds one row per ForecastRun proxy in the current Watershed. The selected-names list is
     * walked with size(), so it must be non-null. Example: runs A, B and C with selection [B] give
     * checks false, true, false. A lone run is always checked, whatever the selection says.
     */
    private void refreshRunTable()
    {
        // first clear any rows
         _runTable.deleteCells();

        Watershed w = (Watershed) Browser.getBrowserFrame().getCurrentProject();
        List selectedRunNames = w.getSelectedForecastRunNames();

        List runs = w.getManagerProxyListForType(ForecastRun.class);

        for (int i = 0; i < runs.size(); i++)
        {
            Vector row = new Vector(3);
            if (runs.size() != 1)
            {
                Boolean selected = false;
                for (int k = 0; k < selectedRunNames.size(); k++)
                {
                    if (Objects.equals(((ManagerProxy) runs.get(i)).getName(), selectedRunNames.get(k)))
                    {
                        row.add(true);
                        selected = true;
                        break;
                    }
                }
                if (!selected)
                {
                    row.add(false);
                }
            }
            else
            {
                row.add(true);
            }

            row.add(runs.get(i));
            row.add(((ManagerProxy) runs.get(i)).getDescription());
            _runTable.appendRow(row);
        }
    }

    /**
     * Collects the names of the checked runs in table order. The watershed is updated only when
     * there is no parent editor, and the method always returns true.
     */
    public boolean savePanel(NamedType object)
    {
        List selected = getSelectedForecastRuns();

        List<String> runNames = new ArrayList<String>(selected.size());
        for (int i = 0; i < selected.size(); i++)
        {
            String Name = ((ForecastRun) selected.get(i)).getName();
            runNames.add(Name);
        }

        if (_parent == null)
        {
            Watershed w = (Watershed) Browser.getBrowserFrame().getCurrentProject();
            w.setSelectedForecastRunNames(runNames);
        }
        return true;
    }

    /**
     * Gets the list of selected ForecastRun objects.
     */
    public List<ForecastRun> getSelectedForecastRuns()
    {
        // A cell counts as checked only when its value's toString() is "true", ignoring case. Each
        // checked run is loaded from its proxy.
        int rows = _runTable.getRowCount();

        List retval = new ArrayList();
        for (int i = 0; i < rows; i++)
        {
            boolean b = Boolean.parseBoolean(_runTable.getValueAt(i, 0).toString());
            if (b)
            {
                ManagerProxy p = (ManagerProxy) _runTable.getValueAt(i, 1);
                ForecastRun run = (ForecastRun) p.loadManager();
                retval.add(run);
            }
        }
        return retval;
    }

    /**
     * Checks all Model Alternatives that are selected for missing plugins. If
     * any are found, they are reported to the user.
     *
     * @return true if all selected Runs plugins were not missing, otherwise an
     * error message listing the missing plugins is reported to the user.
     */
    public boolean areSelectedForecastRunsValid()
    {
        // Stops at the first checked run with a missing plugin, so the user sees at most one
        // message per call.
        int rows = _runTable.getRowCount();

        for (int i = 0; i < rows; i++)
        {
            boolean b = Boolean.parseBoolean(_runTable.getValueAt(i, 0).toString());
            if (b)
            {
                ManagerProxy p = (ManagerProxy) _runTable.getValueAt(i, 1);
                ForecastRun run = (ForecastRun) p.loadManager();
                List modelAlternatives = run.getModelAlternatives();
                if (!checkPlugins(run.getName(), modelAlternatives))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the list of ModelAlternative objects for missing plugins. If any
     * are found, they are reported to the user.
     *
     * @param forecastRunName - The Forecast Run name associated with the
     * ModelAlternative objects.
     * @param modelAlternatives - List containing ModelAlternative objects to
     * check for missing plugins.
     *
     * @return returns true if no plugins are missing, otherwise an error
     * message listing the missing plugins is reported to the user.
     */
    private boolean checkPlugins(String forecastRunName, List<ModelAlternative> modelAlternatives)
    {
        // Null alternatives are skipped. A program missing for two alternatives is listed twice.
        List missingPluginsList = new ArrayList();
        for (int i = 0; i < modelAlternatives.size(); i++)
        {
            ModelAlternative modelAlternative = modelAlternatives.get(i);
            if (modelAlternative != null)
            {
                String program = modelAlternative.getProgram();
                if (RtsPluginManager.getPlugin(program) == null)
                {
                    missingPluginsList.add(program);
                }
            }
        }

        if (!missingPluginsList.isEmpty())
        {
            // List.toString() gives "[A, B]", and stripping the brackets leaves "A, B" for the
            // message.
            String s = missingPluginsList.toString();

            // remove the brackets
            s = RMAIO.removeChar(s, '[');
            s = RMAIO.removeChar(s, ']');

            String msg = RtsI18n.getI18n("ForecastRunSelector.Msg.MissingPlugin").format(new Object[]
            {
                forecastRunName, s
            });
            String title = RtsI18n.getI18n("ForecastRunSelector.Msg.MissingPlugin.Title").getText();
            // Parents the dialog to the window holding the panel, so it centres over that window.
            Window w = SwingUtilities.windowForComponent(this);
            JOptionPane.showMessageDialog(w, msg, title, JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Utility routine to fill the panel based on a forecast.
     */
    public void fillPanelFrom(Forecast f)
    {
        // first clear any rows
        _runTable.deleteCells();

        Project p = Project.getCurrentProject();

        List runs = f.getForecastRuns();
        for (int i = 0; i < runs.size(); i++)
        {
            ManagerProxy mp = p.getManagerProxy(((ForecastRun) runs.get(i)).getName(), ForecastRun.class);

            if (mp != null)
            {
                Vector row = new Vector(3);
                row.add(true);
                row.add(mp);
                row.add(mp.getDescription());
                _runTable.appendRow(row);
            }
        }

        List<String> runNames = new ArrayList<String>(runs.size());
        for (int i = 0; i < runs.size(); i++)
        {
            String forecastRunName = ((ForecastRun) runs.get(i)).getName();
            runNames.add(forecastRunName);
        }
    }

    /**
     * Rebuilds the rows, then sets every checkbox to exactly whether its name is in the list. This
     * clears the checks refreshRunTable applied, unlike selectRuns, which only adds.
     */
    public void setSelectedForecastRunNames(List<String> runNames)
    {
        refreshRunTable();

        int rows = _runTable.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            Object runName = ((ManagerProxy) _runTable.getValueAt(i, 1)).getName();
            boolean isSelected = runNames.contains(runName);
            _runTable.setValueAt(isSelected, i, 0);
        }
    }

    /**
     * Static accessor that lets the anonymous table subclass reach the shared renderer.
     */
    static ForecastRunTableCellRenderer getRunCellRenderer(ForecastRunSelectorPanel panel)
    {
        return panel._cellRenderer;
    }

    /**
     * Shows ensemble forecast runs in italics.
     */
    public static class ForecastRunTableCellRenderer extends RmaCellRenderer
    {
        final ForecastRunSelectorPanel panel;

        public ForecastRunTableCellRenderer(ForecastRunSelectorPanel panel)
        {
            super();
            this.panel = panel;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component c = super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // Only ManagerProxy values are checked, so description strings in column 2 never turn
            // italic. A run is ensemble when its proxy's class name equals EnsembleForecastRun's
            // fully qualified name.
            if (value instanceof ManagerProxy && c instanceof JLabel)
            {
                ManagerProxy p = (ManagerProxy) value;
                if (EnsembleForecastRun.class.getName().equals(p.getClassName()))
                {
                    JLabel label = (JLabel) c;
                    Font f = label.getFont();
                    Font font2 = new Font(f.getName(), Font.ITALIC, f.getSize());
                    label.setFont(font2);
                }
            }

            return c;
        }
    }
}
