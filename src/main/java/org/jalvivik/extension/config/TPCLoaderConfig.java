package org.jalvivik.extension.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.jalvivik.tools.config.JDBCConfig;
import org.jalvivik.tools.config.KeyStoreConfig;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPCLoaderConfig", namespace = "http://jalvivik.org/xml/etl", 
propOrder = { 
        "transactionStateDB",
        "keystore",
        "source",
        "submissionHandlerURL"
    })
public class TPCLoaderConfig {

    @XmlElement(required = true)
    protected JDBCConfig transactionStateDB;
    
    @XmlElement(required = true)
    protected KeyStoreConfig keystore;
    
    // No annotation is needed: FIELD access still binds this field as an optional element named
    // "source".
    protected String source;
    
    // Refers to URLConfig, which is declared in the res namespace rather than etl.
    @XmlElement(required = true)
    protected URLConfig submissionHandlerURL;

    /**
     * Gets the value of the transactionStateDB property.
     * 
     * @return
     *     possible object is
     *     {@link JDBCConfig }
     *     
     */
    public JDBCConfig getTransactionStateDB() {
        return transactionStateDB;
    }

    /**
     * Sets the value of the transactionStateDB property.
     * 
     * @param value
     *     allowed object is
     *     {@link JDBCConfig }
     *     
     */
    public void setTransactionStateDB(JDBCConfig value) {
        this.transactionStateDB = value;
    }

	/**
	 * @return the keystore
	 */
	public KeyStoreConfig getKeystore() {
		return keystore;
	}

	/**
	 * @param value the keystore to set
	 */
	public void setKeystore(KeyStoreConfig value) {
		this.keystore = value;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param value the source to set
	 */
	public void setSource(String value) {
		this.source = value;
	}

	/**
	 * @return the submissionHandlerURL
	 */
	public URLConfig getSubmissionHandlerURL() {
		return submissionHandlerURL;
	}

	/**
	 * @param value the submissionHandlerURL to set
	 */
	public void setSubmissionHandlerURL(URLConfig value) {
		this.submissionHandlerURL = value;
	}

}
