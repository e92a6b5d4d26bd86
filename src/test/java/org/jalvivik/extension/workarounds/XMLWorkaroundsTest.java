/*
 * Checks that XMLWorkarounds marshals an ETLConfig so elements named by the given patterns come
 * out as CDATA while other text stays escaped. It checks both the string output and a file-backed
 * content handler. Each test builds its input with configWithScript.
 */
package org.jalvivik.extension.workarounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;

import org.jalvivik.tools.FileUtils;
import org.jalvivik.tools.JAXBUtils;
import org.jalvivik.tools.config.ETLConfig;
import org.jalvivik.tools.config.PipelineConfig;
import org.jalvivik.tools.config.PipelineStepConfig;
import org.junit.Test;

public class XMLWorkaroundsTest {

    /**
     * Builds the smallest config that carries a script: one pipeline whose extractor step holds
     * the text, giving one script element in the output.
     */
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
        // The script holds <, && and a newline, so CDATA output must keep them verbatim while
        // escaped output shows &lt; and &amp;&amp;.
        final String script = "if (a < b && c)\n  load();";

        final String cdata = XMLWorkarounds.marshalToString(configWithScript(script), new String[] { "^script" });
        assertTrue(cdata, cdata.contains("<script><![CDATA[" + script + "]]></script>"));
        assertTrue(cdata, cdata.contains("xmlns:ns2=\"http://jalvivik.org/xml/etl\""));

        // An empty pattern array matches no element, so nothing becomes CDATA.
        final String escaped = XMLWorkarounds.marshalToString(configWithScript(script), new String[0]);
        assertTrue(escaped, escaped.contains("<script>if (a &lt; b &amp;&amp; c)\n  load();</script>"));
        assertFalse(escaped, escaped.contains("CDATA"));
    }

    @Test
    public void fileContentHandlerWritesAndClosesTheFile() throws Exception {
        // This cast only succeeds on a JVM exposing the Unix management bean; elsewhere it throws
        // ClassCastException.
        final com.sun.management.UnixOperatingSystemMXBean os =
                (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        final File file = new File("workaround.xml");
        final ETLConfig config = configWithScript("a < b");
        // Marshals once before counting, so descriptors opened by first use are not mistaken for a
        // leak.
        XMLWorkarounds.marshalToString(config, new String[] { "^script" });
        final long openBefore = os.getOpenFileDescriptorCount();
        JAXBUtils.getMarshaller(ETLConfig.class).marshal(config, XMLWorkarounds.getContentHandler(file, new String[] { "^script" }));
        // An unchanged count shows the handler closed the file it opened.
        assertEquals(openBefore, os.getOpenFileDescriptorCount());
        final String written = FileUtils.read(new FileInputStream(file));
        assertTrue(written, written.contains("<script><![CDATA[a < b]]></script>"));
    }
}
