package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's diversions of the current watershed.
 */
public class StudyDiversionDPData
{
	private static final StudyDiversionDPData DATA = new StudyDiversionDPData();

	public static StudyDiversionDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("Diversion");
	}
}
