/*
 * Data exchange broker that, during initialize, fetches the shared DssFileManager from
 * DssFileManagerProvider and publishes it in the initializer map under the DssFileManager class
 * key, where consumers look it up by type.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerProvider;

import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;

import java.util.Map;

/**
 * A DxBroker implementation to get stuff from the dss file manager.
 */
@SuppressWarnings( "rawtypes")
public class DssFileManagerDxBroker
extends DefaultDxBroker
implements DxBroker
{

	private DssFileManager dssFileManager;
	
	@Override
	public void initialize( Map<Object, Object> map)
	{
		super.initialize(map);
		
		this.dssFileManager = DssFileManagerProvider.getDssFileManager();
		
		Map initializer = getInitializer();
		initializer.put( DssFileManager.class, this.dssFileManager);
	}

	/**
	 * False before initialize runs, and false afterwards if the provider returned null.
	 */
	public boolean isValid()
	{
		boolean b = false;
		
		if( dssFileManager != null)
		{
			b = true;
		}
		
		return b;
	}

}
