/*
 * Subclasses DashboardLauncher only to override its class loader hook, which returns the parent's
 * loader unchanged; main starts a standalone dashboard from hard-coded install, JDK,
 * user-directory and user values.
 */
package hec2.rts.dashboard;

import hec.dashboard.DashboardLauncher;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;

public class CaviNetbeansPlatformLauncher extends DashboardLauncher { 

  public CaviNetbeansPlatformLauncher(String netbeansDir, String jdkDir, String userDir, String user) {
      super(netbeansDir, jdkDir, userDir, user);
  }


  @Override
  protected URLClassLoader createClassLoader() throws IOException
  {
      URLClassLoader classLoader = super.createClassLoader();
      return classLoader;
  }

  
  public static void main(String[] args) {
      System.setProperty("hec.nb.dashboard.standalone", "true");
      String dashboardInstall = "J:\\software\\RTS\\v3.2.1\\dist\\CWMS-v3.2.1.193-beta\\CWMS-v3.2.1.193\\CAVI\\module\\Dashboard";
      CaviNetbeansPlatformLauncher caviNetbeansPlatformLauncher = 
              new CaviNetbeansPlatformLauncher(dashboardInstall, 
                      "c:/program files/java/jdk1.8.0_172",
                      "J:\\temp\\CwmsDashboard\\watershed\\WS03_HEC_RussianRiver",
                      "demo_user"
                      );

      // Derives dashboard.config.dir as a 'dashboard' folder inside the launcher's user directory
      // before starting, since standalone there is no project to derive it from.
      System.setProperty("dashboard.config.dir", caviNetbeansPlatformLauncher.getUserDir() + 
              File.separator + "dashboard");
      caviNetbeansPlatformLauncher.startNetbeansPlatform();
  }
}
