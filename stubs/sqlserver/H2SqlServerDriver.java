// Stand-in for SQL Server: a JDBC driver for jdbc:sqlserver: URLs that opens the
// same database name on an H2 TCP server at that host and port (MSSQLServer mode)
// and rewrites the bits of T-SQL that H2 lacks.
package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H2SqlServerDriver implements Driver {

    private static final String PREFIX = "jdbc:sqlserver:";
    private static final Pattern CONVERT = Pattern.compile("(?i)\\bconvert\\s*\\(");
    private static final Pattern TO_STRING = Pattern.compile("(?i)\\.ToString\\s*\\(\\s*\\)");
    private static final Pattern BATCH_START = Pattern.compile("(?i)[ \\t\\r]*(insert|delete|update)\\b");

    static {
        try {
            DriverManager.registerDriver(new H2SqlServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // jdbc:sqlserver://host:port;databaseName=DB;...
        String[] parts = url.substring(PREFIX.length()).split(";");
        String hostPort = parts[0].replaceFirst("^//", "");
        String database = info == null ? null : info.getProperty("databaseName");
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("databaseName")) {
                database = kv[1].trim();
            }
        }
        if (database == null || database.isEmpty()) {
            throw new SQLException("No databaseName in " + url);
        }
        Properties h2Info = new Properties();
        // The login is always sa with an empty password, so any user or password given in info or
        // the URL is ignored, while the SQL Server driver logs in with them.
        h2Info.setProperty("user", "sa");
        h2Info.setProperty("password", "");
        // Each databaseName opens an in-memory H2 database on the server at host:port, kept after
        // its last connection closes, not a stored SQL Server database.
        Connection conn = new org.h2.Driver().connect("jdbc:h2:tcp://" + hostPort + "/mem:" + database
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", h2Info);
        try (Statement stat = conn.createStatement()) {
            stat.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            stat.execute("SET SCHEMA dbo");
            // VALUE is a keyword in H2 but a plain column name in T-SQL
            stat.execute("SET NON_KEYWORDS VALUE");
            // Here hierarchyid is only text of up to 900 characters, while in SQL Server it is a
            // binary system type with its own methods.
            stat.execute("CREATE DOMAIN IF NOT EXISTS dbo.hierarchyid AS VARCHAR(900)");
        }
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, new ConnectionHandler(conn));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Describes no properties, unlike the SQL Server driver, which lists the ones it accepts.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static class ConnectionHandler implements InvocationHandler {
        private final Connection conn;

        ConnectionHandler(Connection conn) {
            this.conn = conn;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("prepareStatement")) {
                args[0] = rewrite((String) args[0]);
            }
            Object result = H2SqlServerDriver.invoke(conn, method, args);
            if (name.equals("createStatement")) {
                return Proxy.newProxyInstance(Statement.class.getClassLoader(),
                        new Class<?>[] {Statement.class}, new StatementHandler((Statement) result));
            }
            return result;
        }
    }

    private static class StatementHandler implements InvocationHandler {
        private final Statement stat;

        StatementHandler(Statement stat) {
            this.stat = stat;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            boolean exec = name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate");
            if (!exec || args == null) {
                return H2SqlServerDriver.invoke(stat, method, args);
            }
            // SQL Server runs a whole batch in one call; here every part but the last runs as its
            // own statement, so only the last part's result or update count reaches the caller.
            List<String> parts = split((String) args[0]);
            if (parts.isEmpty()) {
                return H2SqlServerDriver.invoke(stat, method, args);
            }
            int last = parts.size() - 1;
            for (int i = 0; i < last; i++) {
                stat.execute(parts.get(i));
            }
            args[0] = parts.get(last);
            return H2SqlServerDriver.invoke(stat, method, args);
        }
    }

    /** Splits a T-SQL batch into single statements and rewrites each of them. */
    static List<String> split(String sql) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                i = endOfLiteral(sql, i);
            } else if (c == '-' && sql.startsWith("--", i)) {
                int eol = sql.indexOf('\n', i);
                i = (eol < 0 ? sql.length() : eol) - 1;
            } else if (c == ';') {
                addPart(parts, sql.substring(start, i));
                start = i + 1;
            } else if (c == '\n' && BATCH_START.matcher(sql).region(i + 1, sql.length()).lookingAt()) {
                addPart(parts, sql.substring(start, i + 1));
                start = i + 1;
            }
        }
        addPart(parts, sql.substring(start));
        return parts;
    }

    private static void addPart(List<String> parts, String part) {
        if (!part.replaceAll("--[^\n]*", "").isBlank()) {
            parts.add(rewrite(part));
        }
    }

    /** Index of the closing quote of the literal opening at start (or the end of sql). */
    private static int endOfLiteral(String sql, int start) {
        int i = start + 1;
        while (i < sql.length()) {
            if (sql.charAt(i) == '\'') {
                if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                    i += 2;
                    continue;
                }
                return i;
            }
            i++;
        }
        return sql.length();
    }

    private static boolean inLiteral(String sql, int index) {
        int quotes = 0;
        for (int i = 0; i < index; i++) {
            if (sql.charAt(i) == '\'') {
                quotes++;
            }
        }
        return quotes % 2 == 1;
    }

    /** convert(type, value, style) -> convert(type, value); expr.ToString() -> expr. */
    static String rewrite(String sql) {
        StringBuilder out = new StringBuilder();
        Matcher m = TO_STRING.matcher(sql);
        int pos = 0;
        while (m.find()) {
            if (!inLiteral(sql, m.start())) {
                out.append(sql, pos, m.start());
                pos = m.end();
            }
        }
        // SQL Server formats values by CONVERT's style argument; with it dropped, H2's default
        // conversion applies instead.
        return dropConvertStyle(out.append(sql.substring(pos)).toString());
    }

    private static String dropConvertStyle(String sql) {
        StringBuilder out = new StringBuilder();
        Matcher m = CONVERT.matcher(sql);
        int pos = 0;
        while (pos < sql.length() && m.find(pos)) {
            int open = m.end();
            out.append(sql, pos, open);
            pos = open;
            if (inLiteral(sql, m.start())) {
                continue;
            }
            int depth = 0;
            int commas = 0;
            int second = -1;
            int close = -1;
            for (int i = open; i < sql.length() && close < 0; i++) {
                char c = sql.charAt(i);
                if (c == '\'') {
                    i = endOfLiteral(sql, i);
                } else if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    if (depth == 0) {
                        close = i;
                    } else {
                        depth--;
                    }
                } else if (c == ',' && depth == 0 && ++commas == 2) {
                    second = i;
                }
            }
            if (second >= 0 && close >= 0 && commas == 2) {
                out.append(dropConvertStyle(sql.substring(open, second))).append(')');
                pos = close + 1;
            }
        }
        return out.append(sql.substring(pos)).toString();
    }
}
