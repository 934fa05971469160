package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's levees of the current watershed.
 */
public class StudyLeveeDPData
{
	private static final StudyLeveeDPData DATA = new StudyLeveeDPData();

	public static StudyLeveeDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("Levee");
	}
}
