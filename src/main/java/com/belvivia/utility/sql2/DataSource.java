package com.belvivia.utility.sql2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Where a SQL Server database is: opens JDBC connections to it.
 */
public class DataSource {
	private final String _url;
	private final String _user;
	private final String _password;

	private DataSource(String url, String user, String password) {
		_url = url;
		_user = user;
		_password = password;
	}

	/**
	 * With a null user the connection uses Windows' integrated security.
	 */
	public static DataSource init(String server, int port, String database, String user, String password) {
		String url = "jdbc:sqlserver://" + server + ":" + port + ";databaseName=" + database;
		if (user == null)
			return new DataSource(url + ";integratedSecurity=true", null, null);
		return new DataSource(url, user, password);
	}

	public Connection getConnection() throws SQLException {
		if (_user == null)
			return DriverManager.getConnection(_url);
		return DriverManager.getConnection(_url, _user, _password);
	}

	public String toString() {
		return _url;
	}
}
