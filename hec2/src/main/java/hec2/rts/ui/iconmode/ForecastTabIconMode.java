/*
 * Supplies the forecast-tab behaviour for map time-series icons: the mode builds each icon's
 * right-click menu and default action from plot, tabulate, Excel and validate actions that all
 * share the mode's icon location set and time window provider. Before any action is built, the
 * glyph's location set is switched to that glyph's mode and icon type, so the set's current state
 * matches the icon clicked. A nested listener repaints the active map after icon updates. A nested
 * rectifier rewrites file names, and DSS paths whose F part is a run of percent signs, into paths
 * tied to the current forecast and its runs.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;

import hec.heclib.dss.DSSPathname;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.TabulateIconAction;
import hec.iconlocationset.cookies.IconTimeWindowService;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.map.PlotIconBase;
import hec.iconlocationset.model.DssPathTokenReplacement;
import hec.iconlocationset.model.FilenameTokenReplacement;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import client.RTS;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class ForecastTabIconMode extends IconMode implements Mode, IconTimeWindowService {

    /**
     * Supplies the mode's display name through its tab title, so it must be non-null before
     * getName is called.
     */
    ForecastTab mTab;
    /**
     * Location set handed to every action this mode creates; setIconLocationSet changes it only
     * for menus and default actions built afterwards, since an action already built keeps the
     * reference it was given.
     */
    IconLocationSet mIconLocationSet = null;
    /**
     * Shared time window source passed to every action and returned by getTimeWindowProvider.
     */
    TimeWindowProvider mTwProvider = null;

    public ForecastTabIconMode(ForecastTab tab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider) {
        super();
        mTab = tab;
        mIconLocationSet = iconLocationSet;
        mTwProvider = twProvider;
    }

    public void setIconLocationSet(IconLocationSet iconLocationSet) {
        mIconLocationSet = iconLocationSet;
    }

    public String getName() {
        return mTab.getTabTitle();
    }

    public TimeWindowProvider getTimeWindowProvider() {
        return mTwProvider;
    }

    public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node) {
        // Bring the glyph's own location set to this glyph's mode and icon type before any action
        // exists; note that the menu actions themselves are built on mIconLocationSet, not on this
        // glyph's set.
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        if (!iconLocationSet.isCurrentMode(currentMode)) {
            iconLocationSet.setCurrentModule(currentMode);
        }
        String iconType = iconGlyph.getIconType();
        iconLocationSet.setCurrentIconType(iconType);

        // The node name serves both as the menu label and as a plain first item heading the menu.
        RmaJPopupMenu menu = new RmaJPopupMenu(node.getName());

        menu.add(new JMenuItem(node.getName()));
        menu.addSeparator();

        int numberActiveDataSets = node.getActiveDataNameList().size();

        int numberTotalDataSets = node.getAllValidDataNameList().size();

        // Active-only group: plot, tabulate, Excel and validate actions limited to the node's
        // active data sets (last argument true), omitted when the node has none active.
        if (numberActiveDataSets > 0) {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider, true));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider, true));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, true));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(mIconLocationSet, node, mTwProvider, true));
            menu.addSeparator();
        }

        // The all-data group appears only when some valid data sets are inactive and the system
        // property icon.plot.all.disabled is not "true"; for example 2 active of 5 valid shows
        // both groups, 5 of 5 shows only the first, and 0 of 0 shows neither.
        if (numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled")) {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider, false));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider, false));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, false));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(mIconLocationSet, node, mTwProvider, false));
            menu.addSeparator();
        }

        adddViewPhotoAndDocs(menu, node, iconGlyph);

        addScripts(menu, node);

        return menu;
    }

    /**
     * Applies the same mode and icon type sync as the popup menu, then returns a plot of only the
     * active data sets as the action used without a menu.
     */
    public Action getDefaultAction(IconGlyph glyph, IconNode node) {
        Mode currentMode = glyph.getMode();
        IconLocationSet iconLocationSet = glyph.getIconLocationSet();
        if (!iconLocationSet.isCurrentMode(currentMode)) {
            iconLocationSet.setCurrentModule(currentMode);
        }
        String iconType = glyph.getIconType();
        iconLocationSet.setCurrentIconType(iconType);

        return new PlotIconAction(mIconLocationSet, node, mTwProvider, true);
    }

    /**
     * Repaints the browser's active map window whenever icons are updated, and does nothing when
     * no map window is active.
     */
    static public class IconUpdateServiceListenerImpl implements UpdateServiceListener {

        @Override
        public void iconsUpdated() {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            MapSchematic activeMapWindow = browserFrame.getActiveMapWindow();
            if (activeMapWindow != null) {
                activeMapWindow.paintMap();
            }
        }
    }

    /**
     * Holds no state of its own: each call reads the current forecast from the browser's forecast
     * tab, so results follow whichever forecast is open at that moment.
     */
    static public final class ForecastNameRectifier implements FilenameTokenReplacement, DssPathTokenReplacement {

        /**
         * Replace tokens in Filename used in FilenameIcons
         *
         * @param filepath filepath to perform token replacement on.
         * @return final path with tokens replaced.
         */
        @Override
        public String replaceTokens(String filepath) {
            // Only the bare name forecast.dss, in any letter case, is rewritten, and only while a
            // forecast is open: it becomes the forecast directory, a separator, then forecast.dss.
            // Any other name is returned unchanged.
            if ("forecast.dss".equalsIgnoreCase(filepath)) {
                ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
                Forecast forecast = forecastTab.getForecast();
                if (forecast != null) {
                    String forecastDirectory = forecast.getForecastDirectory();
                    filepath = forecastDirectory + File.separator + filepath;
                }
            }
            return filepath;
        }

        @Override
        public String replaceDssTokens(ImageIcon imageIcon, String dssPath) {
            DSSPathname dssPathname = new DSSPathname(dssPath);
            String fPART = dssPathname.fPart();
            String fPartToken = fPART;
            int len = fPART.length();
            // A token is an F part made only of percent signs, one to nine of them, since
            // regionMatches fails when len exceeds the nine-character pattern; any other F part
            // returns the path as given.
            if (len == 0 || !fPART.regionMatches(0, "%%%%%%%%%", 0, len)) {
                return dssPath;
            }
            //replace the token with key for current forecast.
            List<RtsMapSchematic> maps = RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);

            // Search every forecast-type map window for the icon glyph holding this exact plot
            // icon object (identity, not equality), then take the forecast run shown by the run
            // glyph on that same panel.
            for (MapWindow mapWindow : maps) {
                MapPanel mapPanel = mapWindow.getMapPanel();
                IconGlyph iconGlyph = (IconGlyph) (Object) mapPanel.findGlyphOfClass(IconGlyph.class.getName());
                if (iconGlyph == null) {
                    continue;
                }
                int nPlotIcons = iconGlyph.getNumPlotIcons();
                for (int i = 0; i < nPlotIcons; i++) {
                    PlotIconBase plotIcon = iconGlyph.getPlotIcon(i);

                    if (plotIcon == imageIcon) {
                        ForecastRunGlyph forecastGlyph = (ForecastRunGlyph) mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
                        if (forecastGlyph != null) {
                            MapObjectInterface mapObject = forecastGlyph.getMap();
                            if (mapObject instanceof ForecastRun) {
                                ForecastRun forecastRun = (ForecastRun) mapObject;
                                String key = forecastRun.getKey();
                                if (key != null) {
                                    // The token length sets how much of the run key is used: a
                                    // four-character token takes the key's first eight characters;
                                    // when the key is shorter than that, the F part keeps the
                                    // token text.
                                    int pathSubstringEnd = 2 * len;
                                    if (pathSubstringEnd <= key.length()) {
                                        fPART = key.substring(0, pathSubstringEnd);
                                    }

                                    dssPathname.setFPart(fPART);
                                    dssPath = dssPathname.toString();
                                    // The first matching icon ends the search; with no match, no
                                    // run glyph, or no key, the path comes back as given.
                                    return dssPath;

                                } else {
                                    Logger.getLogger(ForecastNameRectifier.class.getName()).log(Level.INFO, "Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced", new String[]{fPartToken, dssPath, forecastRun.getName()});
                                }

                            }
                        }
                    }
                }
            }
            return dssPath;
        }

        @Override
        public List<String> replaceDssTokens(String dssPath) {

            DSSPathname dssPathname = new DSSPathname(dssPath);
            String fPART = dssPathname.fPart();
            String fPartToken = fPART;
            int len = fPART.length();
            List<String> parsedPaths = new ArrayList<String>();
            if (len == 0 || !fPART.regionMatches(0, "%%%%%%%%%", 0, len)) {
                parsedPaths.add(dssPath);
                return parsedPaths;
            }
            //dss fPART has % wildcard
            ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
            Forecast forecast = forecastTab.getForecast();
            //Only runs that are checked or in the active window are used.
            if (forecast != null) {
                List<ForecastRun> forecastRuns = forecast.getForecastRuns();
                for (ForecastRun forecastRun : forecastRuns) {
                    // A run counts when it is checked in the tab or shown in the active window;
                    // all other runs are skipped.
                    boolean active = forecastTab.isForecastRunChecked(forecastRun) || forecastTab.isForecastRunInActiveWindow(forecastRun);
                    if (!active) {
                        continue;
                    }

                    String key = forecastRun.getKey();
                    if (key != null) {
                        fPART = fPartToken;
                        int pathSubstringEnd = 2 * len;
                        if (pathSubstringEnd <= key.length()) {
                            fPART = key.substring(0, pathSubstringEnd);
                        }

                        // The same DSSPathname is reused for every run with only its F part set,
                        // so each added path differs from the input only in its F part.
                        dssPathname.setFPart(fPART);
                        dssPath = dssPathname.toString();
                        parsedPaths.add(dssPath);

                    } else {
                        // Runs without a key add no path and are only logged.
                        Logger.getLogger(ForecastNameRectifier.class.getName()).log(Level.INFO, "Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced", new String[]{fPartToken, dssPath, forecastRun.getName()});
                    }

                }

            }
            return parsedPaths;
        }

    }

}
