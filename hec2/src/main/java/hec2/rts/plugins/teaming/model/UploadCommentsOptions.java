/*
 * Holds comment text and an upload-all flag that one caller sets and another reads back.
 */
package hec2.rts.plugins.teaming.model;

public class UploadCommentsOptions
{
	private String _comments;
	private boolean _uploadAll;

	public void setComments(String comments)
	{
		_comments = comments;
	}

	public String getComments()
	{
		return _comments;
	}

	public void setUploadAll(boolean uploadAll)
	{
		_uploadAll = uploadAll;
	}

	public boolean shouldUploadAll()
	{
		return _uploadAll;
	}
}
