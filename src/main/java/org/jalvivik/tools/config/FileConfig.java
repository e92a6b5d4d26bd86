package org.jalvivik.tools.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a file name as a plain string for XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileConfig", namespace = "http://jalvivik.org/xml/res", propOrder = { "filename" })
public final class FileConfig {

    // Final, yet filled by JAXB through field access after the no-arg constructor, as the binding
    // test shows.
    @XmlElement(required = true)
    private final String filename;

    /**
     * No-arg constructor used by JAXB
     */
    private FileConfig() {
        // Leaves filename null until unmarshalling sets it.
        this(null);
    }

    /**
     * @param filename the file name
     */
    public FileConfig(final String filename) {
        this.filename = filename;
    }

    /**
     * @return the file name
     */
    public String getFilename() {
        return filename;
    }
}
