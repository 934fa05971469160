// Stand-in for the host framework's table: a JTable that holds rows of values and edits them.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rma.lang.Modifiable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.UnitsHeaderRenderer;

/**
 * A table that, unless given another model, keeps its data in an {@link RmaTableModel}.
 * It adds per-cell enabling, colours and fonts, typed cell editors, a popup menu with copy,
 * paste, delete and print, and a scroll pane of its own.
 */
public class RmaJTable extends JTable implements Modifiable, FormManagementListener, MouseListener, ActionListener
{
    private final Object _parent;
    private JScrollPane _scrollPane;
    private JPopupMenu _popup;
    private boolean _popupEnabled = true;
    private boolean _editable = true;
    private boolean _enabled = true;
    private boolean _modified;
    private boolean _pasteAddsRows = true;
    private boolean _addRemoveEnabled = true;
    private boolean _alternatingBackground;
    private int _precision = -1;
    private int _unitsSystem;
    private int _clickCountToStart = 1;
    private Color _modifiedForeground = Color.BLUE;
    private final Set<Long> _disabledCells = new HashSet<>();
    private final Set<Integer> _disabledRows = new HashSet<>();
    private final Set<Integer> _disabledColumns = new HashSet<>();
    private final Map<Long, Color> _cellBackgrounds = new HashMap<>();
    private final Map<Long, Color> _cellForegrounds = new HashMap<>();
    private final Map<Long, Font> _cellFonts = new HashMap<>();
    private final Map<Integer, Color> _rowBackgrounds = new HashMap<>();
    private final Map<Integer, Color> _rowForegrounds = new HashMap<>();
    private final Map<Integer, Color> _columnBackgrounds = new HashMap<>();
    private final Map<Long, TableCellEditor> _cellEditors = new HashMap<>();
    private final Map<Integer, Integer> _alignments = new HashMap<>();
    private int _alignment = -1;
    private TimeZone _timeZone = TimeZone.getDefault();
    private final List<TableChangeListener> _changeListeners = new ArrayList<>();
    private final List<CellEditorListener> _editorListeners = new ArrayList<>();
    private JMenuItem _copyItem;
    private JMenuItem _pasteItem;
    private JMenuItem _fillItem;
    private JMenuItem _deleteItem;
    private JMenuItem _printItem;
    private JMenuItem _exportItem;
    private JMenuItem _sumItem;

    public RmaJTable()
    {
        this(null, (Object[]) null);
    }

    public RmaJTable(Object parent)
    {
        this(parent, (Object[]) null);
    }

    public RmaJTable(Object parent, Object[] columnLabels)
    {
        super(new RmaTableModel(columnLabels == null ? null
            : java.util.Arrays.stream(columnLabels).map(String::valueOf).toArray(String[]::new)));
        _parent = parent;
        init();
    }

    public RmaJTable(TableModel model)
    {
        this(null, model);
    }

    public RmaJTable(Object parent, TableModel model)
    {
        super(model);
        _parent = parent;
        init();
    }

    private void init()
    {
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setCellSelectionEnabled(true);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setDefaultRenderer(Object.class, new CellRenderer());
        setDefaultRenderer(Number.class, new CellRenderer());
        setDefaultRenderer(Double.class, new CellRenderer());
        buildPopup();
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                maybePopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                maybePopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                RmaJTable.this.mouseClicked(e);
            }
        });
    }

    /** The window or panel the table was made for. */
    public Object getParentObject()
    {
        return _parent;
    }

    // ---- model and data ----

    private RmaTableModel rmaModel()
    {
        return getModel() instanceof RmaTableModel ? (RmaTableModel) getModel() : null;
    }

    private static long key(int row, int col)
    {
        return ((long) row << 32) | (col & 0xffffffffL);
    }

    public int getNumRows()
    {
        return getRowCount();
    }

    public void setNumRows(int n)
    {
        stopEditing();
        if (rmaModel() != null)
        {
            rmaModel().setNumRows(n);
        }
    }

    public void setNumColumns(int n)
    {
        stopEditing();
        if (rmaModel() != null)
        {
            rmaModel().setNumColumns(n);
        }
    }

    public void setColumnLabels(String[] labels)
    {
        if (rmaModel() != null)
        {
            // new columns drop the selection before the model's listeners hear of them, as the rows may be others now
            clearSelection();
            rmaModel().setColumnNames(labels);
        }
        else
        {
            for (int i = 0; labels != null && i < labels.length && i < getColumnModel().getColumnCount(); i++)
            {
                getColumnModel().getColumn(i).setHeaderValue(labels[i]);
            }
            getTableHeader().repaint();
        }
    }

    public String getColumnLabel(int col)
    {
        return getModel().getColumnName(col);
    }

    public void setColumnParameters(int[] parameters)
    {
        if (rmaModel() != null)
        {
            rmaModel().setColumnParameters(parameters);
        }
    }

    public Object getCell(int row, int col)
    {
        return getModel().getValueAt(row, col);
    }

    public void setCell(Object value, int row, int col)
    {
        getModel().setValueAt(value, row, col);
    }

    /** Replaces the rows; each element of rowData is one row, a list of cell values; a blank row follows them. */
    public void setCells(Vector<?> rowData)
    {
        stopEditing();
        RmaTableModel m = rmaModel();
        if (m == null)
        {
            return;
        }
        m.getDataVector().clear();
        for (Object r : rowData)
        {
            m.getDataVector().add(new Vector<Object>((List<?>) r));
        }
        // and the blank row a new entry is typed into
        m.getDataVector().add(new Vector<Object>());
        m.fireTableDataChanged();
    }

    public Vector<Object> getRow(int row)
    {
        if (rmaModel() != null)
        {
            return rmaModel().getRow(row);
        }
        Vector<Object> v = new Vector<>();
        for (int c = 0; c < getModel().getColumnCount(); c++)
        {
            v.add(getModel().getValueAt(row, c));
        }
        return v;
    }

    public void appendRow(Vector rowData)
    {
        insertRow(rowData, getRowCount());
    }

    public void appendRow(Object[] rowData)
    {
        insertRow(new Vector<>(Arrays.asList(rowData)), getRowCount());
    }

    /** Appends empty rows. */
    public void appendRows(int count)
    {
        RmaTableModel m = rmaModel();
        if (m != null)
        {
            m.setNumRows(m.getRowCount() + Math.max(0, count));
        }
    }

    public void insertRow(Vector rowData, int row)
    {
        stopEditing();
        if (rmaModel() != null)
        {
            rmaModel().insertRow(row, rowData);
        }
    }

    public void insertRow(Object[] rowData, int row)
    {
        insertRow(new Vector<>(Arrays.asList(rowData)), row);
    }

    public void deleteRow(int row)
    {
        stopEditing();
        if (getModel() instanceof RmaTableModelInterface)
        {
            ((RmaTableModelInterface) getModel()).deleteRow(row);
            fireTableChangeEvent(TableUpdateEvent.DELETE_ROW, row, row, 0, getColumnCount() - 1);
        }
    }

    public void removeLastRow()
    {
        if (getRowCount() > 0)
        {
            deleteRow(getRowCount() - 1);
        }
    }

    /** Empties every cell, keeping the rows. */
    public void clear()
    {
        stopEditing();
        if (rmaModel() != null)
        {
            rmaModel().clear();
        }
    }

    /** Removes every row. */
    public void clearAll()
    {
        stopEditing();
        if (rmaModel() != null)
        {
            rmaModel().clearAll();
        }
        _disabledCells.clear();
        _disabledRows.clear();
        _cellEditors.clear();
        clearColors();
    }

    /** Removes every row, whatever kind of model the table has. */
    public void deleteCells()
    {
        stopEditing();
        if (getModel() instanceof AbstractRmaTableModel)
        {
            ((AbstractRmaTableModel) getModel()).clearAll();
        }
        else if (getModel() instanceof DefaultTableModel)
        {
            ((DefaultTableModel) getModel()).setRowCount(0);
        }
        else if (getModel() instanceof RmaTableModelInterface)
        {
            for (int row = getModel().getRowCount() - 1; row >= 0; row--)
            {
                ((RmaTableModelInterface) getModel()).deleteRow(row);
            }
        }
        _disabledCells.clear();
        _disabledRows.clear();
        _cellEditors.clear();
    }

    public void clearPerformed()
    {
        clearAll();
        _modified = false;
    }

    public void addTableModelListener(TableModelListener l)
    {
        getModel().addTableModelListener(l);
    }

    // ---- editing and enabling ----

    private void stopEditing()
    {
        if (isEditing() && getCellEditor() != null && !getCellEditor().stopCellEditing())
        {
            getCellEditor().cancelCellEditing();
        }
    }

    /** Ends the current edit: keeps its value (or drops it when not commit). */
    public boolean commitEdit(boolean commit)
    {
        if (!isEditing() || getCellEditor() == null)
        {
            return true;
        }
        if (commit)
        {
            return getCellEditor().stopCellEditing();
        }
        getCellEditor().cancelCellEditing();
        return true;
    }

    public void setEditable(boolean editable)
    {
        _editable = editable;
    }

    public boolean isEditable()
    {
        return _editable;
    }

    public boolean isCellEnabled(int row, int col)
    {
        int mc = convertColumnIndexToModel(col);
        return !_disabledCells.contains(key(row, mc)) && !_disabledRows.contains(row)
                && !_disabledColumns.contains(mc);
    }

    /** A disabled table is read-only; its rows can still be selected with the mouse. */
    @Override
    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return _enabled && _editable && isCellEnabled(row, column) && super.isCellEditable(row, column);
    }

    public void setCellEnabled(boolean enabled, int row, int col)
    {
        if (enabled)
        {
            _disabledCells.remove(key(row, col));
        }
        else
        {
            _disabledCells.add(key(row, col));
        }
        repaint();
    }

    public void setRowEnabled(boolean enabled, int row)
    {
        if (enabled)
        {
            _disabledRows.remove(row);
        }
        else
        {
            _disabledRows.add(row);
        }
        repaint();
    }

    public void resetRowEnabled()
    {
        _disabledRows.clear();
        repaint();
    }

    public void setColumnEnabled(boolean enabled, int col)
    {
        if (enabled)
        {
            _disabledColumns.remove(col);
        }
        else
        {
            _disabledColumns.add(col);
        }
        repaint();
    }

    public void setColumnsEnabled(boolean enabled, int[] cols)
    {
        for (int c : cols)
        {
            setColumnEnabled(enabled, c);
        }
    }

    public void setAllColumnsEnabled(boolean enabled)
    {
        _disabledColumns.clear();
        _disabledCells.clear();
        if (!enabled)
        {
            for (int c = 0; c < getModel().getColumnCount(); c++)
            {
                _disabledColumns.add(c);
            }
        }
        repaint();
    }

    public int getClickCountToStart()
    {
        return _clickCountToStart;
    }

    public void setClickCountToStart(int count)
    {
        _clickCountToStart = count;
    }

    private TableColumn column(int col)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn tc = getColumnModel().getColumn(i);
            if (tc.getModelIndex() == col)
            {
                return tc;
            }
        }
        return null;
    }

    private void setColumnEditor(int col, TableCellEditor editor)
    {
        TableColumn tc = column(col);
        if (tc != null)
        {
            tc.setCellEditor(editor);
        }
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        TableCellEditor e = _cellEditors.get(key(row, convertColumnIndexToModel(column)));
        return e != null ? e : super.getCellEditor(row, column);
    }

    public void addCellEditorListener(CellEditorListener l)
    {
        _editorListeners.add(l);
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableCellEditor e = getColumnModel().getColumn(i).getCellEditor();
            if (e != null)
            {
                e.removeCellEditorListener(l);
                e.addCellEditorListener(l);
            }
        }
        for (Class<?> c : new Class<?>[] {Object.class, Number.class, Boolean.class})
        {
            TableCellEditor e = getDefaultEditor(c);
            if (e != null)
            {
                e.removeCellEditorListener(l);
                e.addCellEditorListener(l);
            }
        }
    }

    private <T extends TableCellEditor> T listened(T editor)
    {
        for (CellEditorListener l : _editorListeners)
        {
            editor.addCellEditorListener(l);
        }
        if (editor instanceof DefaultCellEditor)
        {
            ((DefaultCellEditor) editor).setClickCountToStart(_clickCountToStart);
        }
        return editor;
    }

    public JCheckBox setCheckBoxCellEditor(int col)
    {
        JCheckBox box = new JCheckBox();
        box.setHorizontalAlignment(SwingConstants.CENTER);
        setColumnEditor(col, listened(new DefaultCellEditor(box)));
        TableColumn tc = column(col);
        if (tc != null)
        {
            tc.setCellRenderer(new CheckRenderer());
        }
        return box;
    }

    /** A text editor whose value is parsed as a double (empty: null). */
    public void setDoubleCellEditor(int col)
    {
        setColumnEditor(col, listened(new NumberEditor(false)));
    }

    public void setDoubleCellEditor(int fromCol, int toCol)
    {
        for (int c = fromCol; c <= toCol; c++)
        {
            setDoubleCellEditor(c);
        }
    }

    /** A double editor for the column, or for all the columns from it on. */
    public void setDoubleCellEditor(int col, boolean andFollowing)
    {
        setDoubleCellEditor(col, andFollowing ? getModel().getColumnCount() - 1 : col);
    }

    /** A double editor for every column. */
    public void setDoubleCellEditor()
    {
        setDoubleCellEditor(true);
    }

    /** A double editor for every column. */
    public void setDoubleCellEditor(boolean all)
    {
        if (all)
        {
            setDoubleCellEditor(0, getModel().getColumnCount() - 1);
        }
    }

    public void setIntegerCellEditor(int col)
    {
        setColumnEditor(col, listened(new NumberEditor(true)));
    }

    /** A text editor that keeps dates ("ddMMMyyyy"); the format is shown as its tool tip. */
    public void setDateCellEditor(int col, String format)
    {
        JTextField f = new JTextField();
        f.setToolTipText(format);
        setColumnEditor(col, listened(new DefaultCellEditor(f)));
    }

    public void setDateCellEditor(int col)
    {
        setDateCellEditor(col, "DDMMMYYYY");
    }

    /** A text editor for 24-hour times ("HHmm"). */
    public void setTimeCellEditor(int col)
    {
        setColumnEditor(col, listened(new DefaultCellEditor(new RmaJ24HourTimeField())));
    }

    public JComboBox setComboBoxEditor(int col, Object[] items)
    {
        JComboBox<Object> box = new JComboBox<>(items == null ? new Object[0] : items);
        setColumnEditor(col, listened(new DefaultCellEditor(box)));
        return box;
    }

    public JComboBox setComboBoxEditor(int col, Vector items)
    {
        return setComboBoxEditor(col, items == null ? new Object[0] : items.toArray());
    }

    /** A combo box editor for one cell. */
    public RmaJComboBox setComboBoxRowEditor(int row, int col, Vector items)
    {
        RmaJComboBox<Object> box = new RmaJComboBox<>(items == null ? new Vector<>() : new Vector<Object>(items));
        _cellEditors.put(key(row, col), listened(new DefaultCellEditor(box)));
        return box;
    }

    public RmaJTextField setTextFieldRowEditor(int row, int col, String text)
    {
        RmaJTextField field = new RmaJTextField(text);
        _cellEditors.put(key(row, col), listened(new DefaultCellEditor(field)));
        return field;
    }

    // ---- look ----

    public void setPrecision(int precision)
    {
        _precision = precision;
        repaint();
    }

    public int getPrecision()
    {
        return _precision;
    }

    public void setDisplayUnitsSystem(int unitsSystem)
    {
        _unitsSystem = unitsSystem;
        repaint();
    }

    public int getDisplayUnitsSystem()
    {
        return _unitsSystem;
    }

    /** The zone the table's times are shown in. */
    public void setTimeZone(TimeZone zone)
    {
        _timeZone = zone;
        repaint();
    }

    public TimeZone getTimeZone()
    {
        return _timeZone;
    }

    public void setHorizontalAlignment(int alignment)
    {
        _alignment = alignment;
        repaint();
    }

    public void setHorizontalAlignment(int alignment, int col)
    {
        _alignments.put(col, alignment);
        repaint();
    }

    public void setAlternatingReportBackground(boolean alternating)
    {
        _alternatingBackground = alternating;
        repaint();
    }

    public MleHeadRenderer setMlHeaderRenderer()
    {
        MleHeadRenderer r = new MleHeadRenderer();
        getTableHeader().setDefaultRenderer(r);
        return r;
    }

    public UnitsHeaderRenderer setUnitsHeaderRenderer()
    {
        UnitsHeaderRenderer r = new UnitsHeaderRenderer();
        getTableHeader().setDefaultRenderer(r);
        return r;
    }

    public void setRowBackground(int row, Color color)
    {
        _rowBackgrounds.put(row, color);
        repaint();
    }

    public void setRowForeground(int row, Color color)
    {
        _rowForegrounds.put(row, color);
        repaint();
    }

    public void setColumnBackground(int col, Color color)
    {
        _columnBackgrounds.put(col, color);
        repaint();
    }

    public void setCellBackground(int row, int col, Color color)
    {
        _cellBackgrounds.put(key(row, col), color);
        repaint();
    }

    public void setCellForeground(int row, int col, Color color)
    {
        _cellForegrounds.put(key(row, col), color);
        repaint();
    }

    public void setCellFont(int row, int col, Font font)
    {
        _cellFonts.put(key(row, col), font);
        repaint();
    }

    public void clearColors()
    {
        _cellBackgrounds.clear();
        _cellForegrounds.clear();
        _rowBackgrounds.clear();
        _rowForegrounds.clear();
        _columnBackgrounds.clear();
        repaint();
    }

    public void clearRowBackgrounds()
    {
        _rowBackgrounds.clear();
        repaint();
    }

    /** The background of the cell (model column): its own, its row's, its column's, or the table's. */
    public Color getCellBackground(int row, int col)
    {
        Color c = _cellBackgrounds.get(key(row, col));
        if (c == null)
        {
            c = _rowBackgrounds.get(row);
        }
        if (c == null)
        {
            c = _columnBackgrounds.get(col);
        }
        if (c == null && _alternatingBackground && row % 2 == 1)
        {
            c = new Color(235, 240, 250);
        }
        return c != null ? c : getBackground();
    }

    public Color getCellForeground(int row, int col)
    {
        Color c = _cellForegrounds.get(key(row, col));
        if (c == null)
        {
            c = _rowForegrounds.get(row);
        }
        return c != null ? c : getForeground();
    }

    public Font getCellFont(int row, int col)
    {
        Font f = _cellFonts.get(key(row, col));
        return f != null ? f : getFont();
    }

    /** The background a disabled cell is drawn with. */
    public Color getDisabledBackground(int row, int col)
    {
        Color c = UIManager.getColor("TextField.inactiveBackground");
        return c != null ? c : new Color(238, 238, 238);
    }

    public Color getModifiedForegroundColor()
    {
        return _modifiedForeground;
    }

    public void setModifiedForegroundColor(Color color)
    {
        _modifiedForeground = color;
    }

    // ---- columns ----

    public void setColumnWidth(int col, int width)
    {
        TableColumn tc = column(col);
        if (tc != null)
        {
            tc.setPreferredWidth(width);
            tc.setWidth(width);
        }
    }

    public int getColumnWidth(int col)
    {
        TableColumn tc = column(col);
        return tc == null ? 0 : tc.getWidth() > 0 ? tc.getWidth() : tc.getPreferredWidth();
    }

    public void setColumnWidths(int[] widths)
    {
        for (int i = 0; widths != null && i < widths.length; i++)
        {
            setColumnWidth(i, widths[i]);
        }
    }

    /** Shows the column at the width, or hides it. */
    public void setColumnVisible(int col, boolean visible, int width)
    {
        TableColumn tc = column(col);
        if (tc == null)
        {
            return;
        }
        if (visible)
        {
            tc.setMinWidth(15);
            tc.setMaxWidth(Integer.MAX_VALUE);
            tc.setPreferredWidth(width);
            tc.setWidth(width);
        }
        else
        {
            tc.setMinWidth(0);
            tc.setMaxWidth(0);
            tc.setPreferredWidth(0);
            tc.setWidth(0);
        }
    }

    /** Sizes each column to its header and data. */
    public void columnSizes()
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn tc = getColumnModel().getColumn(i);
            TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
                    : getTableHeader().getDefaultRenderer();
            int w = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, i)
                    .getPreferredSize().width;
            for (int r = 0; r < getRowCount(); r++)
            {
                Component c = prepareRenderer(getCellRenderer(r, i), r, i);
                w = Math.max(w, c.getPreferredSize().width);
            }
            tc.setPreferredWidth(w + 8);
        }
    }

    public void adjustColumnWidthtoFitData()
    {
        columnSizes();
    }

    /** Sizes the column (model index) to its header and data, plus the margin. */
    public void adjustColumnWidthtoFitData(int col, int margin)
    {
        TableColumn tc = column(col);
        if (tc == null)
        {
            return;
        }
        int view = convertColumnIndexToView(col);
        TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
                : getTableHeader().getDefaultRenderer();
        int w = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, view)
                .getPreferredSize().width;
        for (int r = 0; r < getRowCount(); r++)
        {
            w = Math.max(w, prepareRenderer(getCellRenderer(r, view), r, view).getPreferredSize().width);
        }
        tc.setPreferredWidth(w + 8 + margin);
    }

    // ---- selection ----

    public void setSelectedIndices(int[] rows)
    {
        clearSelection();
        for (int r : rows)
        {
            if (r >= 0 && r < getRowCount())
            {
                addRowSelectionInterval(r, r);
            }
        }
        if (getColumnCount() > 0 && rows.length > 0)
        {
            setColumnSelectionInterval(0, getColumnCount() - 1);
            scrollRectToVisible(getCellRect(rows[0], 0, true));
        }
    }

    public void updateSelection(int row, int col, boolean toggle, boolean extend)
    {
        if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount())
        {
            changeSelection(row, col, toggle, extend);
        }
    }

    // ---- scroll pane, popup, clipboard ----

    public JScrollPane getScrollPane()
    {
        if (_scrollPane == null)
        {
            _scrollPane = new JScrollPane(this);
        }
        return _scrollPane;
    }

    private void buildPopup()
    {
        _popup = new JPopupMenu();
        _copyItem = _popup.add("Copy");
        _copyItem.addActionListener(e -> copy());
        _pasteItem = _popup.add("Paste");
        _pasteItem.addActionListener(e -> paste());
        _fillItem = _popup.add("Fill");
        _fillItem.addActionListener(e -> fill());
        _deleteItem = _popup.add("Delete");
        _deleteItem.addActionListener(e -> clearSelectedCells());
        _popup.addSeparator();
        _sumItem = _popup.add("Sum");
        _sumItem.addActionListener(e -> showSum());
        _exportItem = _popup.add("Export");
        _exportItem.addActionListener(e -> copyAll());
        _printItem = _popup.add("Print");
        _printItem.addActionListener(e -> printData());
    }

    private void maybePopup(MouseEvent e)
    {
        if (e.isPopupTrigger() && _popupEnabled && _popup != null)
        {
            int row = rowAtPoint(e.getPoint());
            int col = columnAtPoint(e.getPoint());
            if (row >= 0 && col >= 0 && !isCellSelected(row, col))
            {
                changeSelection(row, col, false, false);
            }
            _popup.show(this, e.getX(), e.getY());
        }
    }

    /** Called on each click in the table (and in components the table listens to). */
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Does the row or clipboard work a menu item names by its action command: "deleterow",
     * "appendrow", "insertrow", "copy", "paste", "delete", "fill", "print".
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand() == null ? "" : e.getActionCommand().toLowerCase();
        switch (cmd)
        {
            case "deleterow":
            case "deleterows":
                int[] rows = getSelectedRows();
                for (int i = rows.length - 1; i >= 0; i--)
                {
                    deleteRow(rows[i]);
                }
                if (rows.length > 0)
                {
                    setModified(true);
                }
                break;
            case "appendrow":
                appendRows(1);
                setModified(true);
                break;
            case "insertrow":
                insertRow(new Vector<>(), Math.max(0, getSelectedRow()));
                setModified(true);
                break;
            case "copy":
                copy();
                break;
            case "paste":
                paste();
                break;
            case "delete":
            case "cut":
                clearSelectedCells();
                break;
            case "fill":
                fill();
                break;
            case "print":
                printData();
                break;
            default:
                break;
        }
    }

    public JPopupMenu getPopupMenu()
    {
        return _popup;
    }

    public void setPopupMenu(JPopupMenu popup)
    {
        _popup = popup;
    }

    public void setPopupMenuEnabled(boolean enabled)
    {
        _popupEnabled = enabled;
    }

    public void removePopuMenuExportOptions()
    {
        _popup.remove(_exportItem);
    }

    public void removePopuMenuFillOptions()
    {
        _popup.remove(_fillItem);
    }

    public void removePopupMenuPrintOptions()
    {
        _popup.remove(_printItem);
    }

    public void removePopupMenuSumOptions()
    {
        _popup.remove(_sumItem);
    }

    public void setPasteAddsRows(boolean adds)
    {
        _pasteAddsRows = adds;
    }

    public void setAddRemoveEnabled(boolean enabled)
    {
        _addRemoveEnabled = enabled;
    }

    public boolean isAddRemoveEnabled()
    {
        return _addRemoveEnabled;
    }

    /** Copies the selected cells to the clipboard, tab separated. */
    public void copy()
    {
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        if (rows.length == 0 || cols.length == 0)
        {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int r : rows)
        {
            for (int i = 0; i < cols.length; i++)
            {
                if (i > 0)
                {
                    sb.append('\t');
                }
                Object v = getValueAt(r, cols[i]);
                sb.append(v == null ? "" : v);
            }
            sb.append('\n');
        }
        clipboard().setContents(new StringSelection(sb.toString()), null);
        fireTableChangeEvent(TableUpdateEvent.COPY, rows[0], rows[rows.length - 1], cols[0], cols[cols.length - 1]);
    }

    private void copyAll()
    {
        selectAll();
        copy();
    }

    private static Clipboard clipboard()
    {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /** Pastes tab-separated clipboard text at the selected cell. */
    public void paste()
    {
        String text;
        try
        {
            text = (String) clipboard().getData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            return;
        }
        int row0 = Math.max(0, getSelectedRow());
        int col0 = Math.max(0, getSelectedColumn());
        stopEditing();
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++)
        {
            int r = row0 + i;
            if (r >= getRowCount())
            {
                if (!_pasteAddsRows || rmaModel() == null)
                {
                    break;
                }
                appendRows(1);
            }
            String[] cells = lines[i].split("\t", -1);
            for (int j = 0; j < cells.length && col0 + j < getColumnCount(); j++)
            {
                if (isCellEditable(r, col0 + j))
                {
                    setValueAt(cells[j], r, col0 + j);
                }
            }
        }
        setModified(true);
        fireTableChangeEvent(TableUpdateEvent.PASTE, row0, row0 + lines.length - 1, col0, getColumnCount() - 1);
    }

    /** Fills the selected cells with the first selected cell's value. */
    private void fill()
    {
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        if (rows.length == 0 || cols.length == 0)
        {
            return;
        }
        Object v = getValueAt(rows[0], cols[0]);
        for (int r : rows)
        {
            for (int c : cols)
            {
                if (isCellEditable(r, c))
                {
                    setValueAt(v, r, c);
                }
            }
        }
        setModified(true);
    }

    /** Empties the selected editable cells. */
    public void clearSelectedCells()
    {
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        stopEditing();
        for (int r : rows)
        {
            for (int c : cols)
            {
                if (isCellEditable(r, c))
                {
                    setValueAt(null, r, c);
                }
            }
        }
        if (rows.length > 0 && cols.length > 0)
        {
            setModified(true);
            fireTableChangeEvent(TableUpdateEvent.CUT, rows[0], rows[rows.length - 1], cols[0], cols[cols.length - 1]);
        }
    }

    private void showSum()
    {
        double sum = 0;
        for (int r : getSelectedRows())
        {
            for (int c : getSelectedColumns())
            {
                Object v = getValueAt(r, c);
                try
                {
                    sum += v instanceof Number ? ((Number) v).doubleValue()
                            : v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
                }
                catch (NumberFormatException e)
                {
                    // text cells add nothing
                }
            }
        }
        javax.swing.JOptionPane.showMessageDialog(this, "Sum: " + sum);
    }

    public void printData()
    {
        try
        {
            print();
        }
        catch (PrinterException e)
        {
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Print",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    // ---- change listeners and modified flag ----

    public void addTableChangeListener(TableChangeListener l)
    {
        if (l != null && !_changeListeners.contains(l))
        {
            _changeListeners.add(l);
        }
    }

    public void removeTableChangeListener(TableChangeListener l)
    {
        _changeListeners.remove(l);
    }

    /** Tells the table-change listeners of an edit (a TableUpdateEvent reason) of the rows. */
    protected void fireTableChangeEvent(int reason, int firstRow, int lastRow, int firstColumn, int lastColumn)
    {
        TableUpdateEvent e = new TableUpdateEvent(this, reason, firstRow, lastRow);
        for (TableChangeListener l : new ArrayList<>(_changeListeners))
        {
            l.tableDataChanged(e);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // the stored cell, not what the model shows for it (a model may compute what it shows from the cell)
        Vector<Object> cells = rmaModel() == null ? null : rmaModel().getRow(convertRowIndexToModel(row));
        int c = convertColumnIndexToModel(column);
        Object old = rmaModel() == null ? getValueAt(row, column) : cells != null && c < cells.size() ? cells.get(c) : null;
        super.setValueAt(value, row, column);
        if (old == null ? value != null : !old.equals(value))
        {
            setModified(true);
        }
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        if (modified)
        {
            ModifiedSupport.forward(this);
        }
    }

    // ---- rendering ----

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        if (renderer instanceof CellRenderer || renderer instanceof CheckRenderer)
        {
            int mc = convertColumnIndexToModel(column);
            boolean selected = isCellSelected(row, column);
            if (!selected)
            {
                c.setBackground(isCellEnabled(row, column) || !_editable ? getCellBackground(row, mc)
                        : getDisabledBackground(row, mc));
                c.setForeground(getCellForeground(row, mc));
            }
            c.setFont(getCellFont(row, mc));
        }
        return c;
    }

    /** Text cells; numbers right-aligned with the table's precision. */
    private class CellRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int mc = convertColumnIndexToModel(column);
            Integer align = _alignments.get(mc);
            if (align == null)
            {
                align = _alignment >= 0 ? _alignment : value instanceof Number ? RIGHT : LEFT;
            }
            setHorizontalAlignment(align);
            if (value instanceof Number && _precision >= 0)
            {
                DecimalCellRenderer fmt = new DecimalCellRenderer(_precision);
                fmt.getTableCellRendererComponent(table, value, false, false, row, column);
                setText(fmt.getText());
            }
            return this;
        }
    }

    /** Boolean cells as a check box. */
    private static class CheckRenderer extends JCheckBox implements TableCellRenderer
    {
        CheckRenderer()
        {
            setHorizontalAlignment(CENTER);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            setSelected(Boolean.TRUE.equals(value) || (value != null && "true".equalsIgnoreCase(value.toString())));
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setEnabled(table.isCellEditable(row, column));
            return this;
        }
    }

    /** Edits a number: the text is parsed as a Double (or Integer); empty text gives null. */
    private static class NumberEditor extends DefaultCellEditor
    {
        private final boolean _integer;

        NumberEditor(boolean integer)
        {
            super(new JTextField());
            _integer = integer;
            ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Object getCellEditorValue()
        {
            String t = ((JTextField) getComponent()).getText().trim();
            if (t.isEmpty())
            {
                return null;
            }
            try
            {
                return _integer ? (Object) Integer.valueOf(t) : (Object) Double.valueOf(t.replace(",", ""));
            }
            catch (NumberFormatException e)
            {
                return t;
            }
        }

        @Override
        public boolean stopCellEditing()
        {
            Object v = getCellEditorValue();
            if (v instanceof String)
            {
                ((JTextField) getComponent()).selectAll();
                return false;
            }
            return super.stopCellEditing();
        }
    }
}
