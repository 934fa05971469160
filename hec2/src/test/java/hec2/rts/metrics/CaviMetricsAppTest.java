package hec2.rts.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.ServiceLoader;

import org.junit.Test;

import welsatra.metrics.api.MetricsApp;

/**
 * The metrics service finds the networked program's provider, which keeps its metrics under the
 * log folder, CWMS_HOME replaced by the program's home.
 */
public class CaviMetricsAppTest
{
	@Test
	public void providerIsFoundAndKeepsMetricsUnderTheLogFolder()
	{
		System.setProperty("CWMS_HOME", "/opt/cwms");
		System.setProperty("logfile.directory", "CWMS_HOME/logs");
		MetricsApp app = ServiceLoader.load(MetricsApp.class).findFirst().orElseThrow();
		assertEquals("CAVI", app.getAppName());
		assertTrue(app.isMetricsEnabled());
		assertEquals(Paths.get("/opt/cwms/logs/Metrics"), app.getMetricsRootDirectory());
	}
}
