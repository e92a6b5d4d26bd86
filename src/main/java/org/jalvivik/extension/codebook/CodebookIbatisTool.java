package org.jalvivik.extension.codebook;

import com.ibatis.common.logging.LogFactory;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jalvivik.tools.FileUtils;
import org.jalvivik.tools.Util;
import org.jalvivik.tools.config.ConfigException;
import org.jalvivik.tools.config.ConfigTool;

/**
 * IBatis SqlMapTool.  Handles the 'plumbing' of setting up an iBatis SqlMapClient for the 
 * codebook database by creating the database schema if necessary. Uses the config files:
 * <li>SqlMapConfig.xml for configuring the SqlMap schema
 * <li>SqlMapConfig.properties for the database connection properties
 * <p>
 * A shutdown hook shuts down the Derby database when the JVM exits.
 * <p>
 * This object is a singleton. The conventional way to access the object 
 * is as follows:
 * <code><pre>
 * {@code 
 * import com.ibatis.sqlmap.client.SqlMapClient;
 * ...
 *                final SqlMapClient sqlMap = CodebookIbatisTool.Instance.getSqlMapClient();
 * }
 * </pre></code>
 */
public final class CodebookIbatisTool {
    
    public static final String sqlMapConfigFileName = "SqlMapConfig.xml";
    public static final String sqlMapPropertiesFileName = "SqlMapConfig.properties";
    public static final String sqlMapCodebookEntryTableCreateFileName = "spin-ibatis-codebookentry-create.sql";

    private static final Logger log = Logger.getLogger(CodebookIbatisTool.class);
    /**
     * Read once at class load; later changes to the log level are ignored.
     */
    private static final boolean INFO = log.isInfoEnabled();
    private static final boolean DEBUG = log.isDebugEnabled();
    
    private final SqlMapClient sqlMap;
    private final String dbDriver;
    private final String dbUrl;
    private final String dbUsername;
    private final String dbPassword;
    
    /**
     * Singleton instance
     */
    public static final CodebookIbatisTool Instance = new CodebookIbatisTool(); 
    
    /**
     * Private constructor creates the database schema if necessary, and sets up the 
     * iBatis SqlMapClient.
     */
    private CodebookIbatisTool() {

        // Registered before any setup, so a Derby shutdown is attempted at JVM exit even if the
        // rest of the constructor fails.
        addShutdownHook();
        LogFactory.selectLog4JLogging();
        
        try {
            final URL configFile = getConfigFileURL();
            if (DEBUG) log.debug("Initializing iBATIS with '" + configFile.getFile() + "'");

            final Properties configProperties = loadPropertiesFile();
            // These fields must be assigned before createSchemaIfNotExists, which reads them
            // through the getters.
            this.dbDriver   = configProperties.getProperty("db_driver");
            this.dbUrl      = configProperties.getProperty("db_url");
            this.dbUsername = configProperties.getProperty("db_username");
            this.dbPassword = configProperties.getProperty("db_password");
            
            // Must be set before the first Derby connection, because Derby reads it when it boots.
            // If the property is missing from the file, System.setProperty throws
            // NullPointerException.
            System.setProperty("derby.stream.error.file", configProperties.getProperty("derby.stream.error.file"));
                
            // Creates the table before the SqlMapClient is built, so the mapped statements find it
            // on first use.
            createSchemaIfNotExists();
                    
            this.sqlMap = makeSQLMap(configProperties);
            
        }  catch (final Exception e) {
            log.error("Initial SqlMapClient creation failed: " + e.getMessage());
            // This runs during static initialization of Instance. A failure leaves the class
            // unusable, and later references throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        } 
    }

    // --------------------- helps with loading the schema and config files
    
    private URL getConfigFileURL() {
        return ConfigTool.getClasspathResourceAsURL(sqlMapConfigFileName);
    }
    
    private SqlMapClient makeSQLMap(final Properties configProperties) throws IOException {
        final Reader sqlMapReader = Resources.getResourceAsReader(sqlMapConfigFileName);
        try {
            return SqlMapClientBuilder.buildSqlMapClient(sqlMapReader, configProperties);
        } finally {
            sqlMapReader.close();
        }
    }
    
    private Properties loadPropertiesFile() throws IOException, ConfigException {
        return ConfigTool.getProperties(ConfigTool.getConfigFileStream(sqlMapPropertiesFileName));
    }
    
    private void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shutDown();
                } catch (final Exception e) {
                    log.error("Failed shutting down Spin codebook DB - this app may take longer to start up next time, or the codebook database may be corrupted: ", e);
                }
            }
        }));
    }
    
    // ---------------------- accessor methods
    
    public final SqlMapClient getSqlMapClient() {
        return this.sqlMap;
    }
    
    public final String getDbDriver() {
        return dbDriver;
    }
    
    public final String getDbUrl() {
        return dbUrl;
    }

    public final String getDbUsername() {
        return dbUsername;
    }

    private final String getDbPassword() {
        return dbPassword;
    }
    
    // --------------------- Instance stop methods

    public final boolean shutDown() {
        return shutdownDerby();
    }
    
    /*
     *  Derby signals a successful shutdown by throwing an SQLException
     */
    private boolean shutdownDerby() {
        try {
            // Loads the driver class so DriverManager can locate it, even when the hook runs.
            getDBDriverClass();
            // With no database name in the URL, the whole Derby system shuts down.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
            log.error("Failed shutting down Spin admin database");
            return false;
        } catch (final SQLException e) {
            if (INFO) log.info("Successfully shut down Spin admin database");
            return true;
        } catch (final Exception e) {
            log.error("Failed shutting down Spin admin database", e);
            return false;
        }
    }
    
    private Class<?> getDBDriverClass() throws ClassNotFoundException {
        return Class.forName(getDbDriver());
    }
    
    // ---------------- methods used to initialize the schema as necessary
    
    /*
     *  Creates the database schema that this app uses, if necessary
     */
    private void createSchemaIfNotExists() throws Exception {
        
        // Instantiating the driver registers it with DriverManager before the first getConnection.
        getDBDriverClass().newInstance();
        final String createCodebookEntryTable = FileUtils.read(ConfigTool.getClasspathResource(sqlMapCodebookEntryTableCreateFileName));
                
        // Runs on every startup. Failures, such as the table already existing, are swallowed.
        executeIgnoringErrors(createCodebookEntryTable);
    }

    private void executeIgnoringErrors(final String sql) {
        
        // A null script is rejected before any connection is opened.
        Util.guardNotNull(sql);
        
        Connection conn = null;
        
        try {
            conn = DriverManager.getConnection(getDbUrl(), getDbUsername(), getDbPassword());
            if (conn != null) {
                // executeUpdate runs a single statement, so the create file must hold exactly one.
                conn.createStatement().executeUpdate(sql);
            }

        } catch (final SQLException e) {
            // errors are ignored, e.g. when the schema already exists
            
        } finally {
            // The connection is closed whether or not the statement failed.
            close(conn);           
        }
    }
    
    private static void close(final Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        }
        catch (SQLException e) {
            // A close failure is only logged, never rethrown.
            log.warn("Couldn't close connection; this is probably bad ", e);
        }
    }
}
