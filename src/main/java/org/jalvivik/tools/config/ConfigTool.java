package org.jalvivik.tools.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Finds configuration files. The configuration folder is named by the system property
 * {@value #configDirProperty}, and is the working directory when that is not set. A file in the
 * configuration folder overrides the classpath resource of the same name.
 */
public final class ConfigTool {

    /**
     * Read on every lookup, so a change made at runtime applies to the next call.
     */
    public static final String configDirProperty = "jalvivik.config.dir";

    private static final Logger log = Logger.getLogger(ConfigTool.class);
    /**
     * Fixed at class load.
     */
    private static final boolean DEBUG = log.isDebugEnabled();

    private ConfigTool() {}

    /**
     * @return the file of the given name in the configuration folder; it need not exist.
     */
    public static File getConfigFile(final String name) {
        // The default "." is the working directory, and a relative folder resolves against it. For
        // example, folder "conf" and name "etl.xml" give conf/etl.xml.
        return new File(System.getProperty(configDirProperty, "."), name);
    }

    /**
     * Opens the named file in the configuration folder or, where it is absent, the classpath
     * resource of that name.
     * 
     * @throws ConfigException if neither exists
     */
    public static InputStream getConfigFileStream(final String name) throws ConfigException {
        final File file = getConfigFile(name);
        try {
            // A directory of that name is not a file, so the lookup falls through to the
            // classpath.
            if (file.isFile()) {
                if (DEBUG) log.debug("Reading configuration file " + file.getAbsolutePath());
                // Opening can still fail, for example when the file is unreadable. That gives a
                // ConfigException with no classpath fallback.
                return new FileInputStream(file);
            }
        } catch (final IOException e) {
            throw new ConfigException("Could not open " + file.getAbsolutePath(), e);
        }
        // Found through ConfigTool's class loader, so the name is a resource path with no leading
        // slash.
        final InputStream resource = getClasspathResource(name);
        if (resource == null) {
            throw new ConfigException("No configuration file " + file.getAbsolutePath() + " and no classpath resource " + name);
        }
        if (DEBUG) log.debug("Reading configuration resource " + name);
        return resource;
    }

    /**
     * Loads properties from the stream, and closes it.
     */
    public static Properties getProperties(final InputStream in) throws IOException {
        try {
            final Properties result = new Properties();
            // The stream form of Properties.load reads ISO-8859-1 with escapes. The stream is
            // closed even when loading fails.
            result.load(in);
            return result;
        } finally {
            in.close();
        }
    }

    /**
     * @return the classpath resource as a stream, or null if there is none
     */
    public static InputStream getClasspathResource(final String name) {
        return ConfigTool.class.getClassLoader().getResourceAsStream(name);
    }

    /**
     * @return the URL of the classpath resource, or null if there is none
     */
    public static URL getClasspathResourceAsURL(final String name) {
        return ConfigTool.class.getClassLoader().getResource(name);
    }
}
