/*
 * Data exchange broker that, during initialize, takes the DSSManager from the CWMS connection and
 * stores it in the initializer map under the DssFileManager class key. Consumers asking for that
 * key therefore receive this manager.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;

import hec.csinterface.DSSManager;
import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.serversuite.CwmsConnection;

import java.util.Map;

/**
 * A DxBroker implementation to get stuff from the dss file manager.
 */
@SuppressWarnings( "rawtypes")
public class DssManagerDxBroker
extends DefaultDxBroker
implements DxBroker
{

	private DSSManager dssManager = null;
	
	@Override
	public void initialize( Map<Object, Object> map)
	{
		super.initialize(map);
		
		getDxConfigurationProvider();
		
		Object snapshotProperties = null;

		this.dssManager = CwmsConnection.getDssManager();
		
		Map initializer = getInitializer();
		initializer.put( DssFileManager.class, this.dssManager);
		
	}

	/**
	 * True only after initialize obtained a non-null DSSManager from the connection.
	 */
	public boolean isValid()
	{
		boolean b = false;
		
		if( dssManager != null)
		{
			b = true;
		}
		
		return b;
	}
	
}
