// Stand-in for the host framework's int holder (an out-parameter).
package hec.heclib.util;

public class intContainer implements java.io.Serializable {
	public int value;

	public intContainer() {
	}

	public intContainer(int value) {
		this.value = value;
	}
}
