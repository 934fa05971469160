package hec2.rts.plugins.java.impl.grid.map;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Layer selection entry for gridded data glyphs on a map panel.
 *
 */

public class GridGlyphSelection extends ManagerGlyphSelection {
	/** the panel which displays the legend for this theme */
	GridGlyphSelection$LegendPanel _legendPanel;

	private Observer _observer;

	/**
	 * If the map panel has no mode attribute set, the layer checkbox is disabled and _modelDas is
	 * not assigned here.
	 */
	public GridGlyphSelection(
			JLayerSelectionParent appHandler, JFrame parent,
			MapPanel mapPanel, MapGlyph glyph)
	{
		super(appHandler, parent, mapPanel, glyph, "Gridded Data");

		ModeDrawingAttributeSet modeDrawingAttributeSet = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		if (modeDrawingAttributeSet == null)
		{
			System.out.println("GridGlyphSelection: Failed to find the module drawing attribute set");
			_layerShown.setEnabled(false);
		}
		else
		{
			_modelDas = modeDrawingAttributeSet.getModelAttributeSet("Gridded Data");
			_modelDas.addAttributeChangedListener(this);
		}


	}
	/**
	 * @return	true since this glyph has a legend
	 */
	public boolean hasLegend() {
		return true;
	}

	/**
	 * While the dialog is open, a GridRecordObserver watches the GridSet's data record;
	 * closeOptionDialog removes it.
	 */
	public void showOptionDialog()
	{
		super.showOptionDialog();
		_modelDas.getDrawPropDlg();

		if(_glyph instanceof GridSetGlyph)
		{
			GridSet gs = (GridSet) ((GridSetGlyph)_glyph).getMap();
			_observer = new GridRecordObserver(this, gs);
			gs.getDataRecord().addObserver(_observer);
		}
	}

	public void closeOptionDialog()
	{
		super.closeOptionDialog();

		// _observer is only set for a GridSetGlyph, so the cast below holds whenever it is
		// non-null.
		if(_observer != null)
		{
			GridSet gs = (GridSet) ((GridSetGlyph)_glyph).getMap();
			gs.getDataRecord().deleteObserver(_observer);
			_observer = null;
		}

	}

	/**
	 * @return	the panel which displays the legend for this theme
	 */
	public JPanel getLegendPanel() {
		// The panel is created once and reused, but its record is reset on every call so the
		// legend follows the current GridSet record.
		if (_legendPanel == null) _legendPanel = new GridGlyphSelection$LegendPanel(this);
		_legendPanel.setDataRecord( ((GridSet)_glyph.getMap()).getDataRecord() );
		return _legendPanel;
	}

	public String getDisplayUnitsString(int system)
	{
		return "";
	}

	public void setDisplayUnitsSystem(int system)
	{
		// Does nothing until the legend panel has been created.
		if(_legendPanel !=null)
		{
			_legendPanel.setDisplayUnitsSystem(system);
			_legendPanel.repaint();
		}
	}

	public void setDisplayScaleFactor(int digits, double scalingFactor) {}

	public String toString()
	{
		return super.getGlyph().getName();
	}
}
