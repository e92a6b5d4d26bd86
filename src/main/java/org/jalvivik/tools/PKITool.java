package org.jalvivik.tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;

import org.apache.log4j.Logger;
import org.jalvivik.tools.config.ConfigException;
import org.jalvivik.tools.config.ConfigTool;
import org.jalvivik.tools.config.KeyStoreConfig;

/**
 * Holds the key store named by the configuration file {@value #keystoreConfigFileName}.
 */
public final class PKITool {

    public static final String keystoreConfigFileName = "keystore.xml";

    private static final Logger log = Logger.getLogger(PKITool.class);
    private static final boolean INFO = log.isInfoEnabled();

    private static PKITool instance;

    private final KeyStore keyStore;

    private PKITool(final KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Loads the key store on first success; later calls return the same instance.
     * 
     * @throws ConfigException if the configuration can't be read or the key store can't be loaded
     */
    public static synchronized PKITool getInstance() throws ConfigException {
        if (instance == null) {
            final InputStream configStream = ConfigTool.getConfigFileStream(keystoreConfigFileName);
            final KeyStoreConfig config;
            try {
                config = (KeyStoreConfig) JAXBUtils.unmarshal(new InputStreamReader(configStream, "UTF-8"), KeyStoreConfig.class);
            } catch (final Exception e) {
                throw new ConfigException("Could not read " + keystoreConfigFileName, e);
            }
            try {
                final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                final InputStream in = new FileInputStream(config.getFile());
                try {
                    keyStore.load(in, config.getPassword().toCharArray());
                } finally {
                    in.close();
                }
                instance = new PKITool(keyStore);
                if (INFO) log.info("Loaded key store " + config.getFile().getAbsolutePath());
            } catch (final Exception e) {
                throw new ConfigException("Could not load key store " + config.getFile(), e);
            }
        }
        return instance;
    }
}
