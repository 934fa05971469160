package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.util.List;

/**
 * Gives the map glyphs the study's channel modifications of the current watershed.
 */
public class StudyChannelModDPData
{
	private static final StudyChannelModDPData DATA = new StudyChannelModDPData();

	public static StudyChannelModDPData getData() {
		return DATA;
	}

	public List<DataObject> getList() {
		return StudyManager.getObjectsOfKind("ChannelMod");
	}
}
