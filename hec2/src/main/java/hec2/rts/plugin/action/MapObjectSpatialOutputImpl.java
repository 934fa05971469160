/*
 * Shows map layers on the map windows of the selected forecast run, chosen by the current date.
 * Toggling the action on finds the windows that show the run, opening one if none exists, and
 * stores them. After that, each date change picks the registered map files whose time is at or
 * after that date, loads them and caches them per date. It then swaps them into every window's map
 * panel in place of the set shown before. _currentMaps remembers what is displayed so it can be
 * taken out again, and selectorWindowClosed empties the cache and drops the listener.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;
import com.rma.client.MapWindow;
import com.rma.client.bP;
import com.rma.map.d;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapObjectFactory;

import hec2.model.FileDataLocation;
import client.RTS;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.ForecastRun;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MapObjectSpatialOutputImpl extends AbstractSpatialOutputElement implements Serializable {
	/**
	 * Registered (time, path) pairs in insertion order; entries are never removed, and every
	 * uncached date scans all of them.
	 */
	private List<MapFilePath> _mapPaths;
	/**
	 * Per-date cache of loaded maps; keys are weak, so an entry can vanish once nothing else holds
	 * that HecTime, and its files are reloaded on the next change.
	 */
	private Map<HecTime, List<MapObject>> _maps;
	private List<MapWindow> _mapWindow;
	/**
	 * Maps last added to the windows; null until the first add, and compared with a cached list to
	 * skip a redundant redraw.
	 */
	private List<MapObject> _currentMaps;
	private FileDataLocation _fileDataLocation;

	public MapObjectSpatialOutputImpl(FileDataLocation fileLoc, String desc, String var) {
		super(fileLoc.getName(), desc, var);

		_mapPaths = new ArrayList<MapFilePath>();
		_maps = new WeakHashMap<HecTime, List<MapObject>>();
		_mapWindow = new ArrayList<MapWindow>();

		// As a toggle, actionPerformed does work only when isButtonPressed reports the pressed
		// state.
		this.setIsToggleAction(true);
		_fileDataLocation = fileLoc;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isButtonPressed(e)) {
			ForecastRun fRun = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
			if (fRun == null) {
				return;
			}

			_mpg = new d();
			_mpg.addDateProgressListener(this);

			List<MapWindow> mapSchematics = Browser.getBrowserFrame().getMapSchematicsContainingManager(fRun);
			// If no map schematic shows the run, open one through the forecast tab; if that fails
			// too, return before any windows are stored.
			if (mapSchematics.isEmpty()) {
				RtsMapWindow mapWindow = RTS.getBrowserFrame().getForecastTab().displayRunInMap(fRun);
				if (mapWindow != null) {
					mapWindow.toFront();
					mapSchematics.add(mapWindow);
				}
			}
			if (mapSchematics.size() == 0) {
				return;
			}

			List<MapWindow> mapWindows = new ArrayList<MapWindow>(mapSchematics.size());
			mapWindows.addAll(mapSchematics);
			setMapWindows(mapWindows);

			_mpg.setUpdateObject(mapWindows.get(0).getMapPanel());
		}
	}

	public void addMapFilePath(String path, HecTime time) {
		if (path != null) {
			_mapPaths.add(new MapFilePath(time, path));
		}
	}

	public void setMapWindows(List<MapWindow> windows) {
		_mapWindow = windows;
	}

	public void dateChanged(HecTime date, int state) {
		if (_mapWindow == null) {
			return;
		}

		MapObject mapObj = null;
		// if maps for this date are already loaded, reuse them
		List<MapObject> temp = _maps.get(date);
		if (temp != null) {
			// List equality compares the elements, so the same maps already on screen cause an
			// early return; otherwise the old set is removed before the cached one is added.
			if (temp.equals(_currentMaps)) {
				return;
			} else {
				removeCurrentMaps();
				addMapsToWindows(temp);
				return;
			}
		}
		int numMaps = _mapPaths.size();
		// Remove first so that a date where no file loads leaves the windows without the previous
		// date's maps.
		removeCurrentMaps();
		for (int m = 0; m < numMaps; ++m) {
			HecTime time = _mapPaths.get(m).time;
			// With files at 06:00 and 12:00 and a date of 09:00, only the 12:00 file loads; a date
			// of 12:00 also loads it through equalTo.
			if (time.equalTo(date) || time.greaterThan(date)) {
				String filename = _mapPaths.get(m).path;
				mapObj = MapObjectFactory.newMapObject(Project.getCurrentProject(), filename);
				// A file that fails to load is skipped; the cache entry is made only on the first
				// successful load, so a date with nothing loadable is rescanned each time.
				if (mapObj != null) {
					temp = _maps.get(date);
					if (temp == null) {
						temp = new ArrayList<MapObject>();
						_maps.put(date, temp);
					}
					temp.add(mapObj);
				}
			}
		}
		temp = _maps.get(date);
		if (temp != null) {
			addMapsToWindows(temp);
		}
	}

	private void addMapsToWindows(List<MapObject> maps) {
		int numWindows = _mapWindow.size();
		for (int w = 0; w < numWindows; ++w) {
			for (int m = 0; m < maps.size(); ++m) {
				MapObject mapObj = maps.get(m);
				mapObj.getMapIdentifier().setMapShown(true);
				// Each window gets its own glyph per map, so 2 windows and 3 maps add 6 glyphs,
				// with the glyph list rebuilt after every add.
				MapGlyph mapGlyph = MapGlyphFactory.newMapGlyph(_mapWindow.get(w).getMapPanel(), mapObj);
				_mapWindow.get(w).getMapPanel().glyphList().add(mapGlyph);
				_mapWindow.get(w).getMapPanel().buildGlyphList();
			}
		}
		_currentMaps = maps;
	}

	/**
	 * Removes the shown maps from every window's panel but leaves _currentMaps pointing at them.
	 */
	private void removeCurrentMaps() {
		int numWindows = _mapWindow.size();
		if (_currentMaps != null) {
			for (int w = 0; w < numWindows; ++w) {
				for (int m = 0; m < _currentMaps.size(); ++m) {
					_mapWindow.get(w).getMapPanel().removeMap(_currentMaps.get(m));
				}
			}
		}
	}

	public void selectorWindowClosed() {
		_maps.clear();
		removeCurrentMaps();
		if (_currentMaps != null) {
			_currentMaps.clear();
		}
		bP datedialog = RTS.getBrowserFrame().getDateSliderDialogAction();
		if (datedialog != null) {
			datedialog.removeDateProgressListener(_mpg);
		}
	}

	//--------------- static inner class ----------------//
	private static class MapFilePath {
		final HecTime time;
		final String path;

		MapFilePath(HecTime time, String path) {
			this.time = time;
			this.path = path;
		}
	}

}
