package hec2.rts.plugin;

import hec2.rts.action.watershedsynch.NativeModelSynchronizer;

/**
 * A model plug-in whose model files are synchronized with the shared watershed by the plug-in's
 * own synchronizer rather than file by file.
 */
public interface NativeSyncPlugin
{
	NativeModelSynchronizer getSynchronizer();
}
