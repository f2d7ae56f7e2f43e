package com.belvivia.utility.sql2;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Receives the result of DBC.query: pre once before the rows, row once per row, post at the end.
 */
public abstract class SQLObject {
	public void pre(ResultSet rs) throws SQLException {
	}

	public abstract void row(ResultSet rs) throws SQLException;

	public void post() {
	}
}
