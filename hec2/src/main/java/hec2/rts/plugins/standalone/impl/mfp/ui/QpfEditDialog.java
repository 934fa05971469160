/*
 * Lets a user edit the weights of a QpfDistributionSet's 1, 6 and 24 hour disaggregation patterns
 * in a table. setData stores the set, and fillForm copies each pattern into its own vector, picks
 * the output interval from the current pattern's first distribution and fills the table. Picking a
 * radio button first writes the table back into the outgoing pattern with saveTable, then switches
 * and refills, so the selected pattern type and the table rows must always stay in step. OK saves
 * the table, hands all three vectors back to the set and records that OK was pressed; Cancel
 * clears that flag and hides the dialog.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.lang.TimeStep;

import hec2.rts.plugins.standalone.impl.mfp.model.QpfDistribution;
import hec2.rts.plugins.standalone.impl.mfp.model.QpfDistributionSet;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Listens to its own radio buttons and combo through itemStateChanged and to its OK and Cancel
 * buttons through actionPerformed, so every handler must check the event source before acting.
 */
public class QpfEditDialog extends RmaJDialog implements ActionListener, ItemListener, DocumentListener {

    /**
     * Set being edited; null until setData gets a non-null set, and fillForm, fillTable and
     * saveTable return at once while it is null.
     */
    QpfDistributionSet  _qpfSet  = null;
    /**
     * Working lists of the set's three patterns, built in fillForm; each stays null, or keeps its
     * earlier contents, when the set's matching pattern is null or empty.
     */
    Vector<QpfDistribution> _1hrVec = null;
    Vector<QpfDistribution> _6hrVec = null;
    Vector<QpfDistribution> _24hrVec = null;
    String _title = "";
    int _precision = 2;
    /**
     * Set only by OK and Cancel and read by callers through isOk or getOkPressed after the dialog
     * hides; closeDialog leaves it unchanged.
     */
    private boolean _okPressed = false;

    // 1 Hour, 6 Hour, or 24 Hour pattern
    private enum PatternType {ONE_HOUR, SIX_HOUR, TWENTY_FOUR_HOUR};
    /**
     * Mirrors which radio button is selected; setPatternType refreshes it, and every switch over
     * it picks the vector the table currently shows.
     */
    private PatternType _patternType;

    /**
     * Builds four stacked rows in the content pane: set name, output interval combo, the pattern
     * panel (the only row with vertical weight, so it takes any extra height) and the OK/Cancel
     * bar.
     */
    public QpfEditDialog(RmaJDialog owner, boolean modal) {
        super(owner, modal);
        setTitle("Disaggregation Editor");
        getContentPane().setLayout(new GridBagLayout());
        setSize(240, 500);
        Insets defaultInsets = new Insets(5,5,5,5);
        Insets tightInsets = new Insets(2,5,2,5);
        Insets groupInsets = new Insets(5,2,2,5);
        Insets noInsets = new Insets(0,0,0,0);
        GridBagConstraints gbc = new GridBagConstraints();


        JPanel titlePanel = new JPanel(new GridBagLayout());
        getContentPane().add(titlePanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, tightInsets, 0, 0));
        JLabel jl = new JLabel("Disaggregation Set: ");
        titlePanel.add(jl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
        titlePanel.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, defaultInsets, 60, 0));
        nameTxt.setEditable(false);


        JPanel intervalJPanel = new JPanel();
        intervalJPanel.setLayout(new GridBagLayout());
        getContentPane().add(intervalJPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

        JLabel intervalLbl = new JLabel("Output Time Interval: ");
        intervalJPanel.add(intervalLbl, new RmaGridBagConstraints
                (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 4));
        intervalJPanel.add(timeIntervalCombo, new RmaGridBagConstraints
                (1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 0, 5, 10), 0, 4));

        JPanel patternPanel = new JPanel(new GridBagLayout());
        TitledBorder patternPanelTitle = BorderFactory.createTitledBorder("Patterns");
        patternPanel.setBorder(patternPanelTitle);
        getContentPane().add(patternPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, groupInsets, 0, 0));

        JPanel radioPanel = new JPanel();
        TitledBorder radioPanelTitle = BorderFactory.createTitledBorder("Input Time Interval");
        radioPanel.setBorder(radioPanelTitle);
        radioPanel.setLayout(new GridBagLayout());
        patternPanel.add(radioPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, groupInsets, 0, 0));
        
        Insets sideInsets = new Insets(0, 5, 0, 5);
        radioPanel.add(jRadio_1hr,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, sideInsets, 0, 0));
        radioPanel.add(jRadio_6hr,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, sideInsets, 0, 0));
        radioPanel.add(jRadio_24hr,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, sideInsets, 0, 0));
        

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridBagLayout());
        patternPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, tightInsets, 0, 0));

        String[] colName = {" Time ", " Weight "};
        _qpfTable = new RmaJTable(this, colName);
        tablePanel.add(_qpfTable.getScrollPane(), new GridBagConstraints
                (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, noInsets, 0, 0));
        int[] colwidths = {120, 100};
        _qpfTable.setColumnWidths(colwidths);
        // Column 0 holds read-only time labels and column 1 the editable weights; rows can't be
        // added or removed because their count is fixed by the distributions' value counts plus
        // one separator row.
        _qpfTable.setColumnEnabled(false, 0);
        _qpfTable.setColumnEnabled(true, 1);
        _qpfTable.setHorizontalAlignment(SwingConstants.RIGHT, 0);
        _qpfTable.setHorizontalAlignment(SwingConstants.RIGHT, 1);
        _qpfTable.setPrecision(3);
        _qpfTable.setDoubleCellEditor();
        _qpfTable.setDoubleCellEditor(1, true);
        _qpfTable.setAddRemoveEnabled(false);

        JPanel okCancelPanel = new JPanel();
        getContentPane().add(okCancelPanel,new GridBagConstraints(0, 3, 1, 1, 1, 0.0
          ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, noInsets, 0, 0));
        okCancelPanel.add(_ok_jB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 20, 0));
        okCancelPanel.add(_cancel_jB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 10, 0));


        ButtonGroup timeGroup = new ButtonGroup();
        timeGroup.add(jRadio_1hr);
        timeGroup.add(jRadio_6hr);
        timeGroup.add(jRadio_24hr);
        // Six hours is selected before any item listener is added, so this start value fires no
        // handler; setPatternType then brings _patternType in line with it.
        jRadio_6hr.setSelected(true);  // initial setting ..

        // ------- set the current pattern type ----
        setPatternType();

        // -------- initialize action listeners ---------
        jRadio_1hr.addItemListener(this);
        jRadio_6hr.addItemListener(this);
        jRadio_24hr.addItemListener(this);
        _ok_jB.addActionListener(this);
        _cancel_jB.addActionListener(this);

        // ---------------- load combo box of time intervals -------------
        // increment type 1 = minutes, 2 = hours
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(5, 1));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(10, 1));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(15, 1));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(20, 1));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(30, 1));

        timeIntervalCombo.addItem(TimeStep.getTimeStepString(1, 2));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(2, 2));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(3, 2));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(4, 2));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(6, 2));
        timeIntervalCombo.addItem(TimeStep.getTimeStepString(12, 2));
        timeIntervalCombo.setSelectedItem(TimeStep.getTimeStepString(1, 2));
        // The combo listener is added only after the items are loaded and 1 hour is selected, so
        // filling the combo neither runs fillTable nor marks the dialog modified.
        timeIntervalCombo.addItemListener(this);
    }

    JButton _ok_jB = new JButton("OK");
    JButton _cancel_jB = new JButton("Cancel");
    RmaJRadioButton jRadio_1hr = new RmaJRadioButton("1 Hr");
    RmaJRadioButton jRadio_6hr = new RmaJRadioButton("6 Hr");
    RmaJRadioButton jRadio_24hr = new RmaJRadioButton("24 Hr");
    RmaJTextField nameTxt = new RmaJTextField();

    RmaJComboBox timeIntervalCombo = new RmaJComboBox();
    RmaJTable _qpfTable;

    public void itemStateChanged(ItemEvent event) {
        // A radio group change fires DESELECTED for the old button and SELECTED for the new one;
        // handling only SELECTED keeps the save and refill from running twice.
        Object obj = event.getSource();

        // only process selection events
        if (event.getStateChange()!=ItemEvent.SELECTED) {
            return;
        }

        obj = event.getSource();
        if (obj == jRadio_1hr || obj == jRadio_6hr || obj == jRadio_24hr) {
            // Order matters: saveTable must run while _patternType still names the outgoing
            // pattern, so the table rows go back into that vector before the new one is shown.
            saveTable();
            setPatternType();
            fillTable();
        }
        else if (obj == timeIntervalCombo) {
            // Rebuilds the table for the new interval, which also rewrites each distribution's
            // interval to the chosen one.
            timeInterval_StateChange();
            setModified(true);
        }
    }
    
    
    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == _ok_jB) {
            ok_actionPerfomed();
        } else if (obj == _cancel_jB) {
            cancel_actionPerfomed();
        }
    }

    void ok_actionPerfomed() {
        // Commits the visible table into the current pattern first; the other two vectors already
        // hold whatever was saved when the user switched away from them.
        saveTable();

        // A vector is still null for any pattern the set had none of, and is passed on as it is.
        if (_qpfSet != null) {
            _qpfSet.set1hourPattern(_1hrVec);
            _qpfSet.set6hourPattern(_6hrVec);
            _qpfSet.set24hourPattern(_24hrVec);
        }
        _okPressed = true;
        setVisible(false);
    }

    /**
     * Saves the table into the current pattern and hides, leaving the OK flag as it was.
     */
    public void closeDialog() {
        saveTable();
        setVisible(false);
    }

    void cancel_actionPerfomed() {
        _okPressed = false;
        setVisible(false);
    }

    public boolean isOk() {
        return _okPressed;
    }

    public void changedUpdate(DocumentEvent e) {}

    /**
     * Rebuilds the table on text inserts and removes; the constructor registers no document
     * listener itself.
     */
    public void insertUpdate(DocumentEvent e) {
        fillTable();
    }

    public void removeUpdate(DocumentEvent e) {
        fillTable();
    }
    
    /**
     * A null set is ignored and any earlier set is kept; otherwise the form is filled from the new
     * set.
     */
    public void setData(QpfDistributionSet qpfSet) {
        if (qpfSet==null) {
            return;
        }

        _qpfSet = qpfSet;
        fillForm();
    }
    
    private void timeInterval_StateChange() {
        saveTable();
        fillTable();
    }


    public void fillForm() {
        if (_qpfSet==null) {
            return;
        }

        nameTxt.setText(_qpfSet.getName());
        // Each pattern is copied element by element into a new vector, so adds or removes on these
        // vectors don't touch the set's own list, though the elements are the same objects the set
        // returned.
        Vector<QpfDistribution> pattern = _qpfSet.get1hourPattern();
        if (pattern != null && pattern.size() > 0) {
            int nsiz = pattern.size();
            _1hrVec = new Vector<QpfDistribution>(nsiz);
            for (int i=0; i<nsiz; i++) {
                QpfDistribution qdist = pattern.elementAt(i);
                _1hrVec.addElement(qdist);
            }
        }

        pattern = _qpfSet.get6hourPattern();
        if (pattern != null && pattern.size() > 0) {
            int nsiz = pattern.size();
            _6hrVec = new Vector<QpfDistribution>(nsiz);
            for (int i=0; i<nsiz; i++) {
                QpfDistribution qdist = pattern.elementAt(i);
                _6hrVec.addElement(qdist);
            }
        }

        pattern = _qpfSet.get24hourPattern();
        if (pattern != null && pattern.size() > 0) {
            int nsiz = pattern.size();
            _24hrVec = new Vector<QpfDistribution>(nsiz);
            for (int i=0; i<nsiz; i++) {
                QpfDistribution qdist = pattern.elementAt(i);
                _24hrVec.addElement(qdist);
            }
        }
        // The interval is chosen before the table is filled because fillTable reads the combo's
        // selection both to label rows and to reset each distribution's interval.
        setInterval();
        fillTable();
        setModified(false);
    }

    private PatternType patternType() {
        return _patternType;
    }

    /**
     * Falls back to 24 hours whenever neither the 1 nor the 6 hour button is selected.
     */
    private void setPatternType() {
        if (jRadio_1hr.isSelected()) {
            _patternType = PatternType.ONE_HOUR;
        } else if (jRadio_6hr.isSelected()) {
            _patternType = PatternType.SIX_HOUR;
        } else {
            _patternType = PatternType.TWENTY_FOUR_HOUR;
        }
    }

    void setInterval() {
        Vector<QpfDistribution> pattern = null;
        switch(patternType())
        {
        case ONE_HOUR:
            pattern = _1hrVec;
            break;
        case SIX_HOUR:
            pattern = _6hrVec;
            break;
        case TWENTY_FOUR_HOUR:
            pattern = _24hrVec;
            break;
        }
        if (pattern != null && pattern.size() >= 1) {
            QpfDistribution qpfDist = pattern.get(0);
            int timeInterval = qpfDist.getTimeIntervalMinutes();
            int incrementType = 1;
            // Intervals of an hour or more are shown as whole hours: 360 minutes becomes 6 with
            // increment type 2, while 30 minutes stays 30 with type 1; 90 minutes would become 1
            // hour by integer division.
            if (timeInterval >= 60) {
                timeInterval /= 60;
                incrementType = 2;
            }
            String timeStepString = TimeStep.getTimeStepString(timeInterval,incrementType);
            timeIntervalCombo.setSelectedItem(timeStepString);
        } else {
            // With no distribution for the current pattern, the combo falls back to 1 hour.
            String defaultInterval = TimeStep.getTimeStepString(1, 2);
            timeIntervalCombo.setSelectedItem(defaultInterval);
        }
    }

    /**
     * Writes each value of each distribution in the current pattern as one row, in order, with a
     * disabled blank row after the first distribution's values; saveTable reads the rows back in
     * exactly this layout.
     */
    void fillTable() {
        if (_qpfSet ==null) {
            return;
        }

        _qpfTable.setNumRows(0);
        double factors[] = null;

        //  ----------- fill time pattern & factors ------------
        Vector<QpfDistribution> pattern = null;
        switch(patternType())
        {
        case ONE_HOUR:
            pattern = _1hrVec;
            break;
        case SIX_HOUR:
            pattern = _6hrVec;
            break;
        case TWENTY_FOUR_HOUR:
            pattern = _24hrVec;
            break;
        }

        if (pattern != null && pattern.size() >= 1) {
            // Interval in minutes of the combo's current selection, used both for the time labels
            // and as the interval forced onto each distribution.
            int timeIntervalMinutes = TimeStep.getTimeStepMinutes((String)timeIntervalCombo.getSelectedItem());
            QpfDistribution qpfDist = null;
            int nlen = pattern.size();
            int irow = 0;
            int ihr = 1;
            int istep = 1;
            String valStr;
            _qpfTable.resetRowEnabled();
            _qpfTable.clearRowBackgrounds();
            int hoursOffset = 0;
            // Labels mark the end of each step and run on across distributions without resetting:
            // at 15 minutes with two values in the first distribution, rows read 0 hr. 15 min and
            // 0 hr. 30 min, and the next distribution continues at 45 minutes.
            int minutes = timeIntervalMinutes;
            for (int i=0; i<nlen; i++) {
                qpfDist = pattern.elementAt(i);
                int timeIntervalQpf = qpfDist.getTimeIntervalMinutes();
                // If the time interval differs from the selected one, set it so
                if (timeIntervalQpf != timeIntervalMinutes)
                {
                    // Changes the distribution object itself, so the new interval stays in the
                    // pattern even if the table is never saved.
                    qpfDist.setTimeIntervalMinutes(timeIntervalMinutes);
                }
                int numValues = qpfDist.getNumberOfValues();
                for (int k=0; k<numValues; k++) {
                    valStr = formatTime(minutes, timeIntervalMinutes);
                    _qpfTable.setValueAt(valStr, irow, 0);
                    
                    float val = (float)qpfDist.getDisaggregationValue(k);
                    valStr = RMAIO.toTable(val);
                    _qpfTable.setValueAt(valStr, irow, 1);
                    irow++;
                    ihr++;
                    istep++;
                    minutes += timeIntervalMinutes;
                }
                // disabled separator row after the first distribution
                if (i==0) {
                    // Only the first distribution gets a separator; it is given the disabled text
                    // field background and can't be edited.
                    _qpfTable.setValueAt(" ", irow, 0);
                    _qpfTable.setValueAt(" ", irow, 1);
                    _qpfTable.setRowBackground(irow, (Color)UIManager.get("TextField.disabledBackground"));
                    _qpfTable.setRowEnabled(false, irow);
                    irow++;
                }
            }
        }
        
    }

    /**
     * Formats the minutes as hours, adding the minutes of the hour
     * when the time interval is less than an hour.
     */
    String formatTime(int minutes, int timeIntervalMinutes)
    {
        // Integer division drops partial hours: 125 minutes with a 5 minute interval gives hour 2
        // and text 2 hrs., then 05 min is added; whole hour intervals show the hour only, such as
        // 1 hr. for 60.
        int hour = minutes/60;
        String timstr;
        

        // Zero and one hour both take the singular form.
        if(hour <= 1){
            timstr = hour+" hr. ";
        }
        else{
            timstr = hour+" hrs.";
        }

        if (timeIntervalMinutes < 60) {
            int mins = minutes % 60;
            if(mins < 10)
                timstr += " 0"+mins+" min ";
            else
                timstr += " "+mins+" min ";
        }
        return timstr;
    }
    
    /**
     * Must run while _patternType still matches what fillTable drew, since it walks the rows with
     * the same layout to rebuild each distribution's values.
     */
    void saveTable() {
         if (_qpfSet ==null) {
            return;
        }

        //  ----------- find the current pattern ------------
        Vector<QpfDistribution> pattern = null;
        // Each case picks the vector that the current table was filled from.
        switch(patternType())   {
            case ONE_HOUR: {
                int duration = 1;
                pattern = _1hrVec;
                break;
            }
            case SIX_HOUR: {
                int duration = 6;
                pattern = _6hrVec;
                break;
            }
            case TWENTY_FOUR_HOUR: {
                int duration = 24;
                pattern = _24hrVec;
                break;
            }
        }
        
        if (pattern != null && pattern.size() >= 1) {
            QpfDistribution qpfDist = null;
            int nlen = pattern.size();
            int irow = 0;
            int ihr = 1;
            int timeIntervalMinutes = TimeStep.getTimeStepMinutes((String)timeIntervalCombo.getSelectedItem());
            for (int i=0; i<nlen; i++) {
                qpfDist = pattern.elementAt(i);
                // Every distribution is set to the combo's interval, matching what fillTable
                // already forced.
                qpfDist.setTimeIntervalMinutes(timeIntervalMinutes);
                int numValues = qpfDist.getNumberOfValues();
                double distribution[] = new double[numValues];
                for (int k=0; k<numValues; k++) {
                    // Reads the weight column only; the time labels in column 0 are derived and
                    // never saved.
                    Object obj = _qpfTable.getValueAt(irow, 1);
                    double val = RMAIO.parseFloat(obj);
                    distribution[k] = val;
                    irow++;
                }
                // Steps over the blank separator row that fillTable writes after the first
                // distribution, keeping later rows aligned with their values.
                if (i==0) {
                    irow++; // -- skip the separator row.
                }
                // Replaces the distribution's values with a new array of the same length it
                // reported.
                qpfDist.setDisaggregationValues(distribution);
            }
        }
    }

    public boolean getOkPressed() {
        return _okPressed;
    }

    boolean saveData() {
        boolean saved = false;
        saved = true;
        return saved;
    }

    /**
     * Each time the dialog is shown it is moved to 50, 50 on screen before becoming visible.
     */
    public void setVisible(boolean visible)
    {
        if(visible) setLocation(50, 50);
        super.setVisible(visible);
    }

    /**
     * Main for testing this class..
     * @param args
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch(Exception e)
        {}

        QpfEditDialog dlg = new QpfEditDialog((RmaJDialog)null, false);
        dlg.setVisible(true);
        dlg.setData(null);
        
        
    }
    
}
