// Stand-in for the host framework's boolean holder (an out-parameter).
package hec.heclib.util;

public class booleanContainer implements java.io.Serializable {
	public boolean value;

	public booleanContainer() {
	}

	public booleanContainer(boolean value) {
		this.value = value;
	}
}
