/*
 * Runnable that rebuilds a schematic's title and sets it through setTitleSuper. The title is the
 * title of the browser tab that matches the schematic's map type, followed by the name of the last
 * ForecastRunGlyph in the map panel's manager glyph list.
 */
package hec2.rts.map;

import hec.map.MapGlyph;

import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.ui.RtsTab;

import java.util.List;

class TabTitleUpdateTask implements Runnable {

    final RtsMapSchematic schematic;

    TabTitleUpdateTask(RtsMapSchematic schematic) {
        this.schematic = schematic;
    }

    @Override // java.lang.Runnable
    public void run() {
        StringBuffer buf = new StringBuffer();
        List glyphList = this.schematic.getMapPanel().managerGlyphList();
        RtsFrame frame = RTS.getBrowserFrame();
        RtsTab tab = null;
        // Map types other than the four listed leave tab null, so the title then holds only the
        // glyph name, or is empty when there is no run glyph.
        switch (this.schematic.getMapType()) {
            case DATA_ACQ:
                tab = frame.getDataAcqTab();
                break;
            case DATA_VIS:
                tab = frame.getDataVisTab();
                break;
            case FORECAST:
                tab = frame.getForecastTab();
                break;
            case WATERSHED:
                tab = (RtsTab) frame.getProjectTab();
                break;
        }
        if (tab != null && tab.getTabTitle() != null) {
            buf.append(tab.getTabTitle());
            buf.append(" ");
        }
        this.schematic.getManagerTitleCountOf();
        // The scan runs from the end and stops at the first match. With run glyphs named Run1 then
        // Run2 under a tab titled Forecast, the title becomes "Forecast Run2". With no run glyph,
        // the title keeps the tab title and its trailing space.
        for (int i = glyphList.size() - 1; i >= 0; i--) {
            MapGlyph mapGlyph = (MapGlyph) glyphList.get(i);
            if (mapGlyph instanceof ForecastRunGlyph) {
                buf.append(mapGlyph.getName());
                break;
            }
        }
        String title = buf.toString();
        if (title.endsWith(", ")) {
            title = title.substring(0, title.length() - 2);
        }
        this.schematic.setTitleSuper(title);
    }
}
