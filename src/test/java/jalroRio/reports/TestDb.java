/*
 * Gives the tests plain JDBC access to the database. exec and query each open a fresh connection
 * and close it through try-with-resources. connections counts the open sessions of the tests'
 * user, and clean empties every table of the schema.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Inserts the rows a test needs into the local database of db/start.sh, and empties its tables after. */
public class TestDb {
    static final String URL = "jdbc:mysql://127.0.0.1:3306/aheevaccs?useSSL=false&allowPublicKeyRetrieval=true";

    static Connection connect() throws Exception {
        return DriverManager.getConnection(URL, "aheeva", "aheeva");
    }

    public static void exec(String... sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // Statements run in order. If one fails, the exception propagates and later ones are
            // skipped, while earlier ones stay written under JDBC's default auto-commit.
            for (String q : sql) s.executeUpdate(q);
        }
    }

    public static String query(String sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            // Returns only the first column of the first row, or null when the query yields no
            // row.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The connections of the tests' user that stay open, this query's own included. */
    public static long connections() throws Exception {
        // Pausing before the count lets sessions closed just before the call leave the process
        // list.
        Thread.sleep(300);
        return Long.parseLong(query("SELECT COUNT(*) FROM information_schema.processlist WHERE user = 'aheeva'"));
    }

    public static void clean() throws Exception {
        List<String> tables = new ArrayList<String>();
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema='aheevaccs'")) {
            while (rs.next()) tables.add(rs.getString(1));
        }
        // Table names are collected first and the listing connection is closed, then each table is
        // emptied through its own exec call; DELETE keeps the tables themselves.
        for (String t : tables) exec("DELETE FROM `" + t + "`");
    }
}
