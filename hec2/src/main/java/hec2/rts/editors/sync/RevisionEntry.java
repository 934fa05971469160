package hec2.rts.editors.sync;

/**
 * A class which stores a revision entry record which can be shown on the table
 */
public class RevisionEntry
{
	private String rawText; // Text in TextContainer.text
	private String displayName; // what gets displayed in the table
	private String files; // list of files part of the revision
	final RevisionHistoryPanel panel;

	/**
	 * Constructor takes the revision record and sets it to rawText. it is parsed into displayName
	 * and files parts
	 */
	public RevisionEntry(RevisionHistoryPanel e, String n)
	{
		panel = e;
		rawText = n;
		displayName = rawText;

		// see if the entry contains files
		int pos = rawText.indexOf("#@==>");
		// Text before the first marker is the display name; the rest, untrimmed, is the files
		// list. Example: "Update #@==>a.dss" gives "Update" and "a.dss". Without a marker, files
		// stays null.
		if (pos > -1)
		{
			displayName = rawText.substring(0, pos).trim();
			files = rawText.substring(pos + "#@==>".length());
		}
	}

	/**
	 * Just return displayName which should show on the revision history table.
	 */
	@Override
	public String toString()
	{
		return displayName;
	}

	/**
	 * @return the files associated with this revision
	 */
	public String getFiles()
	{
		return files;
	}
}
