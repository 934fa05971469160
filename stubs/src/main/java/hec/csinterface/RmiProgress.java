// Stand-in for the server suite's remote progress interface: a compute reports to it.
package hec.csinterface;

import java.rmi.Remote;

public interface RmiProgress extends Remote
{
}
