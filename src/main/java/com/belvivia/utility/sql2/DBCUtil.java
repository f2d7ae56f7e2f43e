package com.belvivia.utility.sql2;

import com.belvivia.utility.PropertiesUtility;

/**
 * Base of the classes that use the run's two databases: _src, the source the data is extracted
 * from, and _dest, the destination the run works in, both named in the Framework properties.
 * The fields are set before any subclass field initialiser runs.
 */
public class DBCUtil {
	public PropertiesUtility _properties = PropertiesUtility.get("Framework");
	protected DBC _dest = connect("DEST_DB_SERVER", "DEST_DB_PORT", "DEST_DB");
	protected DBC _src = connect("SOURCE_DB_SERVER", "SOURCE_DB_PORT", "SOURCE_DB");

	private DBC connect(String serverKey, String portKey, String databaseKey) {
		return new DBC(DataSource.init(_properties.getProperty(serverKey),
				Integer.parseInt(_properties.getProperty(portKey)), _properties.getProperty(databaseKey), null, null));
	}
}
