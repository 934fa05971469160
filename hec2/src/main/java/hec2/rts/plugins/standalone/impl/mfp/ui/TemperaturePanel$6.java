/*
 * Dialog that, when hidden after an OK choice, passes itself to the owning panel's
 * dataSetSelected; showing it or closing without OK does nothing more.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

class TemperaturePanel$6 extends TSDataSetDialog {
    final TemperaturePanel _panel;

    TemperaturePanel$6(TemperaturePanel panel, boolean modal) {
        super(modal);
        _panel = panel;
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            if (isOk()) {
                _panel.dataSetSelected(this);
            }
        }
    }


}
