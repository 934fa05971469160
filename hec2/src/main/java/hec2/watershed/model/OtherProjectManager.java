package hec2.watershed.model;

import hec.watershed.model.OtherProject;

/**
 * The study's projects (Setup / Edit Projects).
 */
public class OtherProjectManager extends StudyManager
{
	public OtherProjectManager() {
		super(OtherProject.class.getName());
	}
}
