/*
 * Static, script-callable helpers that drive the forecast tab of the running client: they open and
 * select forecasts, set a forecast's runs, list forecast and run names, create a forecast from
 * date-time strings, and work out where a forecast's folder lives on disk. Most methods read two
 * pieces of shared state fresh on each call: the current Project and the browser frame's
 * ForecastTab. They return null or false when either is missing. createForecast parses and
 * defaults its times with parseTime and the watershed's ForecastDefaults, then checks their order.
 * It then refuses names whose folder or manager already exists, runs the tab's create action,
 * saves the project, and reports the outcome to an optional listener.
 */
package hec2.rts.script;

import com.rma.io.FileManagerImpl;
import com.rma.model.Directories;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.lang.annotation.Scriptable;

import client.RTS;
import client.RtsPreferences;
import hec2.rts.exception.RtsException;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.model.ForecastDefaults;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class Forecast {
	@Scriptable
	public static boolean setSelectedForecast(String selectedForecast) {
		if (selectedForecast == null || selectedForecast.length() < 1) {
			return false;
		}
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return false;
		}
		boolean isOpen =  ft.openForecast(selectedForecast) != null ? true : false;
		return isOpen;
	}
	
	@Scriptable
	public static boolean setSelectedAlts(List<String> selectedAlts) {
    	if (selectedAlts == null) {
    		return false;
    	}

		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return false;
		}

		Project proj = Project.getCurrentProject();
		if ((proj instanceof Watershed) == false) {
			System.out.println("getForecastList:ERROR No workspace opened. Please open a workspace");
			return false;
		}
		
		List<ForecastRun> selected = toForecastRuns(selectedAlts);

		hec2.rts.model.Forecast forecast = ft.getForecast();
		if (forecast == null) {
			return false;
		}
		forecast.setForecastRuns(selected);
		return true;
	}
	
	/**
	 * Keeps input order and skips null entries and names with no ForecastRun manager, so the
	 * result can be shorter than the input; for example ["A", null, "B"] with only A known gives
	 * [A]. The current project must be non-null, since getManager is called on it.
	 */
	private static List<ForecastRun> toForecastRuns(List<String> altNames) {
		Project proj = Project.getCurrentProject();
		List<ForecastRun> runs = new ArrayList<ForecastRun>(altNames.size());
		
		for (int i=0; i<altNames.size(); i++) {
			String altName = altNames.get(i);
			if (altName == null) {
				continue;
			}
			ForecastRun run = (ForecastRun)proj.getManager(altNames.get(i), ForecastRun.class);
			if (run != null) {
				runs.add(run);
			}
		}
		return runs;
	}
	
	public static boolean setAltsToExecute(Vector altsToExecute) {
		ForecastTab ft = currentForecastTab();
		if (ft == null) return false;

		return false;
	}
	
	@Scriptable
	public static hec2.rts.model.Forecast getSelectedForecast() {
		ForecastTab ft = currentForecastTab();
		if (ft == null) return null;
		return ft.getForecast();
	}
	
	@Scriptable
	public static String[] getAlternativeList() {
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return null;
		}
		hec2.rts.model.Forecast forecast = ft.getForecast();
		if (forecast == null) {
			return null;
		}
		List fRunNames = forecast.getForecastRunNames();
		// toArray fills the exactly sized array in place, so the returned array is the one built
		// here.
		String[] altNames = new String[fRunNames.size()];
		fRunNames.toArray(altNames);
		return altNames;
	}
	
	@Scriptable
	public static String[] getForecastList() {
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return null;
		}

		Project proj = Project.getCurrentProject();
		if ((proj instanceof Watershed) == false) {
			System.out.println("getForecastList:ERROR No workspace opened. Please open a workspace");
			return null;
		}
		
		List forecastList = proj.getManagerProxyListForType(hec2.rts.model.Forecast.class.getName());
		String[] fNames = new String[forecastList.size()];
		if (forecastList.size() > 0) {
			
		for (int i=0; i<forecastList.size(); i++) {
			ManagerProxy ma =  (ManagerProxy)forecastList.get(i);
				if (ma != null) {
					fNames[i] = ma.getName();
				}
			}
		}

		return fNames;
	}
	
	@Scriptable
	public static String[] getAltList() {		
		Project proj = Project.getCurrentProject();
		
		List altList = proj.getManagerProxyListForType(ForecastRun.class);
		String[] altNames = new String[altList.size()];
		
		if (altList.size() > 0) {
		
			for (int i = 0; i < altList.size(); i++) {
			
				ManagerProxy ma = (ManagerProxy)altList.get(i);
				if (ma != null) {
					altNames[i] = ma.getName();
				}
			}
		}
		return altNames;
	}
	
	@Scriptable
	public static boolean recomputeAll(boolean recompute) {
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return false;
		}
		hec2.rts.model.Forecast forecast = ft.getForecast();
		ft.setRecomputeAll(recompute);
		return true;
	}

	public static RmaJDialog displayCreateForecastDialog() {
		ForecastTab ft = currentForecastTab();
		if (ft == null) return null;
		return null;
	}

	@Scriptable
	public static hec2.rts.model.Forecast createForecast(String startDateTime, String lookbackDateTime, String extractDateTime, String endDateTime, List<String> alts) {
		return createForecast(null, "", startDateTime, lookbackDateTime, extractDateTime, endDateTime, alts, null);
	}

	public static hec2.rts.model.Forecast createForecast(String name, String startDateTime, String lookbackDateTime, String extractDateTime, String endDateTime, List<String> alts, ForecastCreateListener listener) {
		return createForecast(name, "", startDateTime, lookbackDateTime, extractDateTime, endDateTime, alts, listener);
	}

	@Scriptable
	public static hec2.rts.model.Forecast createForecast(String name, String nameSuffix, String startDateTime, String lookbackDateTime, String extractDateTime, String endDateTime, List<String> alts, ForecastCreateListener listener) {
		Project proj = Project.getCurrentProject();
		if ((proj instanceof Watershed) == false) {
			System.out.println("createForecast:ERROR No workspace opened. Please open a workspace");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}
		Watershed ws = (Watershed)proj;
		ForecastDefaults defaults = ws.getForecastTimeWindowDefaults();
		if (startDateTime == null || startDateTime.length() == 0) {
			throw new NullPointerException("createForecast: StartDate and Time can not be null or empty");
		}
		int timeStep = 1;
		switch (timeStep) {
			case 1:
			case 3:
			case 6:
			case 12:
			case 24:
				break;
			default:
				System.out.println("createForecast: ERROR illegal timeStep " + timeStep + " must be 1,3,6,12, or 24");
				if (listener != null) {
					listener.creationComplete(null, false);
				}
				return null;
		}
		proj.getTitleName().replace(' ', '_');

		HecTime start = parseTime(startDateTime);
		if (!start.isDefined()) {
			System.out.println("createForecastecast: ERROR invalid Forecast dateTime '" + startDateTime + "'");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		// missing times fall back to the watershed's time window defaults
		HecTime lookback;
		if (lookbackDateTime == null || lookbackDateTime.trim().length() == 0) {
			// The default is built on a copy, so the defaults object shifts the copy and start
			// itself stays unchanged for the later checks.
			lookback = new HecTime(start);
			defaults.makeLookbackTime(lookback);
		}
		else {
			lookback = parseTime(lookbackDateTime);
		}
		if (!lookback.isDefined()) {
			System.out.println("createForecast: ERROR invalid lookback dateTime '" + lookbackDateTime + "'");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		HecTime end;
		if (endDateTime == null || endDateTime.trim().length() == 0) {
			end = new HecTime(start);
			defaults.makeEndTime(end);
		}
		else {
			end = parseTime(endDateTime);
		}
		if (!end.isDefined()) {
			System.out.println("createForecast: ERROR invalid end datetime '" + endDateTime + "'");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		HecTime extract;
		if (extractDateTime == null || extractDateTime.trim().length() == 0) {
			extract = new HecTime(start);
			defaults.makeExtractTime(extract);
		}
		else {
			extract = parseTime(extractDateTime);
		}
		if (!extract.isDefined()) {
			System.out.println("createForecast: ERROR invalid extract datetime '" + extractDateTime + "'");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		// The required order is lookback <= start, extract <= start and start <= end. greaterThan
		// is strict, so equal times pass; for example a lookback equal to start is accepted.
		if (lookback.greaterThan(start)) {
			System.out.println("createForecast: ERROR start (" + start + ") before lookback (" + lookback + ")");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}
		if (extract.greaterThan(start)) {
			System.out.println("createForecast: ERROR start (" + start + ") before extract (" + extract + ")");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}
		if (start.greaterThan(end)) {
			System.out.println("createForecast: ERROR endtime (" + end + ") before start (" + start + ")");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		System.out.println("createForecast: start=" + start + " lookback=" + lookback + " extract=" + extract
				+ " end=" + end);
		if (name == null || name.isEmpty()) {
			// Default name from hecTimeToForecastString: month 3, day 5, hour 7 and minute 30 give
			// "03.05-0730" after the year and a dot.
			name = hecTimeToForecastString(start);
		}
		System.out.println("createForecast: new forecast name is " + name);

		// An existing folder on disk blocks creation even when no forecast manager has this name.
		String forecastFolder = getForecastFolder(name);
		if (FileManagerImpl.getFileManager().fileExists(forecastFolder)) {
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		// A manager with the same name also blocks creation, even when its folder is absent.
		hec2.rts.model.Forecast existing = (hec2.rts.model.Forecast)ws.getManager(name, hec2.rts.model.Forecast.class);
		if (existing != null) {
			System.out.println("createForecast: WARNING forecast " + name + " already exists");
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		List<ForecastRun> runs = alts == null ? new ArrayList<ForecastRun>() : toForecastRuns(alts);
		hec2.rts.model.Forecast forecast = new hec2.rts.model.Forecast();
		forecast.setProject(proj);
		// The create action runs synchronously with a null event. The result is then read back
		// from the tab rather than from the forecast object passed in.
		new ForecastTab.CreateForecastAction(forecast, NewForecastType.NewForecast, name, nameSuffix, forecastFolder, runs,
				lookback, extract, start, end, null, listener).actionPerformed(null);

		hec2.rts.model.Forecast created = ft.getForecast();
		if (created == null) {
			if (listener != null) {
				listener.creationComplete(null, false);
			}
			return null;
		}

		// If the save fails, the listener still receives the created forecast, flagged false,
		// while the caller gets null.
		boolean saved = RTS.getBrowserFrame().saveProjectAction();
		if (!saved) {
			System.out.println("createForecast: ERROR Unable to save Forecast " + name);
			if (listener != null) {
				listener.creationComplete(created, false);
			}
			return null;
		}

		if (listener != null) {
			listener.creationComplete(created, true);
		}
		return created;
	}

	@Scriptable
	public static boolean doesForecastDirExist(String forecastDir) {
		if (forecastDir == null || forecastDir.length() == 0) {
			return false;
		}
		String path = RMAIO.concatPath(Directories.getForecastSubdirectory(), forecastDir);
		return FileManagerImpl.getFileManager().fileExists(path);
	}

	@Scriptable
	public static hec2.rts.model.Forecast openForecast(String forecastName) {
		if (forecastName == null || forecastName.length() < 1) {
			System.out.println("executeForecast: ERROR null or empty forecast name recieved");
			return null;
		}
		if ((Project.getCurrentProject() instanceof Watershed) == false) {
			System.out.println("openForecast: ERROR No watershed opened. Open a watershed first");
			return null;
		}
		ForecastTab ft = currentForecastTab();
		if (ft == null) {
			return null;
		}
		return ft.openForecast(forecastName);
	}

	@Scriptable
	public void closeForecast() {
		try {
			RTS.getBrowserFrame().getForecastTab().closeForecast();
		} catch (RtsException ex) {
			// failure to close is ignored
		}
	}

	/**
	 * Returns null when no browser frame exists; otherwise it returns whatever the frame reports
	 * as its forecast tab.
	 */
	private static ForecastTab currentForecastTab() {
		if (RTS.getBrowserFrame() == null) {
			return null;
		}
		return RTS.getBrowserFrame().getForecastTab();
	}

	/**
	 * Formats the time as yyyy.MM.dd-HHmm.
	 */
	@Scriptable
	public static String hecTimeToForecastString(HecTime time) {
		// Month, day, hour and minute are zero-padded by string length, so a value of 0 becomes
		// "00" and 12 stays "12". The year is appended unpadded.
		StringBuffer buffer = new StringBuffer();
		buffer.append(time.year());
		buffer.append(".");
		String month = "" + time.month();
		buffer.append(month.length() == 1 ? "0" + month : month);
		buffer.append(".");
		String day = "" + time.day();
		buffer.append(day.length() == 1 ? "0" + day : day);
		buffer.append("-");
		String hour = "" + time.hour();
		buffer.append(hour.length() == 1 ? "0" + hour : hour);
		String minute = "" + time.minute();
		buffer.append(minute.length() == 1 ? "0" + minute : minute);
		return buffer.toString();
	}

	/**
	 * Parses "date,time" or "date time". The date may be "today", "today+N" or "today-N".
	 */
	private static HecTime parseTime(String dateTime) {
		// Null or empty input gives an undefined HecTime, which callers detect with isDefined.
		if (dateTime == null || dateTime.length() == 0) {
			return new HecTime();
		}
		String lower = dateTime.toLowerCase();
		// A comma is preferred as the separator; a space is tried only when there is no comma. For
		// example, "today+1,08:00" splits at the comma, not at any space.
		int sep = lower.indexOf(",");
		if (sep == -1) {
			sep = lower.indexOf(" ");
			if (sep == -1) {
				throw new IllegalArgumentException("getTime: invalid DateTime format " + lower);
			}
		}
		String datePart = lower.substring(0, sep);
		HecTime time;
		if (datePart.startsWith("today")) {
			if (datePart.equals("today")) {
				Date date = new Date();
				ClientApp.app();
				// The current instant is shifted by the workspace zone's raw offset, given in
				// minutes because getRawOffset returns milliseconds. Daylight saving is not
				// included in that offset.
				time = new HecTime(date, ClientApp.Workspace().getTimeZone().getRawOffset() / 60000);
				time.setTimeIncrement(2);
				// The text after the separator sets the time of day on today's date.
				time.setTime(lower.substring(sep + 1).trim());
				return time;
			}
			Date date = new Date();
			ClientApp.app();
			time = new HecTime(date, ClientApp.Workspace().getTimeZone().getRawOffset() / 60000);
			time.setTimeIncrement(3);
			// Takes the text after "today". A "+" is looked for before a "-", so "today+2,0800"
			// adds 2 and then sets "0800". A non-numeric value after the sign makes parseInt throw
			// NumberFormatException.
			String offset = datePart.substring(5).trim();
			int plus = offset.indexOf("+");
			if (plus != -1) {
				time.add(Integer.parseInt(offset.substring(plus + 1).trim()));
				time.setTimeIncrement(2);
				time.setTime(lower.substring(sep + 1).trim());
				return time;
			}
			int minus = offset.indexOf("-");
			if (minus != -1) {
				time.subtract(Integer.parseInt(offset.substring(minus + 1).trim()));
				time.setTimeIncrement(2);
				time.setTime(lower.substring(sep + 1).trim());
				return time;
			}
			// "today" followed by text with no sign yields an undefined time.
			System.out.println("getTime: invalid date/time " + lower);
			return new HecTime();
		}
		// A date that does not start with "today" is handed whole, time included, to the HecTime
		// constructor; the caller checks isDefined for a bad result.
		time = new HecTime(lower);
		return time;
	}

	@Scriptable
	public static String getForecastFolder(String forecastName) {
		// Resolves against the current project; see the two-argument form for the rules.
		return getForecastFolder(Project.getCurrentProject(), forecastName);
	}

	/**
	 * If the forecast has a manager whose file loads as XML, the folder comes from its
	 * ForecastDirectory element, resolved against the project when RelativeToProject is true and
	 * against the base directory otherwise. Without such a manager the folder is derived from the
	 * name, and that path calls project methods, so project must not be null there.
	 */
	public static String getForecastFolder(Project project, String forecastName) {
		if (project != null && !project.isNoProject()) {
			ManagerProxy proxy = project.getManagerProxy(forecastName, hec2.rts.model.Forecast.class);
			if (proxy != null) {
				Document doc = XMLUtilities.loadDocument(proxy.getFile());
				if (doc != null) {
					Element root = doc.getRootElement();
					boolean relativeToProject = XMLUtilities.getChildElementAsBoolean(root, "RelativeToProject", false);
					String forecastDir = XMLUtilities.getChildElementAsString(root, "ForecastDirectory", null);
					if (relativeToProject) {
						return project.getAbsolutePath(forecastDir);
					}
					return RMAIO.concatPath(Directories.getBaseDirectory(), forecastDir);
				}
			}
		}
		// This fallback is the path a new name takes in createForecast, since no manager exists
		// for it yet.
		String fileName = RMAIO.userNameToFileName(forecastName);
		String folder;
		if (RtsPreferences.useForecastLocationInWatershed()) {
			folder = RMAIO.concatPath(RMAIO.concatPath(project.getProjectDirectory(), "forecasts"), fileName);
		}
		else {
			String baseDir = Directories.getBaseDirectory();
			String forecastSubdir = Directories.getForecastSubdirectory();
			String forecastsRoot;
			if (forecastSubdir != null) {
				forecastsRoot = RMAIO.concatPath(baseDir, forecastSubdir);
			}
			else {
				forecastsRoot = baseDir;
			}
			// The layout is root/forecastName/projectName: with base B, subdirectory F, forecast X
			// and project P, the result is B/F/X/P after each name is converted by
			// userNameToFileName.
			folder = RMAIO.concatPath(RMAIO.concatPath(forecastsRoot, fileName),
					RMAIO.userNameToFileName(project.getName()));
		}
		return folder;
	}
}
