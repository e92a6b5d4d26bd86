/*
 * Binds XML naming a Hibernate configuration file and a list of classes. Field access means the
 * annotated fields set the element names. The no-arg constructor, which JAXB also uses, starts the
 * list empty so addAnnotation can append at once. setAnnotations replaces the whole list, and if
 * null is passed there a later addAnnotation throws.
 */
package org.jalvivik.extension.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgentConfig", namespace = "http://jalvivik.org/xml/res", 
        propOrder = { "configFileName", "annotations", })
   
@XmlRootElement(name="HibernateConfig", namespace="http://jalvivik.org/xml/res")
public class HibernateConfig {
    
    private static final Logger log = Logger.getLogger(HibernateConfig.class);
    private static final boolean DEBUG = log.isDebugEnabled();

    @XmlElement(name="configFileName", required = true)
    protected String configFileName;
    
    @XmlElement(name="annotations", required = true) 
    protected List<Class> annotations;
    
    public HibernateConfig() {
        super();
        this.annotations = new ArrayList<Class>();
    }

    /**
     * @return the configFileName
     */
    public String getConfigFileName() {
        return configFileName;
    }

    /**
     * @param configFileName the configFileName to set
     */
    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    /**
     * @return the annotations
     */
    public List<Class> getAnnotations() {
        return annotations;
    }

    /**
     * @param annotations the annotations to set
     */
    public void setAnnotations(List<Class> annotations) {
        this.annotations = annotations;
    }
    
    // Appends to whichever list is current; duplicates are kept.
    public void addAnnotation(Class annotatedClass) {
        getAnnotations().add(annotatedClass);
    }

}
