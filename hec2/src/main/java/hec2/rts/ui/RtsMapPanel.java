/*
 * Adapts the shared map panel to the RTS tabs: it reads the owning RtsMapSchematic's tab type to
 * clear manager glyphs on a Forecast map with no open forecast, to supply the schematic's value
 * set, and to keep stream alignment tools off every tab but Watershed; it also swaps the default
 * pointer tool's adapter and drops the pan tool.
 */
package hec2.rts.ui;

import com.rma.map.RmaPointerMouseAdapter;
import com.rma.model.Project;
import com.rma.ui.RmaMapPanel;

import hec.map.ButtonGifStrings;
import hec.map.MapObjectInterface;
import hec.map.MapObjectInterface2;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.streamAlignment.StreamAlignmentIfc;

import client.RTS;
import hec2.rts.map.RtsMapSchematic;

import java.awt.EventQueue;
import java.util.List;

public class RtsMapPanel extends RmaMapPanel{
	

	public RtsMapPanel(){
		super();
		
		// Selecting the first map button is queued to run on the event thread after construction
		// finishes.
		EventQueue.invokeLater(new SelectFirstMapButtonRunnable(this));
		viewport().setDrawGrids(Project.getCurrentProject().shouldDrawMapGrids());
	}
	
	public void removeManagerMap(MapObjectInterface irm){
		super.removeManagerMap(irm);
		// Repaints at once so the removed map disappears from the view.
		paintMap();
	}
	
	public List managerGlyphList() {
		// clear the manager glyphs when the Forecast tab has no forecast
		if (_userInterface instanceof RtsMapSchematic){
			RtsMapSchematic schematic = (RtsMapSchematic)_userInterface;
			RtsTabType tabType = schematic.getMapType();
			if (tabType == RtsTabType.FORECAST){
				ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
				if (ft.getForecast() == null){
					_managerGlyphList.clear();
				}
			}
		}
		return super.managerGlyphList();
	}
	
	// map tools
	public MapToolPanel createDefaultMapTools(){
		MapToolPanel retval = super.createDefaultMapTools();
		
		ButtonGifStrings buttonGifStrings = retval.getButtonGifStrings(0); // default pointer
		if (buttonGifStrings != null){
			// Only a pointer entry whose adapter class name contains "PointerMouse" is switched to
			// the RMA pointer adapter; a missing entry at index 0 is left alone.
			if (buttonGifStrings.adapter.indexOf("PointerMouse") > -1){
				buttonGifStrings.adapter = RmaPointerMouseAdapter.class.getName();
			}
		}
		
		ButtonGifStrings panString = MousePanAdapter.buildDefaultButtonGifStrings();
		retval.removeToolButton(panString);
		
		return retval;
	}
	
	public boolean[] getValueSet(){
		if (_userInterface instanceof RtsMapSchematic){
			return ((RtsMapSchematic)_userInterface).getValueSet();
		}
		else{
			// Null when the panel is not owned by an RTS schematic.
			return null;
		}
	}
	
	/*
	 * Add stream alignment tools only for the Watershed tab
	 */
	protected void addMaptools(MapObjectInterface2 map){
		if (map instanceof StreamAlignmentIfc 
				&& _userInterface instanceof RtsMapSchematic 
				&& ((RtsMapSchematic)_userInterface).getMapType() != RtsTabType.WATERSHED){
			return;
		}
		else{
			_currentToolsPanel.addMapTools(map.getMapTools());
		}
	}

}
