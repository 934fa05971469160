/*
 * Edits a time-window operator term with two override panels, one for the start and one for the
 * end of the window. fillPanel keeps the given term as _operator and copies its start and end
 * strings into the panels. savePanel writes the panels' strings back into that same object,
 * together with a model reference built from the inherited _modelAlt. Saving after a fill
 * therefore changes the term that was filled, while saving with no prior fill changes the panel's
 * own default operator.
 */
package hec2.rts.skiprules.editors.timewindow;

import hec2.rts.skiprules.editors.AbstractOperatorPanel;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.ModelReference;
import hec2.rts.skiprules.model.TsTimeWindowOperator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class TimeSeriesTimeWindowPanel extends AbstractOperatorPanel {
    /**
     * Starts as a new operator, so savePanel has an object to write into even if fillPanel never
     * received a TsTimeWindowOperator.
     */
    private TsTimeWindowOperator _operator = new TsTimeWindowOperator();
    private TimeSeriesTimeOverridePanel endPanel;
    private TimeSeriesTimeOverridePanel startPanel;

    public TimeSeriesTimeWindowPanel() {
        initComponents();
    }

    private void initComponents() {
        endPanel = new TimeSeriesTimeOverridePanel();
        startPanel = new TimeSeriesTimeOverridePanel();

        endPanel.setBorder(BorderFactory.createTitledBorder("End"));
        endPanel.setName("endPanel"); // NOI18N

        startPanel.setBorder(BorderFactory.createTitledBorder("Start"));
        startPanel.setName("startPanel"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(startPanel, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(endPanel, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(startPanel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addComponent(endPanel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                );
    }

    @Override
    public void fillPanel(ExpressionTerm expressionTerm) {
        resetPanel();
        // A term of any other type leaves _operator and both panels as they were, since resetPanel
        // does nothing.
        if (expressionTerm instanceof TsTimeWindowOperator) {
            _operator = (TsTimeWindowOperator) expressionTerm;
            endPanel.fillOverrideString(_operator.getEnd());
            startPanel.fillOverrideString(_operator.getStart());
        }
    }

    @Override
    public void savePanel() {
        //save the model reference if there is one.
        ModelReference modelRef = new ModelReference();

        // Without a model alternative, an empty ModelReference is still stored, so any previous
        // reference on the operator is replaced.
        if (_modelAlt != null) {
            modelRef.setModelAltName(_modelAlt.getName());
            modelRef.setModelAltProgram(_modelAlt.getProgram());
        }

        _operator.setModelAltRef(modelRef);

        // Each panel returns DSS's enum name when its combo holds no window type, so both bounds
        // always get a non-null string from this call.
        _operator.setEnd(endPanel.saveOverrideString());
        _operator.setStart(startPanel.saveOverrideString());
    }

    private void resetPanel() {
    }

}
