/*
 * Extends a number spinner model so that stepping past either bound carries into a linked model,
 * like an odometer: the linked model steps once and this model wraps to its opposite bound. Models
 * are chained with setLinkedModel, and setting a null value resets the model to its minimum.
 */
package hec2.plugin.timewindow.ui;

import javax.swing.SpinnerModel;

import rma.swing.RmaSpinnerNumberModel;

@SuppressWarnings( "serial" )
class LinkedSpinnerModel extends RmaSpinnerNumberModel {
    SpinnerModel linkedModel = null;

    @SuppressWarnings("rawtypes")
	public LinkedSpinnerModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    public SpinnerModel getLinkedModel() {
        return linkedModel;
    }

    public void setLinkedModel(SpinnerModel linkedModel) {
        this.linkedModel = linkedModel;
    }

    @Override
    public Object getNextValue() {
        Object ret = super.getNextValue();

        // A carry happens only when the base model gives no next value (null) and a link exists.
        // For example, hours at a maximum of 23 with days at 5 steps days to 6 and returns the
        // minimum, 0.
        if( ret == null && linkedModel != null ) {
            Object linkedNextDaysValue = linkedModel.getNextValue();

            if( linkedNextDaysValue != null ) {
                ret = getMinimum();
                linkedModel.setValue(linkedNextDaysValue);
            }

        }

        return ret;
    }

    @Override
    public Object getPreviousValue() {
        Object ret = super.getPreviousValue();

        // This is the downward mirror of getNextValue: the linked model steps back and this model
        // wraps to its maximum.
        if( ret == null && linkedModel != null ) {
            Object linkedNextDaysValue = linkedModel.getPreviousValue();
            if( linkedNextDaysValue != null ) {
                ret = getMaximum();
                linkedModel.setValue(linkedNextDaysValue);
            }

        }

        return ret;
    }

    /* @see javax.swing.SpinnerNumberModel#setValue() */
    @Override
    public void setValue( Object value ) {
        if( value == null ) {
            Object originalValue = getValue();
            Comparable min = getMinimum();
            super.setValue(min);
            // Setting the minimum when it is already the value need not notify anyone, so a change
            // event is fired explicitly and listeners still see the reset.
            if( originalValue != null && originalValue.equals(min) ) {
                fireStateChanged();
            }
        }else {
            super.setValue(value);
        }
    }
}
