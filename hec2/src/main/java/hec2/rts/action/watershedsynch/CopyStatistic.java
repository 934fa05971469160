package hec2.rts.action.watershedsynch;

/**
 * The outcome of one file copy, with the reason when it was skipped or failed.
 */
public class CopyStatistic extends FileTaskResult
{
	private String _reason;

	public CopyStatistic(String filename)
	{
		super(filename);
	}

	public void setReasonMsg(String reason)
	{
		_reason = reason;
	}

	public String getReasonMsg()
	{
		return _reason;
	}

	@Override
	public String toString()
	{
		return getFilename() + (_reason == null ? "" : " (" + _reason + ")");
	}
}
