/*
 * JAXB wrapper in the etl namespace whose single required element holds a TPCLoaderConfig, which
 * carries the transaction-state database, keystore, source and submission URL settings.
 */
package org.jalvivik.extension.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HibernateLoaderConfig", namespace = "http://jalvivik.org/xml/etl", propOrder = { "loaderConfig" })
@XmlRootElement(name="HibernateLoaderConfig", namespace="http://jalvivik.org/xml/etl")
public class HibernateLoaderConfig {
  
    // Required only for schema generation and validation; plain unmarshalling without a schema
    // leaves it null when the element is absent.
    @XmlElement(required = true)
    protected TPCLoaderConfig loaderConfig;

    /**
     * @return the loaderConfig
     */
    public TPCLoaderConfig getLoaderConfig() {
        return loaderConfig;
    }

    /**
     * @param value the loaderConfig to set
     */
    public void setLoaderConfig(final TPCLoaderConfig value) {
        this.loaderConfig = value;
    }

}
