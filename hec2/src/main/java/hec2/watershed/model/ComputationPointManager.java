package hec2.watershed.model;

import hec.watershed.model.ComputationPoint;

/**
 * The study's computation points, the places on the streams where results are computed.
 */
public class ComputationPointManager extends StudyManager
{
	public ComputationPointManager() {
		super(ComputationPoint.class.getName());
	}
}
