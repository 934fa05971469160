/*
 * Edits a relative time offset as separate days, hours, minutes and seconds spinners, and converts
 * it to and from a RelativeTimeFilter. The constructor first chains the spinner models from
 * seconds to minutes to hours to days and sets their bounds from the Constraint, then lays out the
 * rows. buildTimeFilter reads each spinner and falls back to 0 for a value that is not an Integer.
 * fillPanel resets all four spinners before copying in a filter's parts.
 */
package hec2.plugin.timewindow.ui;

import com.rma.util.I18n;

import hec2.plugin.timewindow.filter.RelativeTimeFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJSpinner;

public class RelativeFilterPanel extends RmaJPanel {
    /**
     * Selects the bounds that initSpinnerModels applies; the no-argument constructor keeps this
     * default.
     */
    private Constraint _constraint = Constraint.NO_CONSTRAINT;

    private static final String SECONDS = "Seconds";
    private static final String MINUTES = "Minutes";
    private static final String HOURS = "Hours";
    private static final String DAYS = "Days";

    /**
     * Every model starts unbounded over the int range; initSpinnerModels then narrows each one
     * according to the constraint.
     */
    private LinkedSpinnerModel _dayModel     = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    private LinkedSpinnerModel _hoursModel   = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    private LinkedSpinnerModel _minutesModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    private LinkedSpinnerModel _secondsModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);

    private final RmaJSpinner _spinnerDays    = new RmaJSpinner(_dayModel);
    private final RmaJSpinner _spinnerHours   = new RmaJSpinner(_hoursModel);
    private final RmaJSpinner _spinnerMinutes = new RmaJSpinner(_minutesModel);
    private final RmaJSpinner _spinnerSeconds = new RmaJSpinner(_secondsModel);

    private final RmaJLabel _lblDays    = new RmaJLabel(DAYS);
    private final RmaJLabel _lblHours   = new RmaJLabel(HOURS);
    private final RmaJLabel _lblMinutes = new RmaJLabel(MINUTES);
    private final RmaJLabel _lblSeconds = new RmaJLabel(SECONDS);
    /**
     * Both flags start false and this class never sets them, so buildLayout adds only the help,
     * days and hours rows. The minutes and seconds spinners still exist, stay at 0, and are read
     * by buildTimeFilter.
     */
    private boolean shouldDisplayMinutes = false;
    private boolean shouldDisplaySeconds = false;
    private JLabel _helpLabel;

    public RelativeFilterPanel() {
        initSpinnerModels();
        buildLayout();
        afterLayout();
    }

    public RelativeFilterPanel(Constraint constraint) {
        this._constraint = constraint;
        // Models must be linked and bounded before layout, because the reset to 0 at the end of
        // initSpinnerModels runs against the final bounds.
        initSpinnerModels();
        buildLayout();
        afterLayout();
    }

    private void afterLayout() {
    }

    private void buildLayout() {

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        GridBagConstraints gbc;

        _lblDays.setVerticalAlignment(SwingConstants.TOP);
        _lblDays.setName("_lblDays");


        I18n help = hec2.plugin.timewindow.TimeWindowI18n.getI18n("Relative.Label.Help");
        _helpLabel = help.createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The help text spans the full width above the grid of labels and spinners.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5050;
        add(_helpLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(_lblDays, gbc);
        _lblDays.setLabelFor(_spinnerDays);

        I18n spinnerI18n = hec2.plugin.timewindow.TimeWindowI18n.getI18n("Relative.Filter.Spinner");
        _spinnerDays.setToolTipText(spinnerI18n.format(DAYS));
        _spinnerDays.setName("_spinnerDays");
        gbc = new GridBagConstraints();

        // Spinners in column 1 take all the spare width, while the labels in column 0 keep their
        // preferred size.
        gbc.weightx = 1.0;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.gridx = 1;
        gbc.gridy = 1;
        add(_spinnerDays, gbc);

        _lblHours.setName("_lblHours");
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 2;
        add(_lblHours, gbc);
        _lblHours.setLabelFor(_spinnerHours);

        _spinnerHours.setToolTipText(spinnerI18n.format(HOURS));
        _spinnerHours.setName("_spinnerHours");
        gbc = new GridBagConstraints();

        gbc.weightx = 1.0;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.gridx = 1;
        gbc.gridy = 2;
        add(_spinnerHours, gbc);

        if (shouldDisplayMinutes) {
            _lblMinutes.setName("_lblMinutes");
            gbc = new GridBagConstraints();

            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 0, 5, 5);
            gbc.gridx = 0;
            gbc.gridy = 3;
            add(_lblMinutes, gbc);
            _lblMinutes.setLabelFor(_spinnerMinutes);

            _spinnerMinutes.setToolTipText(spinnerI18n.format(MINUTES));
            _spinnerMinutes.setName("_spinnerMinutes");
            gbc = new GridBagConstraints();

            gbc.weightx = 1.0;

            gbc.fill = GridBagConstraints.HORIZONTAL;

            gbc.insets = new Insets(0, 0, 5, 0);
            gbc.gridx = 1;
            gbc.gridy = 3;
            add(_spinnerMinutes, gbc);
        }

        if(shouldDisplaySeconds) {
            _lblSeconds.setName("_lblSeconds");
            gbc = new GridBagConstraints();

            gbc.anchor = GridBagConstraints.WEST;
            // The seconds row would be the last row, so it drops the bottom inset that the other
            // rows use.
            gbc.insets = new Insets(0, 0, 0, 5);
            gbc.gridx = 0;
            gbc.gridy = 4;
            add(_lblSeconds, gbc);
            _lblSeconds.setLabelFor(_spinnerSeconds);

            _spinnerSeconds.setToolTipText(spinnerI18n.format(SECONDS));
            _spinnerSeconds.setName("_spinnerSeconds");
            gbc = new GridBagConstraints();

            gbc.weightx = 1.0;

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 1;
            gbc.gridy = 4;
            add(_spinnerSeconds, gbc);
        }
    }

    // -----------------------------------------------------------------------
    // ----- Spinner models
    // -----------------------------------------------------------------------

    protected void initSpinnerModels() {
        // Links run from the finest unit to the coarsest; days has no link, so a carry stops at
        // the days model's own bounds.
        _secondsModel.setLinkedModel(_minutesModel);
        _minutesModel.setLinkedModel(_hoursModel);
        _hoursModel.setLinkedModel(_dayModel);

        switch(_constraint) {
        // Negative-only: every part runs up to 0, so hours wrap between -23 and 0, and minutes and
        // seconds between -59 and 0. For example, stepping seconds down from -59 moves minutes
        // from -3 to -4 and returns seconds to 0.
        case NEGATIVE_ONLY:
            _dayModel.setMaximum(0);
            _dayModel.setMinimum(Integer.MIN_VALUE);

            _hoursModel.setMaximum(0);
            _hoursModel.setMinimum(-23);

            _minutesModel.setMaximum(0);
            _minutesModel.setMinimum(-59);

            _secondsModel.setMaximum(0);
            _secondsModel.setMinimum(-59);

            break;
        // Positive-only: days may not go below 0, while the smaller units wrap within the normal
        // clock ranges of 0 to 23 and 0 to 59.
        case POSITIVE_ONLY:
            _dayModel.setMinimum(0);
            _dayModel.setMaximum(Integer.MAX_VALUE);

            _hoursModel.setMaximum(23);
            _hoursModel.setMinimum(0);

            _minutesModel.setMaximum(59);
            _minutesModel.setMinimum(0);

            _secondsModel.setMaximum(59);
            _secondsModel.setMinimum(0);

            break;
        // Unconstrained: only days may be negative. The smaller units keep their positive clock
        // ranges, so any negative offset is carried by days alone, for example -1 day plus 23
        // hours.
        case NO_CONSTRAINT:
        default:
            _dayModel.setMinimum(Integer.MIN_VALUE);
            _dayModel.setMaximum(Integer.MAX_VALUE);

            _hoursModel.setMaximum(23);
            _hoursModel.setMinimum(0);

            _minutesModel.setMaximum(59);
            _minutesModel.setMinimum(0);

            _secondsModel.setMaximum(59);
            _secondsModel.setMinimum(0);

            break;
        }


        // Every spinner starts at 0, which lies inside each range set above.
        _spinnerDays.setValue(0);
        _spinnerHours.setValue(0);
        _spinnerMinutes.setValue(0);
        _spinnerSeconds.setValue(0);
    }

    public static int getValueFromSpinner(RmaJSpinner spinner) {
    	return getValueFromSpinner( spinner, 0 );
    }
    /**
     * Returns defaultValue when the spinner is null or holds anything other than an Integer, such
     * as a null value.
     */
    public static int getValueFromSpinner(RmaJSpinner spinner, int defaultValue ) {
        int ret = defaultValue;
        if( spinner != null ) {
            Object val = spinner.getValue();
            if( val instanceof Integer ) {
                ret = (Integer) val;
            }
        }
        return ret;
    }

    public int getDays() {
        return getValueFromSpinner( _spinnerDays );
    }

    public int getHours() {
        return getValueFromSpinner( _spinnerHours );
    }

    public int getMinutes() {
        return getValueFromSpinner( _spinnerMinutes );
    }

    public int getSeconds() {
        return getValueFromSpinner( _spinnerSeconds );
    }

    public RelativeTimeFilter buildTimeFilter() {
        // The parts go to the filter exactly as read, in the order days, hours, minutes, seconds;
        // no normalisation happens here.
        return new RelativeTimeFilter( getDays(), getHours(), getMinutes(), getSeconds() );
    }

    public void fillPanel( RelativeTimeFilter fil ) {
        // Clearing first means a null filter leaves all four parts at 0 instead of their previous
        // values.
        clearPanel();
        if( fil != null ) {

            _spinnerDays.setValue( fil.getDays() );
            _spinnerHours.setValue( fil.getHours() );
            _spinnerMinutes.setValue( fil.getMinutes() );
            _spinnerSeconds.setValue( fil.getSeconds() );
        }
    }

    public void clearPanel() {

        _spinnerDays.setValue(0);
        _spinnerHours.setValue(0);
        _spinnerMinutes.setValue(0);
        _spinnerSeconds.setValue(0);
    }

    /**
     * The signs a relative time filter's parts may take.
     */
    public enum Constraint
    {
        NEGATIVE_ONLY, POSITIVE_ONLY, NO_CONSTRAINT
    }
}
