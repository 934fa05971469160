/*
 * Swing panel that shows a single-selection mapping table above Add and Delete buttons. The
 * constructor must build components before attaching listeners, because the listeners use the
 * buttons and the table created there. The table model comes from createTableModel, which
 * subclasses can override. The header groups columns 0-1 under "Extract Source" and columns 2-3
 * under "Destination". fillForm reloads the model only when it receives a different map instance
 * than last time, while clearForm and saveForm do nothing.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.modellinking.dataexchange.table.ExchangeTimeSeriesTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJButton;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * Generic node editor.
 *
 */
public class BasicNodeEditor extends JPanel implements NodeEditor
{

    private RmaJTable _mappingTable;
    private RmaJButton _addBtn;
    private RmaJButton _deleteBtn;
    private TimeSeriesTableModel _timeSeriesTableModel;
    /**
     * Starts null, so the first fillForm with a non-null map always loads. A null map never loads,
     * because null != null is false.
     */
    private Map <Object, Object> _contextMap = null;

    public BasicNodeEditor()
    {
        buildComponents();
        buildListeners();
    }

    private void buildListeners()
    {
        _addBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                addRowAction();
                // Both buttons flag the table as modified after their action runs, whether or not
                // a row was actually changed.
                _mappingTable.setModified(true);
            }
        });

        _deleteBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteRowAction();
                _mappingTable.setModified(true);
            }
        });
    }

    private void buildComponents()
    {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

        _addBtn = new RmaJButton("Add");

        _deleteBtn = new RmaJButton("Delete");
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(Alignment.TRAILING)
                .addGroup(groupLayout.createSequentialGroup()
                        .addContainerGap(434, Short.MAX_VALUE)
                        .addComponent(_addBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(_deleteBtn)
                        .addContainerGap())
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(_deleteBtn)
                                .addComponent(_addBtn))
                        .addContainerGap())
        );
        // The table is built after the layout because the layout only places the scroll pane; the
        // table goes into that pane's viewport later.
        _mappingTable = new RmaJTable();
        _mappingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This call runs during the base constructor, so an override runs before the subclass's
        // own field initializers.
        _timeSeriesTableModel = createTableModel();
        _mappingTable.setModel(_timeSeriesTableModel);

        // The model must supply at least four columns, since columns 0 to 3 are fetched by index
        // below.
        TableColumnModel cm = _mappingTable.getColumnModel();
        // Replacing the header with a GroupableTableHeader on the same column model is what makes
        // the cast on the next line valid.
        _mappingTable.setTableHeader(new GroupableTableHeader(cm));
        GroupableTableHeader tableHeader = (GroupableTableHeader) _mappingTable.getTableHeader();
        _mappingTable.setPopupMenuEnabled(false);
        ColumnGroup cg = new ColumnGroup(getColumnGroupHeader(0));
        cg.add(cm.getColumn(0));
        cg.add(cm.getColumn(1));
        tableHeader.addColumnGroup(cg);

        cg = new ColumnGroup(getColumnGroupHeader(1));
        cg.add(cm.getColumn(2));
        cg.add(cm.getColumn(3));
        tableHeader.addColumnGroup(cg);

        _timeSeriesTableModel.setColumnModel(_mappingTable.getColumnModel());
        scrollPane.setViewportView(_mappingTable);
        setLayout(groupLayout);

    }

    protected String getColumnGroupHeader(int i)
    {
        String strHeader = "";

        // Any index other than 0 or 1 yields an empty header.
        switch (i)
        {
            case 0:
                strHeader = "Extract Source";
                break;
            case 1:
                strHeader = "Destination";
                break;
        }

        return strHeader;
    }

    //this is created as a separate method so the DssNodeEditor can override it
    protected TimeSeriesTableModel createTableModel()
    {
        return new ExchangeTimeSeriesTableModel();
    }

    private void addRowAction()
    {
        _timeSeriesTableModel.addRow();
        // The table is repainted after the row is added so that the new row shows.
        _mappingTable.repaint();
    }

    private void deleteRowAction()
    {
        // Returns -1 when no row is selected, and that value is passed on to deleteRow as is.
        int iRow = _mappingTable.getSelectedRow();
        _timeSeriesTableModel.deleteRow(iRow);
    }

    @Override
    public JComponent getEditorComponent()
    {
        return this;
    }

    @Override
    public void fillForm(Map <Object, Object> contextMap, LinkedList <Object> selectedPath)
    {
        // only need to fill in form when a new editor is shown, not for every
        // tree node selection
        if (contextMap != _contextMap)
        {
            // Clearing first keeps rows from the previous context out of the new fill.
            _timeSeriesTableModel.clear();

            _timeSeriesTableModel.fillForm(contextMap, selectedPath);

            // The map is stored only after the fill, and the forecast lookup below reads it from
            // this field.
            _contextMap = contextMap;

            Forecast forecast = (Forecast) _contextMap.get("FORECAST");

            // Without a "FORECAST" entry, the model keeps whatever forecast it already had.
            if (forecast != null)
            {
                _timeSeriesTableModel.setForecast(forecast);
            }

            _mappingTable.setModel(_timeSeriesTableModel);
            _mappingTable.repaint();
        }

        // Repaints on every call, even when the reload was skipped.
        repaint();
    }

    @Override
    public void clearForm()
    {
    }

    @Override
    public void saveForm()
    {
    }


    static void invokeAddRow(BasicNodeEditor editor)
    {
        editor.addRowAction();
    }

    static void invokeDeleteRow(BasicNodeEditor editor)
    {
        editor.deleteRowAction();
    }

    static RmaJTable getMappingTable(BasicNodeEditor editor)
    {
        return editor._mappingTable;
    }
}
