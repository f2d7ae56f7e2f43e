package com.belvivia.utility;

import java.io.IOException;

/**
 * Sets up the properties every part of a run reads, under the name "Framework".
 */
public class UtilityFramework {
	public static PropertiesUtility _properties;

	public static PropertiesUtility init2(String propertiesFile) throws IOException {
		_properties = PropertiesUtility.create("Framework").initialize(propertiesFile);
		return _properties;
	}
}
