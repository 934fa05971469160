/*
 * Rewrites icon storage paths for the active forecast. The bare file name forecast.dss gets the
 * forecast directory in front, and a DSS F part made only of '%' characters becomes the leading
 * characters of a forecast run key. The one-path DSS variant finds the run through the forecast
 * map window that draws the given icon. The list variant expands the path once for each run that
 * is checked or shown in the active window. Paths that do not match are returned as given.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.MapWindow;

import hec.heclib.dss.DSSPathname;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.DssPathTokenReplacement;
import hec.iconlocationset.model.FilenameTokenReplacement;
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

import javax.swing.ImageIcon;

/**
 * Replaces the tokens for icon paths that are DSS file names.
 * <p>
 * This class will cause the forecast.dss filename to be prefixed with the active forecast directory.
 * <p>
 * This class will cause F parts made up only of '%' tokens to be replaced 
 * with the leading part of the forecast run key, twice as long as the token string.
 */
public final class ForecastTokenReplacer implements FilenameTokenReplacement, DssPathTokenReplacement
{
    @Override
    public String replaceTokens(String iconStorageFilename)
    {
        String replaced = iconStorageFilename;
        // Only the exact name forecast.dss, in any letter case, is rewritten, and with no forecast
        // open it is returned unchanged. For example, Forecast.dss with directory D gives D, the
        // separator, then Forecast.dss.
        if ("forecast.dss".equalsIgnoreCase(iconStorageFilename))
        {
                ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
                Forecast forecast = forecastTab.getForecast();
                if(forecast!=null)
                {
                    String directory = forecast.getForecastDirectory();
                    replaced = directory+File.separator+iconStorageFilename;
                }

        }
        
        return replaced;

    }

	@Override
	public String replaceDssTokens(ImageIcon icon, String dssPathnameString)
	{
        DSSPathname pathname = new DSSPathname(dssPathnameString);
        String fPart = pathname.fPart();
        // The regionMatches check below is false when the F part is longer than the nine-character
        // pattern, so only 1 to 9 '%' characters count as tokens. An F part of %% matches, while
        // %A does not.
        int tokensLen = fPart.length();
        String origFPart = fPart; //for logging 
        // the F part must consist only of '%' tokens
        if (tokensLen == 0 || !fPart.regionMatches(0, "%%%%%%%%%", 0, tokensLen))
        	return dssPathnameString;
        
        List<? extends MapWindow> mws = RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
		// Each forecast map window is searched for an icon glyph holding the very same ImageIcon
		// instance, compared by reference.
		for (MapWindow w : mws)
		{
			MapPanel mapPanel = w.getMapPanel();
			IconGlyph iconGlyph = (IconGlyph) mapPanel.findGlyphOfClass(IconGlyph.class.getName());
			if (iconGlyph == null)
				continue; // this map window has no icons
			int iconCount = iconGlyph.getNumPlotIcons();
			for (int i = 0; i < iconCount; i++)
			{
				ImageIcon ii = iconGlyph.getPlotIcon(i);
				if (ii == icon)
				{
					// The run comes from the ForecastRunGlyph on the same map panel that drew the
					// icon, and the first run found with a key decides the result.
					ForecastRunGlyph runGlyph = (ForecastRunGlyph)mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
					if (runGlyph != null)
					{
						MapObjectInterface mo = runGlyph.getMap();
						if (mo instanceof ForecastRun)
						{
							ForecastRun fr = (ForecastRun)mo;
							String forecastKey = fr.getKey();
							if (forecastKey != null)
							{
								// Each '%' stands for two key characters, so %%% with key ABCDEFGH
								// gives ABCDEF. If the key is shorter than twice the token count,
								// the tokens stay as the F part.
								int stopPos = tokensLen*2;
								if (stopPos <= forecastKey.length())
									fPart = forecastKey.substring(0, stopPos);
								pathname.setFPart(fPart);
								
								String replacementDssPathname = pathname.toString();
								return replacementDssPathname;
							}
							else
							{
								// A run without a key is logged, and the search goes on through
								// the remaining icons and windows.
								Logger.getLogger(ForecastTokenReplacer.class.getName()).log(
									Level.INFO, 
									"Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced", 
									new String[]{origFPart, dssPathnameString, fr.getName()});
							}
						}
					}
				}
			}
		}
		return dssPathnameString;
	}

    @Override
    public List<String> replaceDssTokens(String dssPathnameString)
    {
        DSSPathname pathname = new DSSPathname(dssPathnameString);
        String fPart = pathname.fPart();
        int tokensLen = fPart.length();
        String origFPart = fPart; //for logging, and the F part kept when a run's key is too short
        List<String> replacementPathnames = new ArrayList<String>();

        // the F part must consist only of '%' tokens
        if (tokensLen == 0 || !fPart.regionMatches(0, "%%%%%%%%%", 0, tokensLen))
        {
            // A path without tokens comes back as the single element of the list.
            replacementPathnames.add(dssPathnameString);
            return replacementPathnames;
        }

        ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = forecastTab.getForecast();
        // With no forecast open the list is empty; it is also empty when no selected run has a
        // key.
        if (forecast != null)
        {
            List<ForecastRun> orderedForecasts = forecast.getForecastRuns();
            for (ForecastRun fr : orderedForecasts)
            {
                // Runs are taken in getForecastRuns order, and each checked or active-window run
                // with a key adds one path.
                if (forecastTab.isForecastRunChecked(fr) || forecastTab.isForecastRunInActiveWindow(fr))
                {
                    String forecastKey = fr.getKey();
                    if (forecastKey != null)
                    {
                        int stopPos = tokensLen * 2;
                        // The F part is reset for each run, so a key too short to replace keeps
                        // the tokens instead of the previous run's prefix.
                        fPart = origFPart;
                        if (stopPos <= forecastKey.length())
                            fPart = forecastKey.substring(0, stopPos);
                        pathname.setFPart(fPart);
                        
                        dssPathnameString = pathname.toString();
                        replacementPathnames.add(dssPathnameString);
                    }
                    else
                    {
                        Logger.getLogger(ForecastTokenReplacer.class.getName()).log(Level.INFO, "Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced",
                                                                                    new String[] { origFPart, dssPathnameString, fr.getName() });
                    }
                }
            }
        }
        return replacementPathnames;
    }
}
