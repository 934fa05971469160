/*
 * Holds an archive's display name and folder as a mutable pair; both stay null until their setters
 * are called.
 */
package client;

public class ArchiveInfo
{
	private String archiveName;
	private String archiveFolder;
	
	public void setArchiveFolder( String arcFold )
	{
		archiveFolder = arcFold;
	}
	public void setArchiveName( String arcDsiplay )
	{
		archiveName = arcDsiplay;
	}
	public String getArchiveName( )
	{
		return archiveName;  
	}
	public String getArchiveFolder( )
	{
		return archiveFolder;
	}

}
