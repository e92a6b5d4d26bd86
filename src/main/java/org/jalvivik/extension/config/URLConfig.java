package org.jalvivik.extension.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a URL as a plain string for XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "URLConfig", namespace = "http://jalvivik.org/xml/res", 
propOrder = { "url"
})
@XmlRootElement(name="URLConfig", namespace="http://jalvivik.org/xml/res")
public final class URLConfig {
	
	// Final, yet JAXB sets it by reflection after the private constructor has stored null. If the
	// XML lacks url, the value stays null.
	@XmlElement(required = true)
	private final String url;
	
	/**
	 * No-arg constructor used by JAXB
	 */
	private URLConfig() {
		this(null);
	}
	
	/**
	 * @param url the url string
	 */
	public URLConfig(final String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
}
