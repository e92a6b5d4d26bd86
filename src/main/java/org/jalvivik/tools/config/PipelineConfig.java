package org.jalvivik.tools.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One pipeline: an extractor step, then transformation steps, then loader steps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PipelineConfig", namespace = "http://jalvivik.org/xml/etl", 
propOrder = { 
        "streamingPipeline",
        "streamSize",
        "extractorStepConfig",
        "transformationStepConfigs",
        "loaderStepConfigs"
    })
public class PipelineConfig {

    // No getters exist for the two streaming fields; JAXB reads and writes them directly. The
    // element order follows propOrder.
    protected boolean streamingPipeline;

    // Defaults to 0. The setter takes any int.
    protected int streamSize;

    // Required, so exactly one extractor element is expected.
    @XmlElement(name = "extractor", required = true)
    protected PipelineStepConfig extractorStepConfig;

    // Zero or more repeated "transformer" elements with no wrapper, written and read in list
    // order.
    @XmlElement(name = "transformer")
    protected List<PipelineStepConfig> transformationStepConfigs = new ArrayList<PipelineStepConfig>();

    // Like the transformers: repeated "loader" elements in list order.
    @XmlElement(name = "loader")
    protected List<PipelineStepConfig> loaderStepConfigs = new ArrayList<PipelineStepConfig>();

    /**
     * @param value whether the pipeline streams its records
     */
    public void setStreamingPipeline(boolean value) {
        this.streamingPipeline = value;
    }

    /**
     * @param value the stream size to set
     */
    public void setStreamSize(int value) {
        this.streamSize = value;
    }

    /**
     * @param value the extractor step to set
     */
    public void setExtractorStepConfig(PipelineStepConfig value) {
        this.extractorStepConfig = value;
    }

    /**
     * @return the live list of transformation steps
     */
    public List<PipelineStepConfig> getTransformationStepConfigs() {
        return transformationStepConfigs;
    }

    /**
     * @return the live list of loader steps
     */
    public List<PipelineStepConfig> getLoaderStepConfigs() {
        return loaderStepConfigs;
    }
}
