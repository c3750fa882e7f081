/*
 * Gives tests the RTS database. load looks up the DataSource bound as jdbc/RTS, runs the schema
 * script on it and returns it. rows, audits and timings then query that DataSource, so load has to
 * run first. Every query hands back all matching rows, each as a map from column name to value.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Test helper: the RTS database (HSQLDB in memory, found as jdbc/RTS through simple-jndi) with
 * the schema shipped in the main code loaded.
 */
final class RtsDatabase {

    static DataSource load() throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc/RTS");
        try (InputStream in = RtsDatabase.class.getResourceAsStream("/ers_audit_logging_pkg.sql");
                Connection con = ds.getConnection(); Statement st = con.createStatement()) {
            // The script is cut at every semicolon and each non-blank piece runs as one statement,
            // so no statement in the script may itself contain a semicolon.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
        return ds;
    }

    static List<Map<String, Object>> rows(DataSource ds, String sql, Object... args) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters count from 1, so args[0] fills the first placeholder.
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A HashMap keeps no column order, and two columns with the same name leave
                    // only the later value.
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    static List<Map<String, Object>> audits(DataSource ds, String guid) throws Exception {
        return rows(ds, "SELECT * FROM ers_audit_logging_pkg.audit_data WHERE guid = ?", guid);
    }

    static List<Map<String, Object>> timings(DataSource ds, String guid) throws Exception {
        return rows(ds, "SELECT * FROM ers_audit_logging_pkg.resp_time_data WHERE guid = ?", guid);
    }
}
