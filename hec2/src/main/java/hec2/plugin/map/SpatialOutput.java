package hec2.plugin.map;

import com.rma.animation.event.DateProgressListener;

import hec2.plugin.action.OutputElement;

/**
 * An output drawn on the map, one picture for each time of the run.
 */
public interface SpatialOutput extends OutputElement, DateProgressListener
{
}
