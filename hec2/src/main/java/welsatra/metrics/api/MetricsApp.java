package welsatra.metrics.api;

import java.nio.file.Path;

import welsatra.metrics.api.config.AppConfig;

/**
 * An application that records usage metrics: its name, where its metrics go, and whether they
 * are recorded at all.
 */
public interface MetricsApp
{
	String getAppName();

	/** The folder the metrics are written under, or null when none is known. */
	Path getMetricsRootDirectory();

	/** The application's metrics settings, or null for the defaults. */
	AppConfig getAppConfig();

	boolean isMetricsEnabled();
}
