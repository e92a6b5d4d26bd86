package org.jalvivik.extension.workarounds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jalvivik.tools.config.ETLConfig;
import org.jalvivik.tools.config.PipelineConfig;
import org.jalvivik.tools.config.PipelineStepConfig;
import org.junit.Test;

public class XMLWorkaroundsTest {

    private static ETLConfig configWithScript(final String script) {
        final PipelineStepConfig step = new PipelineStepConfig();
        step.setScript(script);
        final PipelineConfig pipeline = new PipelineConfig();
        pipeline.setExtractorStepConfig(step);
        final ETLConfig config = new ETLConfig();
        config.getPipelineConfigs().add(pipeline);
        return config;
    }

    @Test
    public void namedElementIsCDATAOthersEscaped() throws Exception {
        final String script = "if (a < b && c)\n  load();";

        final String cdata = XMLWorkarounds.marshalToString(configWithScript(script), new String[] { "^script" });
        assertTrue(cdata, cdata.contains("<script><![CDATA[" + script + "]]></script>"));
        assertTrue(cdata, cdata.contains("xmlns:ns2=\"http://jalvivik.org/xml/etl\""));

        final String escaped = XMLWorkarounds.marshalToString(configWithScript(script), new String[0]);
        assertTrue(escaped, escaped.contains("<script>if (a &lt; b &amp;&amp; c)\n  load();</script>"));
        assertFalse(escaped, escaped.contains("CDATA"));
    }
}
