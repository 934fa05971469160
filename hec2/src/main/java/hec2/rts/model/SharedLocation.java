package hec2.rts.model;

/**
 * Where a shared (master) watershed lies: on a server of the database suite, or in a folder on
 * the local network.
 */
public enum SharedLocation
{
	CwmsServer, LocalNetwork
}
