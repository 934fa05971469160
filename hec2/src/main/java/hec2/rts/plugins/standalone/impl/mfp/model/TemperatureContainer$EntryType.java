/*
 * Four kinds of temperature entry, each tagged with a short string code.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum TemperatureContainer$EntryType {
	LOW_TEMP("lo"),
	HIGH_TEMP("hi"),
	USER_EDIT("ed"),
	INTERP("int");
	
	private final String _name;
	
	TemperatureContainer$EntryType(String name) {
		_name = name;
	}

	/**
	 * Returns the short code, such as "lo", not the built-in constant name.
	 */
	public String getName() {
		return _name;
	}
}
