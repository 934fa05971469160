/*
 * Three revision types, each showing a localized label that is fetched once when the enum
 * initializes.
 */
package hec2.rts.util.sync;

import client.RtsI18n;

public enum RevisionType
{
	Download(RtsI18n.getI18n("RevisionType.Download").getText()),
	Upload(RtsI18n.getI18n("RevisionType.Upload").getText()),
	Shared(RtsI18n.getI18n("RevisionType.Shared").getText());

	private String _name;

	private RevisionType(String name)
	{
		_name = name;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
