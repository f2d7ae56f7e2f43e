package com.belvivia.utility.sql2;

import com.belvivia.utility.LogUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs SQL on one database. SQL errors are logged, not thrown. Without parameters the text goes
 * as it is, so it may be a batch of several statements; with parameters it is one prepared
 * statement whose ? marks take the values in order.
 */
public class DBC {
	private final DataSource _dataSource;

	public DBC(DataSource dataSource) {
		_dataSource = dataSource;
	}

	public void query(String sql, SQLObject handler, Object... parameters) {
		try (Connection con = _dataSource.getConnection();
				Statement st = prepare(con, sql, parameters);
				ResultSet rs = parameters.length == 0 ? st.executeQuery(sql) : ((PreparedStatement) st).executeQuery()) {
			handler.pre(rs);
			while (rs.next())
				handler.row(rs);
			handler.post();
		} catch (SQLException e) {
			LogUtility.error("query failed on " + _dataSource + ": " + e.getMessage() + "\n" + sql);
		}
	}

	public void update(String sql, Object... parameters) {
		try (Connection con = _dataSource.getConnection(); Statement st = prepare(con, sql, parameters)) {
			if (parameters.length == 0)
				st.execute(sql);
			else
				((PreparedStatement) st).execute();
		} catch (SQLException e) {
			LogUtility.error("update failed on " + _dataSource + ": " + e.getMessage() + "\n" + sql);
		}
	}

	private static Statement prepare(Connection con, String sql, Object[] parameters) throws SQLException {
		if (parameters.length == 0)
			return con.createStatement();
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++)
			ps.setObject(i + 1, parameters[i]);
		return ps;
	}

	/**
	 * The value as a SQL string literal, single quotes doubled; NULL for null.
	 */
	public static String fixString(String s) {
		if (s == null)
			return "NULL";
		return "'" + s.replace("'", "''") + "'";
	}
}
