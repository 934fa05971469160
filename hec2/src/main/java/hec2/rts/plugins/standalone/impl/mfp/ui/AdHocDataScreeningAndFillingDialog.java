/*
 * Shows a hidden dialog with four tabs (forecast and observed precipitation and temperature). Each
 * tab holds a four-column table whose last two columns are button cells that open screening or
 * filling dialogs. The constructor builds the layout first. Then fillForm gives each table its own
 * DataScreeningAndFillingDialogModel and seeds row 0 with the pathname and transformation set,
 * read from the editor's precipitation and temperature panels and from the alternative. Tabs the
 * alternative does not use are disabled. Each panel name doubles as a type string: getSelectedType
 * returns the selected tab's panel name, and the button editors pass it to the dialog they open.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec2.rts.plugins.standalone.impl.mfp.model.DataScreeningAndFillingDialogModel;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTemperatureType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataCalculator;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;

/**
 * Tables and panels are paired one-to-one per data type. The same type string names the panel, the
 * tab and the table model.
 */
public class AdHocDataScreeningAndFillingDialog extends RmaJDialog
{
        private JTabbedPane _tabbedPane;
        private JPanel _fcstPrecipPanel = new JPanel();
        private JPanel _fcstTempPanel = new JPanel();
        private JPanel _obsTempPanel = new JPanel();
        private JPanel _obsPrecipPanel = new JPanel();
        private RmaJTable _fcstPrecipEntriesTable = new RmaJTable();
        private RmaJTable _fcstTempEntriesTable = new RmaJTable();
        private RmaJTable _obsPrecipEntriesTable = new RmaJTable();
        private RmaJTable _obsTempEntriesTable = new RmaJTable();
        /**
         * FILL_DATA and SCREEN_DATA are also the labels ButtonEditor.getLabel returns, so the
         * renderer text and the editor text agree.
         */
        public static final String FILL_DATA= "Fill Data";
        public static final String DATA_SCREENED = "Screened";
        public static final String DATA_NOT_SCREENED = "Not Screened";
        public static final String SCREEN_DATA = "Screen Data";
        private MfpAlternativeEditor _editor;
        /**
         * Package-private so ButtonEditor can hand this same calculator to every MissingDataDialog
         * it opens. It is created once per dialog from the editor's alternative.
         */
        MissingDataCalculator _mdc;

        /**
         * Order matters here. The calculator is created before any button can be pressed, and
         * buildControls must finish before fillForm writes into the tables and tab states.
         */
        public AdHocDataScreeningAndFillingDialog(MfpAlternativeEditor editor, boolean modal)
        {
            super(editor);
            setTitle("Ad Hoc Data Screening and Filling");
            _editor = editor;
            _mdc = new MissingDataCalculator(editor.getAlternative());
            buildControls();
            fillForm();
            setModal(modal);
        }

        private void buildControls()
        {
            // Replaces the title set in the constructor, so this is the title the dialog actually
            // shows.
            setTitle("Ad Hoc Data Screening and Filling Dialog");
            getContentPane().setLayout(new GridBagLayout());

            setSize(500, 300);
            setLocation();
            // The dialog stays hidden after construction; the caller decides when to show it.
            setVisible(false);
            _fcstPrecipPanel.setLayout(new GridBagLayout());
            _fcstTempPanel.setLayout(new GridBagLayout());
            _obsPrecipPanel.setLayout(new GridBagLayout());
            _obsTempPanel.setLayout(new GridBagLayout());
            _tabbedPane = new RmaJTabbedPane();
            getContentPane().add(_tabbedPane, new RmaGridBagConstraints(0,0,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                       RmaInsets.insets(5,5,5,5),0,0));
            // The order of these addTab calls fixes the indexes used in fillForm: 0 forecast
            // precipitation, 1 observed precipitation, 2 forecast temperature, 3 observed
            // temperature.
            _tabbedPane.addTab("Fcst Precip", _fcstPrecipPanel);
            _tabbedPane.addTab("Obs Precip", _obsPrecipPanel);
            _tabbedPane.addTab("Fcst Temp", _fcstTempPanel);
            _tabbedPane.addTab("Obs Temp", _obsTempPanel);

            _fcstPrecipPanel.add(_fcstPrecipEntriesTable.getScrollPane(), new RmaGridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                                          RmaInsets.insets(10,10,10,10),0,4));
            // The panel name must equal the type string given to this table's model in fillForm,
            // because getSelectedType returns it as the type passed to the screening and filling
            // dialogs.
            _fcstPrecipPanel.setName("Fcst Precip");
            _fcstPrecipEntriesTable.setRowHeight(25);

            _fcstTempPanel.add(_fcstTempEntriesTable.getScrollPane(), new RmaGridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                                          RmaInsets.insets(10,10,10,10),0,4));
            _fcstTempPanel.setName("Fcst Temp");
            _fcstTempEntriesTable.setRowHeight(25);

            _obsPrecipPanel.add(_obsPrecipEntriesTable.getScrollPane(), new RmaGridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                                          RmaInsets.insets(10,10,10,10),0,4));
            _obsPrecipPanel.setName("Obs Precip");
            _obsPrecipEntriesTable.setRowHeight(25);

            _obsTempPanel.add(_obsTempEntriesTable.getScrollPane(), new RmaGridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                                          RmaInsets.insets(10,10,10,10),0,4));
            _obsTempPanel.setName("Obs Temp");
            _obsTempEntriesTable.setRowHeight(25);
        }

        /**
         * This method is called to setup the form.
         */
        private void fillForm()
        {
            // Each table gets its own model, built with the same type string as its panel name and
            // with this dialog passed in.
            _fcstPrecipEntriesTable.setModel(new DataScreeningAndFillingDialogModel(_editor, _editor.getAlternative(), "Fcst Precip", this));
            _fcstTempEntriesTable.setModel(new DataScreeningAndFillingDialogModel(_editor, _editor.getAlternative(), "Fcst Temp", this));
            _obsPrecipEntriesTable.setModel(new DataScreeningAndFillingDialogModel(_editor, _editor.getAlternative(), "Obs Precip", this));
            _obsTempEntriesTable.setModel(new DataScreeningAndFillingDialogModel(_editor, _editor.getAlternative(), "Obs Temp", this));
            // Column labels, button editors and disabled columns are set up after the models are
            // attached. Row 0 is written only after that.
            buildTable(_fcstPrecipEntriesTable);
            buildTable(_fcstTempEntriesTable);
            buildTable(_obsPrecipEntriesTable);
            buildTable(_obsTempEntriesTable);
            // set the first row's data fill cell to "Fill Data"
            _fcstPrecipEntriesTable.setValueAt(FILL_DATA, 0 ,3);
            _fcstTempEntriesTable.setValueAt(FILL_DATA, 0 ,3);
            _obsPrecipEntriesTable.setValueAt(FILL_DATA, 0 ,3);
            _obsTempEntriesTable.setValueAt(FILL_DATA, 0 ,3);
            // Both forecast types are read up front. fcstTempType is used only inside the
            // snow-melt branch below.
            ForecastPrecipType fcstPrecipType = _editor._precipPanel.getType();
            ForecastTemperatureType fcstTempType = _editor._tempPanel.getType();
            boolean obsPrecipGridded = _editor.getAlternative().isGriddedPrecipMethod();
            // The transformation combo holds either the string "None" or a
            // ForecastTransformationSet, so the string is checked before the cast. The chosen name
            // goes into column 1 of both precipitation tables.
            if("None".equals(_editor._precipPanel._transformationSetComboBox.getSelectedItem()))
            {
                _fcstPrecipEntriesTable.setValueAt("None", 0 ,1);
                _obsPrecipEntriesTable.setValueAt("None", 0 ,1);
            }
            else
            {
                ForecastTransformationSet qpfSet = (ForecastTransformationSet)_editor._precipPanel._transformationSetComboBox.getSelectedItem();
                _fcstPrecipEntriesTable.setValueAt(qpfSet.getName(), 0, 1);
                _obsPrecipEntriesTable.setValueAt(qpfSet.getName(), 0, 1);
            }
            // For manual entry, the forecast precipitation tab is disabled and observed
            // precipitation (index 1) is selected. Types other than POINT_QPF and GRID_QPF leave
            // the pathname cell as the model set it.
            if(fcstPrecipType.equals(ForecastPrecipType.MANUAL_ENTRY))
            {
                _tabbedPane.setEnabledAt(0,false);
                _tabbedPane.setSelectedIndex(1);// change to obs precip to indicate there is no dialog to view
            }
            else
            {
                if(fcstPrecipType.equals(ForecastPrecipType.POINT_QPF)||
                    fcstPrecipType.equals(ForecastPrecipType.GRID_QPF))
                {
                    if(fcstPrecipType.equals(ForecastPrecipType.POINT_QPF))
                    {
                        // Point QPF shows the precipitation zone configuration's name in the
                        // pathname column.
                        ZoneConfig precipZoneConfig = _editor.getAlternative().getPrecipZoneConfig();
                        _fcstPrecipEntriesTable.setValueAt(precipZoneConfig.getName(), 0 ,0 );
                    }
                    else
                    {
                        List<DataSourceSpec> gridList = _editor.getAlternative().getForecastPrecipGridList();
                        // Gridded QPF shows the pathname of the last entry in the alternative's
                        // forecast precipitation grid list.
                        if(null != gridList && !gridList.isEmpty())
                        {
                            DataSourceSpec dataSource = gridList.get(gridList.size()-1);//selection should be the last one chosen
                            String pathname = dataSource.getPathname();
                            _fcstPrecipEntriesTable.setValueAt(pathname, 0 ,0 );
                        }
                        else
                        {
                            // no precip grid is selected
                            _fcstPrecipEntriesTable.setValueAt("", 0 ,0 );
                        }
                    }
                }
            }
            // Observed precipitation gets a pathname only for gridded methods; otherwise row 0,
            // column 0 keeps the model's value.
            if(obsPrecipGridded)
            {
                String pathname = _editor.getAlternative().getObservedPrecipGridPathname();
                _obsPrecipEntriesTable.setValueAt(pathname,0,0);
            }

            // Temperature cells are filled only for a snow-melt alternative. Otherwise the else
            // branch disables both temperature tabs.
            if(true==_editor.getAlternative().isSnowMeltAlt())
            {
                if("None".equals(_editor._tempPanel._transformationSetComboBox.getSelectedItem()))
                {
                    _fcstTempEntriesTable.setValueAt("None", 0 ,1);
                    _obsTempEntriesTable.setValueAt("None", 0 ,1);
                }
                else
                {
                    ForecastTransformationSet qpfSet = (ForecastTransformationSet)_editor._tempPanel._transformationSetComboBox.getSelectedItem();
                    _fcstTempEntriesTable.setValueAt(qpfSet.getName(), 0, 1);
                    _obsTempEntriesTable.setValueAt(qpfSet.getName(), 0, 1);
                }
                   //  choose which temperature type is appropriate
                if(fcstTempType.equals(ForecastTemperatureType.MANUAL_ENTRY))
                {
                    // Disables forecast temperature (index 2) and selects observed precipitation.
                    // When forecast precipitation was not manual entry, this is what moves the
                    // selection to index 1.
                    _tabbedPane.setEnabledAt(2,false);
                    _tabbedPane.setSelectedIndex(1);// change to obs precip to indicate there is no dialog to view
                }
                else if(fcstTempType.equals(ForecastTemperatureType.POINT_TS)||
                        fcstTempType.equals(ForecastTemperatureType.GRIDDED))
                {
                    if(fcstTempType.equals(ForecastTemperatureType.POINT_TS))
                    {
                        // A point time series uses the text of the temperature panel's zone
                        // choice. With nothing selected, the cell is left unchanged.
                        Object zoneConfigObject = _editor._tempPanel.getZoneConfigChoice().getSelectedItem();
                        if(null != zoneConfigObject)
                        {
                            String tempZoneConfig = zoneConfigObject.toString();
                            _fcstTempEntriesTable.setValueAt(tempZoneConfig, 0 ,0 );
                        }
                    }
                    else
                    {
                        List<DataSourceSpec> gridList = _editor.getAlternative().getForecastTempGridList();
                        // With a null or empty forecast temperature grid list, the pathname cell
                        // is blanked. Otherwise it shows the last entry's pathname.
                        if(null != gridList && !gridList.isEmpty())
                        {
                            DataSourceSpec dataSource = gridList.get(gridList.size()-1);//selection should be the last one chosen
                            String pathname = dataSource.getPathname();
                            _fcstTempEntriesTable.setValueAt(pathname, 0 ,0 );
                        }
                        else
                        {
                             // no temp grid is selected
                             _fcstTempEntriesTable.setValueAt("", 0 ,0 );
                        }
                    }
                }
                if(_editor.getAlternative().getObservedTempGridList() != null &&
                   !_editor.getAlternative().getObservedTempGridList().isEmpty())
                {
                    // Only the first observed temperature grid is shown. A null first entry leaves
                    // the cell unchanged, while a null or empty list blanks it.
                    DataSourceSpec grid = _editor.getAlternative().getObservedTempGridList().get(0);  //should only be one grid selected
                    if(grid != null)
                    {
                        _obsTempEntriesTable.setValueAt(grid.getPathname(), 0, 0);
                    }
                }
                else
                {
                    // no temp grid is selected
                    _obsTempEntriesTable.setValueAt("", 0 ,0 );
                }
            }
            else
            {
                //disable the temperature tabs
                _tabbedPane.setEnabledAt(2,false);
                _tabbedPane.setEnabledAt(3,false);
            }
        }

        /**
         * Turns column 2, the Data Screening button column, on or off in all four tables together.
         */
        public void enableScreeningColumn(boolean enable)
        {
            _obsPrecipEntriesTable.setColumnEnabled(enable, 2 );
            _obsTempEntriesTable.setColumnEnabled(enable, 2 );
            _fcstPrecipEntriesTable.setColumnEnabled(enable, 2 );
            _fcstTempEntriesTable.setColumnEnabled(enable, 2 );
        }

        /**
         * This method is called to build the columns, renderers and editors of an entries table.
         */
        private void buildTable(RmaJTable table)
        {
            // fillForm relies on this column order: 0 pathname, 1 transformation, 2 screening, 3
            // filling.
            String[] columnLabels =  {"Pathname", "Transformation", "Data Screening", "Data Filling"};
            // Clears any earlier content before the column count and labels are set.
            table.clearAll();
            table.setNumColumns(4);
            table.setColumnLabels(columnLabels);
            table.setAllColumnsEnabled(true);
            table.resetRowEnabled();
            table.setUnitsHeaderRenderer();
            table.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Each button column gets a ButtonRenderer and a ButtonEditor. The boolean picks
            // screening (true) or filling (false), which decides both the button label and which
            // dialog opens.
            table.getColumn("Data Screening").setCellRenderer(new ButtonRenderer(true, this));
            table.getColumn("Data Screening").setCellEditor(new ButtonEditor(new JCheckBox(), this, true, _editor));
            table.getColumn("Data Filling").setCellRenderer(new ButtonRenderer(false, this));
            table.getColumn("Data Filling").setCellEditor(new ButtonEditor(new JCheckBox(), this, false, _editor));
            // All columns were enabled above. The pathname and transformation columns are then
            // switched off, leaving only the two button columns enabled.
            table.setColumnsEnabled(false,new int[]{0,1});
        }

         /**
          * Returns one of "Fcst Precip", "Obs Precip", "Fcst Temp" or "Obs Temp", whichever tab is
          * selected. ButtonEditor passes it as the type for the dialog it opens.
          */
         public String getSelectedType()
         {
             return _tabbedPane.getSelectedComponent().getName();
         }
}
