package com.belvivia.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Named sets of properties, loaded from a file and looked up by name anywhere in the program.
 */
public class PropertiesUtility {
	private static final Map<String, PropertiesUtility> _instances = new HashMap<String, PropertiesUtility>();

	private final String _name;
	private final Properties _properties = new Properties();

	private PropertiesUtility(String name) {
		_name = name;
	}

	/**
	 * Registers a new, empty set under this name, replacing any earlier one.
	 */
	public static PropertiesUtility create(String name) {
		PropertiesUtility result = new PropertiesUtility(name);
		_instances.put(name, result);
		return result;
	}

	/**
	 * Throws IllegalStateException when no set of this name was created.
	 */
	public static PropertiesUtility get(String name) {
		PropertiesUtility result = _instances.get(name);
		if (result == null)
			throw new IllegalStateException("No properties named " + name);
		return result;
	}

	/**
	 * Loads the properties file; a missing file throws.
	 */
	public PropertiesUtility initialize(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			_properties.load(in);
		}
		LogUtility.info("Properties " + _name + " loaded from " + fileName);
		return this;
	}

	public String getProperty(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * False when the properties hold "callingMethodName=false", so a step can be switched off in the
	 * properties file (performExtract=false skips the extract); true otherwise.
	 */
	public boolean runThisFunction() {
		String caller = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get().getMethodName();
		boolean result = !"false".equalsIgnoreCase(getProperty(caller));
		if (!result)
			LogUtility.info(caller + " switched off in properties " + _name);
		return result;
	}
}
