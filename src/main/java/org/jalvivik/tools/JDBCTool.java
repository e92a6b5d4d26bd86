package org.jalvivik.tools;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;
import org.jalvivik.tools.config.ConfigException;
import org.jalvivik.tools.config.JDBCConfig;

public final class JDBCTool {

    private static final Logger log = Logger.getLogger(JDBCTool.class);
    /**
     * Read once at class load, so later log level changes do not reach the debug line.
     */
    private static final boolean DEBUG = log.isDebugEnabled();

    private JDBCTool() {}

    /**
     * Loads the configured driver class and opens a connection with the configured URL, user
     * name and password.
     * 
     * @throws ConfigException if the driver can't be loaded or the connection can't be opened
     */
    public static Connection getConnection(final JDBCConfig config) throws ConfigException {
        try {
            if (DEBUG) log.debug("Connecting to " + config.getUrl() + " with driver " + config.getDriver());
            // Loading the driver class by name lets drivers that register themselves in a static
            // initializer be known to DriverManager.
            Class.forName(config.getDriver());
            return DriverManager.getConnection(config.getUrl(), config.getUsername(), config.getPassword());
        } catch (final Exception e) {
            throw new ConfigException("Could not connect to " + config.getUrl(), e);
        }
    }
}
