/*
 * JAXB root binding of an ETL configuration: a list of pipelines in the etl namespace, read and
 * written through the field.
 */
package org.jalvivik.tools.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ETL configuration: a list of pipelines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ETLConfig", namespace = "http://jalvivik.org/xml/etl", propOrder = { "pipelineConfigs" })
@XmlRootElement(name = "ETLConfig", namespace = "http://jalvivik.org/xml/etl")
public class ETLConfig {

    // Each PipelineConfig becomes one pipeline element, in list order. The list starts empty, so a
    // configuration with no pipelines writes no such element.
    @XmlElement(name = "pipeline")
    protected List<PipelineConfig> pipelineConfigs = new ArrayList<PipelineConfig>();

    /**
     * @return the live list of pipelines
     */
    public List<PipelineConfig> getPipelineConfigs() {
        // Callers add pipelines by changing this list in place.
        return pipelineConfigs;
    }
}
