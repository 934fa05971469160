package welsatra.metrics.api.config;

/**
 * Settings an application gives its metrics; an application without any returns null.
 */
public interface AppConfig
{
}
