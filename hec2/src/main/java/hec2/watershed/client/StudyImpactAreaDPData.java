package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's impact areas of the current watershed.
 */
public class StudyImpactAreaDPData
{
	private static final StudyImpactAreaDPData DATA = new StudyImpactAreaDPData();

	public static StudyImpactAreaDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("ImpactArea");
	}
}
