package org.jalvivik.tools.config;

import java.io.File;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The path and password of a key store. Made by {@link KeyStoreConfigBuilder}, or read from XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyStoreConfig", namespace = "http://jalvivik.org/xml/res", propOrder = { "file", "password" })
@XmlRootElement(name = "KeyStoreConfig", namespace = "http://jalvivik.org/xml/res")
public final class KeyStoreConfig {

    // Kept as a path string so it binds as plain text.
    @XmlElement(required = true)
    private final String file;

    @XmlElement(required = true)
    private final String password;

    /**
     * No-arg constructor used by JAXB
     */
    private KeyStoreConfig() {
        this(null, null);
    }

    // Package-private, so outside this package an instance comes only from the builder or from
    // XML.
    KeyStoreConfig(final String file, final String password) {
        this.file = file;
        this.password = password;
    }

    /**
     * @return the key store file
     */
    public File getFile() {
        // A new File is made on each call. If no path was ever set, this throws
        // NullPointerException.
        return new File(file);
    }

    /**
     * @return the key store password
     */
    public String getPassword() {
        // Kept as a String. PKITool turns it into a char array to open the store.
        return password;
    }
}
