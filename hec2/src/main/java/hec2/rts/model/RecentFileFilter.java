package hec2.rts.model;

import hec2.rts.client.EnsembleCompute;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is used to filter out files that were not 
 * modified within a certain period.
 *
 */
class RecentFileFilter implements FilenameFilter
  {
    
    private long cutoffTime;
    
    final EnsembleCompute owner;
    
    public RecentFileFilter(EnsembleCompute owner, long cutoffTime)
    {
      this.owner = owner;
      this.cutoffTime = cutoffTime;
    }

    /**
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     *
     */
    public boolean accept(File path, String fileName)
    {
      // accept if its not too old, and
      // it doesn't match any of the excluded
      // suffixes
      return (isAcceptable(new File(path, fileName)));
    }
    
    private boolean isAcceptable(File file)
    {
      boolean recentFile = false;
      
      // The file must be strictly newer than the cutoff. A file modified exactly at the cutoff is
      // rejected, and so is a missing file, which reports 0, for any non-negative cutoff.
      if (file.lastModified() > this.cutoffTime)
      {

        // make sure this file is not one of the
        // ancillary files, like tmp files and such.

        String fileName = file.getName().toLowerCase();
        
        // The suffix check uses the lower-cased name, so ".TMP" or ".Log" are excluded too.
        if (
          (fileName.endsWith(".tmp"))
            || (fileName.endsWith(".bak"))
            || (fileName.endsWith(".log"))
            || (fileName.endsWith(".out"))
            )
        {

          recentFile = false;

        }
        else
        {
          recentFile = true;
        }

      }
      return (recentFile);
    }

  }
