/*
 * Represents the grid layer in the map's layer list. The layer checkbox is tied to the "Gridded
 * Data" model drawing attributes, and the layer supplies a legend. While the option dialog is open
 * on a grid set glyph, an observer is attached to the grid set's data record and removed again
 * when the dialog closes. The nested legend panel draws the color contour bar with max and min
 * labels. It converts the contour limits from the record's unit system to the requested display
 * system each time the record or the display system changes.
 */
package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.services.units.UnitsComponent;
import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.contour.ColorContourJPanel;

/**
 * Layer selection entry for gridded data glyphs on a map panel.
 *
 */

public class GridGlyphSelection extends ManagerGlyphSelection {
	/** the panel which displays the legend for this theme */
	LegendPanel _legendPanel;

	/**
	 * Observer on the grid set record, created in showOptionDialog for grid set glyphs and cleared
	 * in closeOptionDialog.
	 */
	private Observer _observer;

	public GridGlyphSelection(
			JLayerSelectionParent appHandler, JFrame parent,
			MapPanel mapPanel, MapGlyph glyph)
	{
		super(appHandler, parent, mapPanel, glyph, "Gridded Data");

		ModeDrawingAttributeSet modeDrawingAttributeSet = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		// Without a mode attribute set for this map panel, the layer checkbox is disabled and no
		// model attribute set is assigned.
		if (modeDrawingAttributeSet == null)
		{
			System.out.println("GridGlyphSelection: Failed to find the module drawing attribute set");
			_layerShown.setEnabled(false);
		}
		else
		{
			_modelDas = modeDrawingAttributeSet.getModelAttributeSet("Gridded Data");
			// This selection listens for attribute changes on the "Gridded Data" model attributes.
			_modelDas.addAttributeChangedListener(this);
		}


	}
	/**
	 * @return	true since this glyph has a legend
	 */
	public boolean hasLegend() {
		return true;
	}

	public void showOptionDialog()
	{
		super.showOptionDialog();
		_modelDas.getDrawPropDlg();

		if(_glyph instanceof GridSetGlyph)
		{
			GridSet gs = (GridSet) ((GridSetGlyph)_glyph).getMap();
			// Attached to the record so it is notified of record changes while the dialog is open.
			_observer = new GridRecordObserver(this, gs);
			gs.getDataRecord().addObserver(_observer);
		}
	}

	public void closeOptionDialog()
	{
		super.closeOptionDialog();

		if(_observer != null)
		{
			// The cast relies on the observer having been created only for a grid set glyph.
			GridSet gs = (GridSet) ((GridSetGlyph)_glyph).getMap();
			gs.getDataRecord().deleteObserver(_observer);
			_observer = null;
		}

	}

	/**
	 * @return	the panel which displays the legend for this theme
	 */
	public JPanel getLegendPanel() {
		// The legend is built once and reused, but its record is refreshed from the grid set on
		// every call.
		if (_legendPanel == null) _legendPanel = new LegendPanel(this);
		_legendPanel.setDataRecord( ((GridSet)_glyph.getMap()).getDataRecord() );
		return _legendPanel;
	}

	public String getDisplayUnitsString(int system)
	{
		return "";
	}

	public void setDisplayUnitsSystem(int system)
	{
		// Nothing to update until the legend has been built by getLegendPanel.
		if(_legendPanel !=null)
		{
			_legendPanel.setDisplayUnitsSystem(system);
			_legendPanel.repaint();
		}
	}

	/**
	 * Scale factor changes are ignored for this layer.
	 */
	public void setDisplayScaleFactor(int digits, double scalingFactor) {}

	public String toString()
	{
		// The layer list shows the glyph's name.
		return super.getGlyph().getName();
	}

	/**
	 * Legend panel with the color contour bar in the left column and the max and min labels to its
	 * right.
	 */
	public static class LegendPanel extends JPanel implements UnitsComponent
	{

		ColorContourJPanel _legend = new ColorContourJPanel();
		JLabel _maxLabel;
		JLabel _minLabel;
		ElevationGlyphDataRecord _data;

		public LegendPanel(GridGlyphSelection gridGlyphSelection)
		{
			_legend.setBorder(null);
			_legend.setDrawTics(false);
			setLayout(new GridBagLayout());

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			// The bar spans both rows, so the max label aligns to its top and the min label to its
			// bottom.
			gbc.gridheight = 2;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.VERTICAL;
			gbc.insets = RmaInsets.insets(5, 0, 5, 0);
			add(_legend, gbc);

			_maxLabel = new JLabel();
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0, 0, 0, 0);
			add(_maxLabel, gbc);

			_minLabel = new JLabel();
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0, 0, 0, 0);
			add(_minLabel, gbc);
		}

		public boolean isOpaque()
		{
			// Reports non-opaque so the parent's background shows behind the legend.
			return false;
		}

		public void setDataRecord(ElevationGlyphDataRecord r)
		{
			_data = r;
			_legend.setDataRecord(r);
			// Labels are filled in immediately, using the browser's current display unit system.
			int unitsSystem = Browser.getBrowserFrame().getDisplayUnitSystem();
			setDisplayUnitsSystem(unitsSystem);

		}

		public String getDisplayUnitsString(int unitsSystem)
		{
			return "";
		}

		public void setDisplayUnitsSystem(int unitsSystem)
		{
			double curMax;
			double curMin;

			// With no record loaded the labels are left as they are.
			if(_data == null) return;
			String s = Parameter.getUnitsStringForSystem(_data.getParamId(), unitsSystem);
			//convert units
			try
			{
				curMax = _data.getColorContour().getMaxValue();
				// The contour maximum is converted from the record's unit system to the requested
				// one and shown with RMAIO.setPrecision2 at 2 digits, followed by the units string
				// for that system.
				double tM = Units.convertUnits(curMax, _data.getParamId(), _data.getUnitSystem(), unitsSystem);
				_maxLabel.setText("" + RMAIO.setPrecision2(tM, 2) + " " + s);
				_maxLabel.repaint();
				curMin = _data.getColorContour().getMinValue();
				double tm = Units.convertUnits(curMin, _data.getParamId(), _data.getUnitSystem(), unitsSystem);
				_minLabel.setText("" + RMAIO.setPrecision2(tm, 2) + " " + s);
				_minLabel.repaint();
			}
			catch (UnitsConversionException uce)
			{
				// If a conversion fails, the error is printed; the max label may already be
				// updated while the min label keeps its old text.
				uce.printStackTrace();
			}
		}

		/**
		 * Scale factor changes are ignored by the legend.
		 */
		public void setDisplayScaleFactor(int i, double f)
		{
		}

	}
}
