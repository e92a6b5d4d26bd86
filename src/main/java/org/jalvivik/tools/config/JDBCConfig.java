/*
 * JAXB binding of a JDBC connection's settings in the res namespace. JDBCTool.getConnection reads
 * them to load the driver and open the connection.
 */
package org.jalvivik.tools.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The driver class, URL, user name and password of a JDBC connection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JDBCConfig", namespace = "http://jalvivik.org/xml/res", 
propOrder = { 
        "driver",
        "url",
        "username",
        "password"
    })
public class JDBCConfig {

    // driver and url are marked required in the schema. username and password may be left out, and
    // are then read back as null.
    @XmlElement(required = true)
    protected String driver;

    @XmlElement(required = true)
    protected String url;

    protected String username;

    protected String password;

    // The name of the driver class, which JDBCTool loads with Class.forName before it connects.
    public String getDriver() {
        return driver;
    }

    public void setDriver(String value) {
        this.driver = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }
}
