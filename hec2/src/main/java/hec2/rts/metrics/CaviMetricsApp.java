/*
 * Exposes the CAVI application to a metrics framework, finding the metrics location from JVM
 * system properties. Both logfile.directory and LOGFILE have the token CWMS_HOME replaced by the
 * CWMS_HOME property; metrics go in a Metrics subfolder, and metrics count as enabled whenever
 * either property is set. No app configuration is supplied.
 */
package hec2.rts.metrics;

import java.nio.file.Path;
import java.nio.file.Paths;

import welsatra.metrics.api.MetricsApp;
import welsatra.metrics.api.config.AppConfig;

/**
 * Provider for the CAVI Metrics service.
 */
public class CaviMetricsApp implements MetricsApp {

    /**
     * Default no-arg constructor.
     */
    public CaviMetricsApp() {
    }

    @Override
    public String getAppName() {
        return "CAVI";
    }

    @Override
    public Path getMetricsRootDirectory() {
        // logfile.directory wins over LOGFILE; for example logfile.directory=CWMS_HOME/logs with
        // CWMS_HOME=/opt/cwms gives /opt/cwms/logs/Metrics.
        String logfileDir = getLogfileDirectory();
        Path metricsRootDir = null;
        if (logfileDir != null) {
            metricsRootDir = Paths.get(logfileDir);
        } else {
            String logfile = getLogfileProperty();
            if (logfile != null) {
                // LOGFILE names a file, so its parent folder is used; a bare file name has no
                // parent and gives null.
                metricsRootDir = Paths.get(logfile).getParent();
            }
        }
        if (metricsRootDir != null) {
            metricsRootDir = metricsRootDir.resolve("Metrics");
        }
        return metricsRootDir;
    }

    @Override
    public AppConfig getAppConfig() {
        return null;
    }

    private static String replaceCwmsHome(String input) {
        String result = input;
        // Only the first occurrence is replaced, and if the CWMS_HOME property is unset the token
        // stays in the string.
        int i = input.indexOf("CWMS_HOME");
        if (i > -1) {
            String cwms_home = System.getProperty("CWMS_HOME");
            if ( cwms_home != null) {
                result = input.substring(0, i) + cwms_home + input.substring(i + "CWMS_HOME".length());
            }
        }
        return result;
    }

    private static String getLogfileDirectory() {
        String logfileDir = System.getProperty("logfile.directory");
        if (logfileDir != null) {
            logfileDir = replaceCwmsHome(logfileDir);
        }
        return logfileDir;
    }

    private static String getLogfileProperty() {
        String logfile = System.getProperty("LOGFILE");
        if ( logfile != null) {
            logfile = replaceCwmsHome(logfile);
        }
        return logfile;
    }

    @Override
    public boolean isMetricsEnabled() {
        return getLogfileProperty() != null || getLogfileDirectory() != null;
    }

}
