package hec2.rts.action.watershedsynch;

import hec.lang.NamedType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A model program's server that takes a downloaded model (in a temporary file) into its study.
 */
public interface RmiNativeModelSynchronizer extends Remote
{
	boolean synch(NamedType model, String tempFile) throws RemoteException;
}
