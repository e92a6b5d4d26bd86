/*
 * Opens the key store file that a KeyStoreConfig names, using its password and the JVM's default
 * key store type. Every failure becomes a ConfigException that names the file.
 */
package org.jalvivik.tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.log4j.Logger;
import org.jalvivik.tools.config.ConfigException;
import org.jalvivik.tools.config.KeyStoreConfig;

/**
 * Loads the key store that a {@link KeyStoreConfig} names.
 */
public final class PKITool {

    private static final Logger log = Logger.getLogger(PKITool.class);
    /**
     * Read once when the class loads, so a later change to the log level does not switch the
     * success message on or off.
     */
    private static final boolean INFO = log.isInfoEnabled();

    private PKITool() {
    }

    /**
     * @throws ConfigException if the key store can't be read or its password is wrong
     */
    public static KeyStore loadKeyStore(final KeyStoreConfig config) throws ConfigException {
        try {
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            final InputStream in = new FileInputStream(config.getFile());
            try {
                // load also checks the password: a wrong one throws here, and the finally block
                // still closes the stream.
                keyStore.load(in, config.getPassword().toCharArray());
            } finally {
                in.close();
            }
            if (INFO) log.info("Loaded key store " + config.getFile().getAbsolutePath());
            return keyStore;
        } catch (final Exception e) {
            throw new ConfigException("Could not load key store " + config.getFile(), e);
        }
    }
}
