package hec2.rts.plugins.java.impl.grid.model;

/**
 * Where the record files of a grid set are: on this machine or on the server.
 */
public enum FileLocation
{
	Local, Remote
}
