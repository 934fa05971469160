package hec2.rts.model;

import com.rma.model.Project;

import rma.util.RMAIO;

/**
 * This class stores paths related to forecasts.
 * 
 *
 */
public class ForecastPaths
{
  /**
   * Ensure this class is not created
   */
  private ForecastPaths()
  {
   
  }
  
  
/**
 * Process the specified path and return the appropriate
 * version of the path that we can put in forecast property
 * files or use to refer to a forecast related file.
 * If the ForecastRootFolder system property is set, the path
 * is made relative to that folder, otherwise it is made
 * relative to the current project.
 * 
 * 
 * @param fileSpec The filespec we want to compute a relative path
 *                 for.
 * @return The path we can use in forecast property files.
 */
    public static String getRelativePath(String fileSpec)
      {
      
      // The system property takes precedence over the project. Without it, getCurrentProject() is
      // dereferenced directly, so a current project is required.
      String projectPath = System.getProperty("ForecastRootFolder");
    
      if (projectPath == null)
        {
        projectPath =  Project.getCurrentProject().getRelativePath(fileSpec);
        }
      else
        {
          projectPath = RMAIO.getRelativePath(projectPath, fileSpec);
        }
      
      return (projectPath);
    }
    
}
