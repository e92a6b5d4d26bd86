package org.jalvivik.tools.config;

import java.io.File;

/**
 * Builds a {@link KeyStoreConfig} from a key store file and its password.
 */
public final class KeyStoreConfigBuilder {

    private final File file;
    private final String password;

    public KeyStoreConfigBuilder(final File file, final String password) {
        this.file = file;
        this.password = password;
    }

    public KeyStoreConfig build() {
        // The path is kept as given, not made absolute. For example, new File("keys.p12") is
        // stored as "keys.p12" and resolves against the working directory of the reader.
        return new KeyStoreConfig(file.getPath(), password);
    }
}
