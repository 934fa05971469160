/*
 * Runs the display-options dialog for a grid layer. It loads the grid's record into the inherited
 * elevation dialog, with max, min and tic interval shown in the display unit system, and writes
 * edits back to the grid on Apply. Construction picks the glyph that matches the grid kind, or
 * disables OK and Apply when there is no grid. On Apply the record is cloned into the grid. For a
 * grid set, the contour limits and tic interval are also converted back from display units, marked
 * as overridden and stored as the set's elevations. setVisible will not show the dialog while no
 * record is loaded.
 */
package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.grid.GridInfo;
import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.GridGlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.model.GridContainerManager;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.plugins.java.impl.grid.model.SingleGrid;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.ImageObserver;

import javax.swing.JButton;

import rma.services.ServiceLookup;
import rma.util.ColorContour;
import rma.util.RMAUtil;

/**
 * Defines the display option dialog for grid glyphs drawn on a map panel.
 */

public class GridGlyphOptionJDlg extends ElevationGlyphOptionJDlg implements ImageObserver
{
	private GridGlyphDataRecord _oldRecord;
	private GridContainerManager _oldGridData;

	private Object _dataRecord;
	/**
	 * Grid container this dialog edits; Apply stores a cloned record into it and marks it
	 * modified.
	 */
	private GridContainerManager _gridData;
	/**
	 * Unit system the grid data is stored in, taken from the grid info units when present, else
	 * from the record's lowercased units; Apply converts the tic interval back into this system.
	 */
	private int _unitSystem;

	public GridGlyphOptionJDlg(Frame parent, boolean modal, MapPanel map, GridContainerManager grid) {
		super(parent, modal);
		init(map,grid);
	}

	public GridGlyphOptionJDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		MapPanel map = (MapPanel) (Browser.getBrowserFrame().getMapPanel());
		MapGlyph glyph = null;
		// Looks only for a single-grid glyph on the browser's map; if none is found, grid stays
		// null and init disables OK and Apply.
		glyph = map.findGlyphOfClass("hec2.rts.plugins.java.impl.grid.map.GridGlyph");
		GridContainerManager grid = null;
		if (glyph != null) grid = (GridContainerManager) ((GridGlyph) glyph).getMap();

		init(map, grid);
	}

	private void init(MapPanel map, GridContainerManager grid)
	{
		setTitle("Grid Display Options");

		_gridData = grid;
		// GridSet is tested before SingleGrid; for a null grid or any other kind, no glyph is set
		// on the dialog.
		if(grid instanceof GridSet)
		{
			setMapGlyph((ElevationGlyph) map.findGlyphOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph"));
		}
		else if(grid instanceof SingleGrid)
		{
			setMapGlyph((ElevationGlyph) map.findGlyphOfClass("hec2.rts.plugins.java.impl.grid.map.GridGlyph"));
		}
		// give the mapPanel back to the parent ...
		setMapPanel(map);
		if (grid != null)
		{
			//create the datarecord
			this.setGlyphDataRecord(grid.getDataRecord());
			_unitSystem = _data.getUnitSystem();

			GridInfo info = grid.getGridInfo();
			if(info != null)
			{
				// Grid info units take precedence over the record's units when identifying the
				// stored unit system.
				_unitSystem = Units.getUnitSystemForUnits(info.getDataUnits());
			}
			else
			{
				_unitSystem = Units.getUnitSystemForUnits(_data.getUnits().toLowerCase());
			}

			double maxValue = grid.getMaximumElevation();
			double minValue = grid.getMinimumElevation();
			this.setSliderClippingScale(100.0);

			double ticInterval = _data.getTicInterval();

			int newUnitSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			// Conversion runs only when stored and display systems differ; a non-positive stored
			// system leaves the three values as stored, and a conversion failure is printed and
			// ignored.
			if (_unitSystem != newUnitSys)
			{
				try
				{
					if(_unitSystem > 0)
					{
						maxValue = Units.convertUnits(maxValue, grid.getDataRecord()
							.getParamId(), _unitSystem, newUnitSys);
						minValue = Units.convertUnits(minValue, grid.getDataRecord()
							.getParamId(), _unitSystem, newUnitSys);
						ticInterval = Units.convertUnits(ticInterval, grid.getDataRecord()
							.getParamId(), _unitSystem, newUnitSys);
					}
				}
				catch (UnitsConversionException uce)
				{
					uce.printStackTrace();
				}
			}
			// The units label is always set for the display system, whether or not the values were
			// converted above.
			String orgUnt = Parameter.getUnitsStringForSystem(grid
					.getDataRecord().getParamId(), newUnitSys);
			_data.setUnits(orgUnt);
			_data.getMaxClipping().setValue(maxValue);
			_data.getMinClipping().setValue(minValue);
			_data.setTicInterval(ticInterval);
			// Setting the record again makes the dialog pick up the converted clipping limits and
			// tic interval.
			this.setGlyphDataRecord(_data);
		}
		else
		{
			// With no grid there is nothing to apply, so OK and Apply are located by their labels
			// and disabled if present.
			JButton okButton = (JButton) RMAUtil.findButtonFromText(JButton.class, "OK", getContentPane());
			if (okButton != null) okButton.setEnabled(false);
			JButton applyButton = (JButton) RMAUtil.findButtonFromText(JButton.class, "Apply", getContentPane());
			if (applyButton != null) applyButton.setEnabled(false);
		}

		jCheckBoxDrawEdges.setVisible(false);
		setAdvancedButtonVisible(true);

		//set up listeners
		addListeners();
	}

	/**
	 * Runs the base apply only when a record is loaded, then hands the grid a clone, so further
	 * dialog edits do not reach the grid until the next Apply.
	 */
	protected void jButtonApply_actionPerformed(ActionEvent e)
	{
		if (_data != null)
			super.jButtonApply_actionPerformed(e);
		_gridData.setDataRecord((GridGlyphDataRecord) _data.clone());
		if (_gridData instanceof GridSet)
		{
			GridSet gs = (GridSet) _gridData;
			// Flags the grid set's min and max as overridden by the user.
			gs.setMinMaxOverridden(true);

			ColorContour ccm = _data.getColorContour();
			// xunit is the system the record declares; yunit below is derived from its units
			// string, lowercased first and retried in original case when that gives 0.
			int xunit = gs.getDataRecord().getUnitSystem();

			//Use the actual units of the parameter when converting from the display units, since the
			//record's unit system may not match them.
			int yunit = Units.getUnitSystemForUnits(gs.getDataRecord().getUnits().toLowerCase());
			if (yunit==0)
			{
				yunit = Units.getUnitSystemForUnits(gs.getDataRecord().getUnits());
			}

			double maxValue = ccm.getMaxValue();
			double minValue = ccm.getMinValue();
			double iv = _data.getTicInterval();

			int newUnitSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			// Contour limits are edited in display units; when the record's declared system
			// differs, they are converted into yunit, and a non-positive yunit leaves them
			// unchanged.
			if (xunit != newUnitSys)
			{
				try
				{
					if(yunit > 0)
					{
						double tMaxv = Units.convertUnits(maxValue, getParamId(),
							newUnitSys, yunit);
						double tMinv = Units.convertUnits(minValue, getParamId(),
							newUnitSys, yunit);
						ccm.setMaxValue(tMaxv);
						ccm.setMinValue(tMinv);
					}
				}
				catch (UnitsConversionException uce)
				{
					uce.printStackTrace();
				}
			}

			// The tic interval is converted from the display system into the stored system and
			// written onto the grid set's record; conversion errors are printed and the interval
			// is left as it was.
			if (_unitSystem != newUnitSys)
			{
				try
				{
					double fiv = Units.convertUnits(iv, getParamId(),
						newUnitSys, _unitSystem);
					gs.getDataRecord().setTicInterval(fiv);

				}
				catch (UnitsConversionException uce)
				{
					System.out
						.println("jButtonApply_actionPerformed:error converting units "
							+ uce);
				}
				catch (IllegalArgumentException ex)
				{
					System.out
						.println("jButtonApply_actionPerformed:error converting units "
							+ ex);
				}
			}

			//grab values

			maxValue = ccm.getMaxValue();
			// Limits are re-read after the conversion above, then converted by ParamDouble from
			// the record's unit system into the grid info's units system, or the record's own
			// system when there is no grid info.
			minValue = ccm.getMinValue();
			iv = _data.getTicInterval();
			GridInfo info = gs.getGridInfo();
			int unitSys = _data.getUnitSystem();
			if(info != null)
			{
				unitSys = Units.getUnitSystemForUnits(info.getDataUnits());
			}

			ParamDouble pD = new ParamDouble (maxValue, _data.getParamId(), _data.getUnitSystem() , 2);
			maxValue = pD.convertToUnitSystem(unitSys);
			pD = new ParamDouble (minValue, _data.getParamId(), _data.getUnitSystem() , 2);
			minValue = pD.convertToUnitSystem(unitSys);
			pD = new ParamDouble(iv, _data.getParamId(), _data.getUnitSystem());

			gs.setMaximumElevation( maxValue);
			gs.setMinimumElevation(minValue);

			// The grid set record takes the dialog record's unit system after the elevations are
			// stored.
			gs.getDataRecord().setUnitSystem(_data.getUnitSystem());

		}

		// Every grid kind is marked modified, not only grid sets.
		_gridData.setModified(true);
	}

	public void setVisible(boolean b)
	{
		// Showing is skipped while no record is loaded, which happens when no grid was found;
		// hiding always goes through.
		if (b && (_data == null)) return;

		super.setVisible(b);
	}
	/**
	 * Parameter id of the dialog's record, used by the unit conversions in Apply.
	 */
	protected int getParamId()
	{
		return _data.getParamId();
	}

}
