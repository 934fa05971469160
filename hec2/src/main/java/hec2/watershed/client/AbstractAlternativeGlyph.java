package hec2.watershed.client;

import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.model.DataObject;
import hec.watershed.client.AbstractStudyGlyph;

import java.util.List;

/**
 * Base of the map layers that draw one alternative (condition) of the study: they draw its
 * study elements along the streams of the alternative's stream alignment.
 */
public abstract class AbstractAlternativeGlyph extends AbstractStudyGlyph
{
	protected AbstractAlternativeGlyph(MapPanel panel, MapObjectInterface map) {
		super(panel, map);
	}

	public List<DataObject> getChannelModList() {
		return StudyChannelModDPData.getData().getList();
	}

	public List<DataObject> getCompPtList() {
		return StudyCompPtDPData.getData().getList();
	}

	public List<DataObject> getLeveeList() {
		return StudyLeveeDPData.getData().getList();
	}
}
