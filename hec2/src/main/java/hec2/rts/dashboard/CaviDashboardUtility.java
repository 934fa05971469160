/*
 * Launches the dashboard as a separate platform process from inside the host application. Each
 * launch setting comes from a system property first, falling back to registry lookups, the current
 * project's folder, the running JVM or the environment. A single eagerly created instance is
 * shared. openNewCaviDashboard gathers the install, JDK, user-directory and user values, fills in
 * the dashboard configuration directory when it is unset, hands everything to
 * CaviNetbeansPlatformLauncher and records that a launch completed.
 */
package hec2.rts.dashboard;

import com.rma.model.Project;

import hec.dashboard.iface.DashboardTemplate;

import client.RTS;
import hec2.util.FindHecApp;
import hec2.util.RegistryInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.Lookups;

public class CaviDashboardUtility 
{
    /**
     * Eagerly built singleton; the private constructor keeps getInstance the only way to reach it.
     */
    private static final CaviDashboardUtility _me = new CaviDashboardUtility();
    private final static Logger LOGGER = Logger.getLogger(CaviDashboardUtility.class.getName());
    /**
     * Set once a launch returns and never cleared here, so dashboardsOpen reports that a launch
     * happened, not that a window is still showing; atomic so other threads see the update.
     */
    private final AtomicBoolean _dashboardHasOpened = new AtomicBoolean(false);

    private CaviDashboardUtility()
    {
    }

    public static CaviDashboardUtility getInstance() {
        return _me;
    }

    public void openNewCaviDashboard() {
        
        Lookups.metaInfServices(Thread.currentThread().getContextClassLoader())
                .lookupAll(DashboardTemplate.class);

        // Netbeans directory
        String netbeansDir = getNetbeansDir();
        // Normalizing drops redundant '.' and '..' segments, and getAbsolutePath then resolves a
        // relative setting against the working directory, so the launcher gets an absolute install
        // path whenever one was found.
        if (netbeansDir != null) {
            Path netbeansPath = Paths.get(netbeansDir);
            netbeansPath = netbeansPath.normalize();
            netbeansDir = netbeansPath.toFile().getAbsolutePath();
        }

        // JDK directory
        String jdkDir = getJdkDir();

        // User directory
        String userDir = getUserDir();

        final String user = getUser();
        
        
        // Dashboard configuration directory, defaults to "dashboard" next to the project file
        String property = System.getProperty("dashboard.config.dir");
        // An explicit dashboard.config.dir always wins; otherwise it defaults to a 'dashboard'
        // folder beside the project file, e.g. a project at C:/w/ws.prj gives C:/w/dashboard, and
        // with no open project it stays unset.
        if (property == null)
        {
            Project p = Project.getCurrentProject();
            if (p != null && ! p.isNoProject())
            {
                File f = p.getProjectFile();
                if (f != null)
                {
                    f = f.getParentFile();
                    if (f != null)
                    {
                        f = new File(f, "dashboard");
                        property = f.getAbsolutePath();
                    }
                }
                if (property != null)
                {
                    // Written back so later reads of dashboard.config.dir in this JVM see it, and
                    // the next call skips this block.
                    System.setProperty("dashboard.config.dir", property);
                }
            }
        }
        
        CaviNetbeansPlatformLauncher caviNetbeansPlatformLauncher = new CaviNetbeansPlatformLauncher(
                netbeansDir, jdkDir, userDir, user);

        caviNetbeansPlatformLauncher.startNetbeansPlatform();

        // Only reached when startNetbeansPlatform returns normally; an exception leaves the flag
        // false.
        _dashboardHasOpened.set(true);
    }
    
    
    
    // Netbeans installation Directory
    public Path getDashboardInstallDirectory() {
      String pathStr = getNetbeansDir();
      // Unlike openNewCaviDashboard this path is normalized but not made absolute, and it is null
      // when no install location is configured or found.
      return pathStr != null ? Paths.get(pathStr).normalize() : null;
    }

    private String getNetbeansDir() {
        String property = System.getProperty("cavi.netbeans.platformdir");
        
        // Falls back to registry entries for the Dashboard application; each entry overwrites
        // property, so the last one iterated wins, and a null location there yields null.
        if(property == null) {
            FindHecApp findHecApp = new FindHecApp("Dashboard");
            findHecApp.findInfo();
            final Map<String, RegistryInfo> appMap = findHecApp.getAppMap();
            if (appMap != null) {
               final Collection<RegistryInfo> values = appMap.values();
               for (RegistryInfo value : values) {
                   property = value.getAppLocation();
               }
            }
            if (property == null) {
                LOGGER.log(Level.WARNING, 
                        "CWMS-CAVI Netbeans Platform Directory not specified. Please add " +
                        "system property cavi.netbeans.platform");
            }
        } 
        return property;
    }

    private String getJdkDir() {
        String property = System.getProperty("cavi.netbeans.jdk");
        
        if(property == null) {
            LOGGER.log(Level.INFO, "CWMS-CAVI JDK Directory not specified "
                    + "with property \"cavi.netbeans.jdk\". Using system "
                    + "property \"java.home\" instead.");
            // java.home is the runtime of the JVM running this code, so the dashboard starts on
            // the same Java as the host.
            property = System.getProperty("java.home");
        }
        
        return property;
    }

    private String getUserDir() {
        String property = System.getProperty("cavi.netbeans.userdir");
        
        if(property == null)
        {
            // try to put it near the project, otherwise just fall back to cwmshome
            Project p = Project.getCurrentProject();
            if (p != null && ! p.isNoProject())
            {
                File f = p.getProjectFile();
                if (f != null)
                {
                    f = f.getParentFile();
                    if (f != null)
                    {
                        f = new File(f, "dashboard");
                        property = f.getAbsolutePath();
                    }
                }
            }

            // Reached only when neither the property nor a project folder gave a value; the
            // project default shares the 'dashboard' folder with the configuration directory.
            if (property == null)
            {
                property = RTS.getRTS().getCwmsHome();
                LOGGER.log(Level.WARNING, "CWMS-CAVI User Directory not specified. "
                        + "System property cavi.netbeans.userdir is defaulted to {0}", property);
            }
        }
        return property;
    }

    private String getUser() {
        String property = System.getProperty("cavi.netbeans.user");
        
        if(property == null) {
            // get returns null when USERNAME is not defined, so the user passed on may be null.
            property = System.getenv().get("USERNAME");
            LOGGER.log(Level.WARNING, "CWMS-CAVI User not specified. "
                    + "System property cavi.netbeans.user is defaulted to " + property);
        }
        
        return property;
    }
    
    public boolean dashboardsOpen()
    {
        return _dashboardHasOpened.get();
    }

    public void shutdownDashboard()
    {
    }
    
    
}// end class
