// Stand-in for the host framework's text record container.
package hec.io;

public class TextContainer extends DataContainer {
	public String text = "";
}
