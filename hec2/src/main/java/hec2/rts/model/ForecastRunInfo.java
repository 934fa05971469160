package hec2.rts.model;

/**
 * This class stores the minimum information needed to run
 * a Forecast: the file we want to run and the class name.
 *
 */
public class ForecastRunInfo
{
  /**
   * The file for this run.
   */
  private String file = null;

  /**
   * The class name for this run.
   */
  private String className;

  /**
   * Construct a new instance of this class.
   *
   * @param file The file name we want to run.
   * @param forecastName the class name for this run.
   */
  public ForecastRunInfo(String file,
    String forecastName)
  {

    // forecastName is stored as the class name. It has no setter, so only the file can change
    // after construction.
    this.file = file;
    this.className = forecastName;

  }

  /**
   * Return the File Name.
   *
   * @return File Name.
   */
  public String getFile()
  {
    return (file);
  }

  /**
   * Return the class name.
   *
   * @return class name.
   */
  public String getClassName()
  {
    return (className);
  }

  /**
   * Set the filename/path for this forecast run info.
   *
   * @param file The file spec for the file.
   */
  public void setFile(String file)
  {
    // Changing the file changes hashCode and equals, so an instance must not be changed while it
    // is held in a hash set or used as a map key.
    this.file = file;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // The hash combines className and then file, with null counted as 0. This matches equals,
    // which compares the same two fields and treats two nulls as equal.
    final int prime = 31;
    int result = 1;
    result =
        prime * result + ((className == null) ? 0 : className.hashCode());
    result = prime * result + ((file == null) ? 0 : file.hashCode());
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final ForecastRunInfo other = (ForecastRunInfo) obj;
    if (className == null)
    {
      if (other.className != null)
      {
        return false;
      }
    }
    else if (!className.equals(other.className))
    {
      return false;
    }
    if (file == null)
    {
      if (other.file != null)
      {
        return false;
      }
    }
    else if (!file.equals(other.file))
    {
      return false;
    }
    return true;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return "ForecastRunInfo file=" + file + ", class=" + className;
  }

}
