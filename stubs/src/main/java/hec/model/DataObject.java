// Stand-in for the host framework's model types: an object kept in a watershed's data lists.
package hec.model;

public interface DataObject
{
	String getName();
}
