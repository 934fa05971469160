/*
 * Dialog panel for naming a new MFP alternative: it adds basin-model, met-model, precipitation
 * zone-config and temperature zone-config combo boxes to the inherited name panel. The constructor
 * builds the controls and then fills the basin list. Selecting the first basin fires the item
 * listener, which loads that basin's zone configs into both zone combos. After that the met-model
 * list is filled. With no HEC-HMS project open, an error dialog is shown and the basin list stays
 * empty, so both zone combos stay empty too. The getters return the current selections, or null
 * when a combo is empty.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.ui.GenericNewObjectPanel;

import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginI18n;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class NewMfpAlternativePanel
    extends GenericNewObjectPanel
{
    private MfpPlugin _mfp;
    private JLabel _basinModelLabel;
    private JLabel _metModelLabel;
    private JLabel _precipZoneConfigLabel;
    private JLabel _temperatureZoneConfigLabel;
    private RmaJComboBox _basinModelCombo;
    private RmaJComboBox _metModelCombo;
    private RmaJComboBox _precipZoneConfigCombo;
    private RmaJComboBox _temperatureZoneConfigCombo;

    public NewMfpAlternativePanel (MfpPlugin mfp)
    {
        super( );
        _mfp = mfp;
        buildLocalControls();
        setBasinModelList();
        setMetModelList();
    }

    protected void buildLocalControls()
    {
        // A single constraints object is reused for every label/combo pair; each block resets
        // gridx, anchor, fill and insets before adding its component.
        GridBagConstraints gbc = new GridBagConstraints( );

        _basinModelLabel = MfpPluginI18n.getI18n("Plugin.MFP.NewAlternative.BasinModel").createJLabel();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        _namePanel.add(_basinModelLabel, gbc);

        _basinModelCombo = new RmaJComboBox( new RmaListModel( true ) );
        _basinModelLabel.setLabelFor( _basinModelCombo );
        gbc.gridx = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.01d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        _namePanel.add(_basinModelCombo, gbc);
        // Item events fire for both deselection and selection, so one basin change may reload the
        // zone lists twice; the result is the same either way.
        _basinModelCombo.addItemListener( new ItemListener( )
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                Object object = event.getSource();
                if ( object == _basinModelCombo)
                {
                    basinModelListChanged();
                }
            }
        } );

        _metModelLabel = MfpPluginI18n.getI18n("Plugin.MFP.NewAlternative.MetModel").createJLabel();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        _namePanel.add(_metModelLabel, gbc);

        _metModelCombo = new RmaJComboBox( new RmaListModel( true ) );
        _metModelLabel.setLabelFor( _metModelCombo );
        gbc.gridx = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.01d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        _namePanel.add(_metModelCombo, gbc);

        _precipZoneConfigLabel = MfpPluginI18n.getI18n( "Plugin.MFP.NewAlternative.PrecipZoneConfig" ).createJLabel();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        _namePanel.add(_precipZoneConfigLabel, gbc);

        _precipZoneConfigCombo = new RmaJComboBox( new RmaListModel( true ) );
        _precipZoneConfigLabel.setLabelFor( _precipZoneConfigCombo );
        gbc.gridx = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.01d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        _namePanel.add(_precipZoneConfigCombo, gbc);

        _temperatureZoneConfigLabel = MfpPluginI18n.getI18n("Plugin.MFP.NewAlternative.TemperatureZoneConfig").createJLabel();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        _namePanel.add(_temperatureZoneConfigLabel, gbc);

        _temperatureZoneConfigCombo = new RmaJComboBox( new RmaListModel( true ) );
        _temperatureZoneConfigLabel.setLabelFor( _temperatureZoneConfigCombo );
        gbc.gridx = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.01d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        _namePanel.add(_temperatureZoneConfigCombo, gbc);
    }

    public String getSelectedBasinModelName()
    {
        // The list models are filled only from the String arrays returned by the plugin, so the
        // cast holds.
        String name = ( String ) _basinModelCombo.getSelectedItem( );
        return name;
    }

    public String getSelectedMetModelName()
    {
        String name = ( String ) _metModelCombo.getSelectedItem( );
        return name;
    }

    public String getSelectedPrecipZoneConfigName()
    {
        String name = ( String ) _precipZoneConfigCombo.getSelectedItem( );
        return name;
    }

    public String getSelectedTemperatureZoneConfigName()
    {
        String name = ( String ) _temperatureZoneConfigCombo.getSelectedItem( );
        return name;
    }

    private String[] getBasinModelNames()
    {
        String[] names = _mfp.getBasinModelNames( );
        return names;
    }

    private String[] getMetModelNames()
    {
        String[] names = _mfp.getMetModelNames( );
        return names;
    }

    private String[] getZoneConfigNames( String basinModelName )
    {
        // Zone configs are looked up by basin model alone; the other two arguments are always null
        // here.
        String[] names = _mfp.getZoneConfigNames( null, basinModelName, null );
        return names;
    }

    private void setBasinModelList()
    {
        RmaListModel listModel = ( RmaListModel ) _basinModelCombo.getModel( );
        listModel.clear( );
        // Without an open HMS project the basin list stays cleared and no basin is selected, so no
        // zone configs are ever loaded.
        if ( !_mfp.isHmsProjectOpen( ) )
        {
            JOptionPane.showMessageDialog(null,
                    "Cannot create an MFP alternative without an HEC-HMS project",
                    "No HEC-HMS Project", JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            String[] basinModelNames = getBasinModelNames( );
            if ( basinModelNames.length > 0 )
            {
                listModel.addAll( basinModelNames );
                // This selection triggers basinModelListChanged through the item listener, filling
                // both zone combos.
                _basinModelCombo.setSelectedIndex( 0 );
            }
        }
    }

    private void setMetModelList()
    {
        RmaListModel listModel = ( RmaListModel ) _metModelCombo.getModel( );
        listModel.clear( );
        String[] metModelNames = getMetModelNames( );
        if ( metModelNames.length > 0 )
        {
            listModel.addAll( metModelNames );
            _metModelCombo.setSelectedIndex( 0 );
        }
    }

    private void basinModelListChanged()
    {
        String basinModelName = getSelectedBasinModelName( );
        // Starts empty, so a null or blank basin name clears both zone combos instead of keeping
        // the previous basin's entries.
        String[] zoneConfigNames = new String[ 0 ];
        if ( basinModelName != null && basinModelName.length( ) > 0 )
        {
            zoneConfigNames = getZoneConfigNames( basinModelName );
        }
        // Both zone combos receive the same names and each defaults to the first, so precipitation
        // and temperature start with the same config until the user changes one.
        RmaListModel listModel = ( RmaListModel ) _precipZoneConfigCombo.getModel( );
        listModel.clear( );
        if ( zoneConfigNames.length > 0 )
        {
            listModel.addAll( zoneConfigNames );
            _precipZoneConfigCombo.setSelectedIndex( 0 );
        }
        listModel = ( RmaListModel ) _temperatureZoneConfigCombo.getModel( );
        listModel.clear( );
        if ( zoneConfigNames.length > 0 )
        {
            listModel.addAll( zoneConfigNames );
            _temperatureZoneConfigCombo.setSelectedIndex( 0 );
        }
    }
}
