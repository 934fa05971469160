// Stand-in for the host framework's interface of objects that track unsaved changes.
package rma.lang;

public interface Modifiable
{
	boolean isModified();

	void setModified(boolean modified);
}
