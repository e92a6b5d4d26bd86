package org.jalvivik.tools.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One step of a pipeline. Its script is written as CDATA in the element "script", which is in
 * no namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PipelineStepConfig", namespace = "http://jalvivik.org/xml/etl", propOrder = { "script" })
public class PipelineStepConfig {

    // The field name is the element name "script". ETLXMLWorkarounds writes it as CDATA by that
    // name, so renaming it loses the CDATA.
    protected String script;

    /**
     * @return the script
     */
    public String getScript() {
        return script;
    }

    /**
     * @param value the script to set
     */
    public void setScript(String value) {
        this.script = value;
    }
}
