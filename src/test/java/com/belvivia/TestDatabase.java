package com.belvivia;

import com.belvivia.utility.UtilityFramework;
import com.belvivia.utility.sql2.DBC;
import com.belvivia.utility.sql2.DataSource;
import com.belvivia.utility.sql2.SQLObject;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.Server;

/**
 * A fresh source and destination database on the SQL Server stand-in (an H2 server started once
 * per test run), holding sql/AutoPM.sql and the README's example data.
 */
public class TestDatabase {
	private static int port;
	private static int count;

	public final String source;
	public final String dest;
	public final File logDir;

	public TestDatabase() throws Exception {
		synchronized (TestDatabase.class) {
			if (port == 0) {
				try (ServerSocket s = new ServerSocket(0)) {
					port = s.getLocalPort();
				}
				Server.createTcpServer("-tcpPort", String.valueOf(port), "-ifNotExists").start();
			}
			count++;
			source = "Source" + count;
			dest = "Dest" + count;
		}
		logDir = Files.createTempDirectory("autopm").toFile();
		load(source, "sql/AutoPM.sql");
		load(source, "example/source.sql");
		load(dest, "sql/AutoPM.sql");
		load(dest, "example/dest.sql");
	}

	public DBC dbc(String database) {
		return new DBC(DataSource.init("localhost", port, database, null, null));
	}

	public void load(String database, String script) throws Exception {
		dbc(database).update(Files.readString(Path.of(script)));
	}

	/**
	 * Writes config/AutoPM.properties pointed at these databases, with the extra lines after it,
	 * loads it as the Framework properties and returns its path.
	 */
	public String properties(String... lines) throws Exception {
		StringBuilder text = new StringBuilder(Files.readString(Path.of("config/AutoPM.properties")));
		text.append("\nSOURCE_DB_PORT=").append(port).append("\nDEST_DB_PORT=").append(port)
				.append("\nSOURCE_DB=").append(source).append("\nDEST_DB=").append(dest)
				.append("\nLOG_FILE_DIR=").append(logDir.getPath().replace("\\", "\\\\")).append('\n');
		for (String line : lines)
			text.append(line).append('\n');
		Path file = Files.createTempFile(logDir.toPath(), "AutoPM", ".properties");
		Files.writeString(file, text);
		UtilityFramework.init2(file.toString());
		return file.toString();
	}

	/** Runs a program in a new JVM on the test class path: its exit status, a newline, its output. */
	public static String run(Class<?> program, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		return process.waitFor() + "\n" + output;
	}

	/** The result's rows, each as its values joined by "|". */
	public List<String> rows(String database, String sql, Object... parameters) {
		final List<String> result = new ArrayList<String>();
		dbc(database).query(sql, new SQLObject() {
			public void row(ResultSet rs) throws SQLException {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				result.add(row.toString());
			}
		}, parameters);
		return result;
	}
}
