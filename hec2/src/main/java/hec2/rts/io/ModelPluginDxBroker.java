/*
 * Data exchange broker that publishes the provider's DssFileManager in the initializer map during
 * initialize. It counts as valid only when both that manager and an IForecast entry are present in
 * the map.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerProvider;

import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.model.IForecast;

import java.util.Map;

/**
 * A DxBroker implementation to get stuff from the dss file manager.
 */
@SuppressWarnings( "rawtypes")
public class ModelPluginDxBroker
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
		
		IForecast forecastPlugin = (IForecast) getInitializer().get( IForecast.class);
		
	}

	public boolean isValid()
	{
		boolean isValid = true;
		
		if( dssFileManager == null)
		{
			isValid = false;
		}
		
		// initialize never adds an IForecast entry itself, so that entry has to be in the
		// initializer already for the broker to be valid.
		if( getInitializer().get( IForecast.class) == null)
		{
			isValid = false;
		}
		
		return isValid;
	}
	
}
