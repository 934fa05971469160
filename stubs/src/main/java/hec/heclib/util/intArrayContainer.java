// Stand-in for the host framework's int array holder (an out-parameter).
package hec.heclib.util;

public class intArrayContainer implements java.io.Serializable {
	public int[] array;
	public int numberValues;

	public intArrayContainer() {
	}

	public intArrayContainer(int size) {
		array = new int[size];
		numberValues = size;
	}
}
