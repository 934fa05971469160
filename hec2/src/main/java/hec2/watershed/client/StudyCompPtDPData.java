package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's computation points of the current watershed.
 */
public class StudyCompPtDPData
{
	private static final StudyCompPtDPData DATA = new StudyCompPtDPData();

	public static StudyCompPtDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("ComputationPoint");
	}
}
