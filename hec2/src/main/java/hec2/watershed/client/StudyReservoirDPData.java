package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's reservoirs of the current watershed.
 */
public class StudyReservoirDPData
{
	private static final StudyReservoirDPData DATA = new StudyReservoirDPData();

	public static StudyReservoirDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("Reservoir");
	}
}
