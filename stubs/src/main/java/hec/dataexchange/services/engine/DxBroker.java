// Stand-in for the host framework's data-exchange engine: hands the engine the services (record
// file managers, the forecast) it reads and writes through, in its initializer map.
package hec.dataexchange.services.engine;

import java.util.Map;

public interface DxBroker
{
	void initialize(Map<Object, Object> map);

	boolean isValid();
}
