/*
 * Declares one callback method that hands implementers a ComputeOptions instance.
 */
package hec2.rts.plugins.java.impl.hms;

import hec2.plugin.model.ComputeOptions;

public interface HmsSettingsChangeListener
{
	public void projectSettingsChanged( ComputeOptions options );
}
