/*
 * Lets the user pick a time filter kind (no-op, absolute, relative or partial override) from a
 * combo box and edit it on a matching card. Each card is registered under its TimeFilterEnum's
 * toString, and the combo's item listener reaches the card panel through getCards. fillPanel loads
 * a filter into its sub-panel and selects its kind. buildTimeFilter asks the selected kind's
 * sub-panel for a filter, and savePanel passes that filter to a GenericSetable target.
 */
package hec2.plugin.timewindow.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.filter.AbsoluteTimeFilter;
import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;
import hec2.plugin.timewindow.filter.PartialOverrideFilter;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.filter.TimeFilterEnum;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class TimeFilterPanel extends AbstractEditorPanel {

    private final RmaJComboBox comboBox = new RmaJComboBox();
    private RmaJPanel _cards = new RmaJPanel( new CardLayout() );
    private RmaJPanel noopPanel = new RmaJPanel();
    private AbsoluteFilterPanel absolutePanel = new AbsoluteFilterPanel();
    private RelativeFilterPanel relativePanel = new RelativeFilterPanel();
    private PartialOverrideFilterPanel partialPanel = new PartialOverrideFilterPanel();

    public TimeFilterPanel() {
        init();
    }

    private void init() {

        GridBagLayout gridBagLayout = new GridBagLayout();

        // Row 0, the combo, keeps its height, and row 1, the cards, takes all extra vertical
        // space.
        gridBagLayout.rowWeights = new double[]{0.0D, 1.0D};
        gridBagLayout.columnWeights = new double[]{1.0D};
        setLayout(gridBagLayout);

        comboBox.addItemListener(new TimeFilterTypeListener(this));
        // Boolean.getBoolean reads a system property and is true only when it equals "true",
        // ignoring case. When the property is unset, the partial override kind is removed from the
        // combo.
        boolean hasPartialOverride = Boolean.getBoolean("TimeWindowAdjustment.HasPartialOverride");
        comboBox.setName("comboBox");
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(TimeFilterEnum.values());
        if( !hasPartialOverride ) {

            comboBoxModel.removeElement(TimeFilterEnum.PartialOverride);
        }

        // The absolute kind likewise appears only when its system property is true. Cards for all
        // four kinds are added below either way.
        if( !Boolean.getBoolean("TimeWindowAdjustment.HasAbsoluteOverride") ) {
            comboBoxModel.removeElement(TimeFilterEnum.Absolute);
        }
        comboBox.setModel(comboBoxModel);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(comboBox, gbc);

        _cards.setName("panel");
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(_cards, gbc);
        // Each card is keyed by its kind's toString, which is the name a CardLayout show call
        // needs to bring that card forward.
        _cards.add( noopPanel, TimeFilterEnum.NoOp.toString() );
        _cards.add( absolutePanel, TimeFilterEnum.Absolute.toString() );
        _cards.add( relativePanel, TimeFilterEnum.Relative.toString() );
        _cards.add( partialPanel, TimeFilterEnum.PartialOverride.toString() );
    }


    public NamedTimeFilter buildTimeFilter() {
        NamedTimeFilter timeFilter;

        Object item = this.comboBox.getSelectedItem();

        // A selection that is not a TimeFilterEnum, such as null when no item is chosen, falls
        // back to a no-op filter just as the NoOp case does.
        if( item instanceof  TimeFilterEnum) {
            TimeFilterEnum val = (TimeFilterEnum) item;
            switch( val ) {
            case Absolute:
                timeFilter = absolutePanel.buildTimeFilter();
                break;
            case Relative:
                timeFilter = relativePanel.buildTimeFilter();
                break;
            case PartialOverride:
                timeFilter = partialPanel.buildTimeFilter();
                break;
            case NoOp:
            default:
                timeFilter = new NoOpTimeFilter();
                break;
            }
        } else {
            timeFilter = new NoOpTimeFilter();
        }

        return timeFilter;
    }

    public String getTabname() {
        return null;
    }

    public void fillPanel( NamedType ntf ) {
        // Anything other than a NamedTimeFilter, including null, is ignored and leaves the panel
        // as it was.
        if( ntf instanceof NamedTimeFilter ) {
            NamedTimeFilter fil = (NamedTimeFilter) ntf;

            TimeFilterEnum timeFilterEnum;
            if( fil instanceof AbsoluteTimeFilter ) {
                AbsoluteTimeFilter absFil = (AbsoluteTimeFilter) fil;
                absolutePanel.fillPanel( absFil );
                timeFilterEnum = TimeFilterEnum.Absolute;
            } else if( fil instanceof RelativeTimeFilter ) {
                RelativeTimeFilter relFil = (RelativeTimeFilter) fil;
                relativePanel.fillPanel( relFil );
                timeFilterEnum = TimeFilterEnum.Relative;
            } else if( fil instanceof PartialOverrideFilter ) {
                PartialOverrideFilter partFil = (PartialOverrideFilter) fil;
                partialPanel.fillPanel(partFil);
                timeFilterEnum = TimeFilterEnum.PartialOverride;
            }else {
                timeFilterEnum = TimeFilterEnum.NoOp;
            }
            // The kind is selected only after its sub-panel is filled, so the card being shown
            // already holds the filter's values.
            comboBox.setSelectedItem(timeFilterEnum);
        }
    }

    public boolean savePanel( NamedType ntf ) {
        boolean ret = false;

        // Only a GenericSetable can receive the built filter; any other target is left untouched
        // and false is returned.
        if( ntf instanceof GenericSetable ) {
            NamedTimeFilter tf = buildTimeFilter();
            ((GenericSetable) ntf).set(tf);
            ret = true;
        }
        return ret;
    }

    // Gives the combo box listener access to the card panel.
    static RmaJPanel getCards( TimeFilterPanel panel ) {
        return panel._cards;
    }

}
