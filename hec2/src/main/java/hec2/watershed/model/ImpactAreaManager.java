/*
 * Keeps the study's impact areas as a list tied to ImpactArea's class name.
 */
package hec2.watershed.model;

import hec.watershed.model.ImpactArea;

/**
 * The study's impact areas.
 */
public class ImpactAreaManager extends StudyManager
{
	public ImpactAreaManager() {
		super(ImpactArea.class.getName());
	}
}
