package hec2.rts.model;

/**
 * The direction of a synchronization with the master watershed.
 */
public enum SynchronizationType
{
	Upload, Download
}
