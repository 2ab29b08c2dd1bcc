// Stand-in for the AIR runtime's com.adobe.fre API: a value passed between ActionScript and Java.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject {

	private final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	/**
	 * Each getter casts the value, so a mismatched type throws ClassCastException in this stub
	 * rather than the AIR API's FRETypeMismatchException.
	 */
	public String getAsString() {
		return (String) value;
	}

	public int getAsInt() {
		return ((Number) value).intValue();
	}

	public double getAsDouble() {
		return ((Number) value).doubleValue();
	}

	public boolean getAsBool() {
		return (Boolean) value;
	}

	public void setProperty(String name, FREObject property) {
		properties.put(name, property);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
