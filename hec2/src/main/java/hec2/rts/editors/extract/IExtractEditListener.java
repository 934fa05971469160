package hec2.rts.editors.extract;

/**
 * The editor side of the group tree: shows the selected group's properties and takes the
 * modified state of a group edit.
 */
public interface IExtractEditListener
{
	void showPropPanel();

	void setModified(boolean modified);
}
