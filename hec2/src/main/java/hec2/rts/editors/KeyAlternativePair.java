/*
 * Pairs a key string with a model alternative and edits run key sequences built from two-character
 * slots, one per position.
 */
package hec2.rts.editors;

import hec2.plugin.model.ModelAlternative;

public class KeyAlternativePair {
	String key;
	ModelAlternative alternative;

	public KeyAlternativePair(String key, ModelAlternative alternative) {
		this.key = key;
		this.alternative = alternative;
	}

	@Override
	public String toString() {
		if (key == null || alternative == null) {
			return "";
		}
		return key + ":" + alternative.getName();
	}

	/**
	 * Rebuilds forecastRun with slot idx replaced: for example, "A1B2C3" with idx 1 and key "X"
	 * gives "A1" + "X0" + "C3". A missing key or alternative writes "--", and a null or empty
	 * forecastRun gives "".
	 */
	public String buildModifiedKeySequence(int idx, String forecastRun)
	{
		StringBuilder sb = new StringBuilder();
		if (forecastRun != null && !forecastRun.isEmpty())
		{
			if (idx > 0)
				sb.append(KeyAlternativePair.substring(0, idx, forecastRun));
			if (key == null || alternative == null)
				sb.append("--");
			else {
				sb.append(key);
				if (key.length() < 2) {
					sb.append("0");
				}
			}
			sb.append(KeyAlternativePair.substring(idx + 1, forecastRun));
		}
		return sb.toString();
	}


	/**
	 * Returns the text from slot index onward; an index past the end makes String.substring throw.
	 */
	public static String substring(int index, String forecastRun)
	{
		String result = "";
		if (forecastRun != null && !forecastRun.isEmpty())
			result = forecastRun.substring(index * 2);
		return result;
	}

	public static String substring(int index1, int index2, String forecastRun)
	{
		String result = "";
		if (forecastRun != null && !forecastRun.isEmpty())
			result = forecastRun.substring(index1 * 2, index2 * 2);
		return result;
	}

	/**
	 * buildKeySequence(3) gives "------"; zero or less gives an empty string.
	 */
	public static String buildKeySequence(int length)
	{
		String result = "";
		for (int indx = 0; indx < length; indx++)
		{
			result += "--";
		}
		return result;
	}
}
