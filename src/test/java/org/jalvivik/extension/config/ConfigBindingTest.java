/*
 * Checks that each configuration class survives a JAXB round trip. roundTrip marshals an object to
 * a string with JAXBUtils and unmarshals it as the same class, and each test then compares the
 * fields that came back. The cases are the ETL loader step settings, the Hibernate settings with
 * annotated classes, a TPC loader nested in a Hibernate loader config, a URL with characters XML
 * must escape, and a codebook entry.
 */
package org.jalvivik.extension.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.jalvivik.extension.codebook.CodebookEntry;
import org.jalvivik.tools.JAXBUtils;
import org.jalvivik.tools.config.FileConfig;
import org.jalvivik.tools.config.JDBCConfig;
import org.jalvivik.tools.config.KeyStoreConfig;
import org.jalvivik.tools.config.KeyStoreConfigBuilder;
import org.junit.Test;

/**
 * Each configuration class comes back field by field from the XML it was written to.
 */
public class ConfigBindingTest {

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(final T object) throws Exception {
        final StringWriter xml = new StringWriter();
        JAXBUtils.marshalToWriter(object, xml);
        return (T) JAXBUtils.unmarshal(new StringReader(xml.toString()), object.getClass());
    }

    @Test
    public void etlStepLoaderConfig() throws Exception {
        final ETLStepLoaderConfig config = new ETLStepLoaderConfig();
        config.setCodebookHibernateFile(new FileConfig("codebook.cfg.xml"));
        config.setUseRemoteLoader(true);
        config.setDeleteFromPeerAndCodebook(true);
        config.setSubmissionHandlerURL(new URLConfig("http://localhost:8080/submit"));
        config.setLeafHibernateFile(new FileConfig("leaf.cfg.xml"));

        // Every field set above is read back, including the nested FileConfig and URLConfig
        // objects.
        final ETLStepLoaderConfig read = roundTrip(config);
        assertEquals("codebook.cfg.xml", read.getCodebookHibernateFile().getFilename());
        assertTrue(read.getUseRemoteLoader());
        assertTrue(read.getDeleteFromPeerAndCodebook());
        assertEquals("http://localhost:8080/submit", read.getSubmissionHandlerURL().getUrl());
        assertEquals("leaf.cfg.xml", read.getLeafHibernateFile().getFilename());
    }

    @Test
    public void hibernateConfig() throws Exception {
        final HibernateConfig config = new HibernateConfig();
        config.setConfigFileName("hibernate.cfg.xml");
        // The annotated classes are compared as a list, so their order has to survive the trip.
        config.addAnnotation(CodebookEntry.class);
        config.addAnnotation(URLConfig.class);

        final HibernateConfig read = roundTrip(config);
        assertEquals("hibernate.cfg.xml", read.getConfigFileName());
        assertEquals(Arrays.asList(CodebookEntry.class, URLConfig.class), read.getAnnotations());
    }

    @Test
    public void hibernateLoaderConfigWithTPCLoaderConfig() throws Exception {
        final JDBCConfig db = new JDBCConfig();
        db.setDriver("org.apache.derby.jdbc.EmbeddedDriver");
        db.setUrl("jdbc:derby:memory:tpc;create=true");
        db.setUsername("user");
        db.setPassword("secret");
        final TPCLoaderConfig tpc = new TPCLoaderConfig();
        tpc.setTransactionStateDB(db);
        // KeyStoreConfig's constructor is package-private, so the builder makes one here; it
        // stores the file's path as a string.
        tpc.setKeystore(new KeyStoreConfigBuilder(new File("keys.p12"), "storepass").build());
        tpc.setSource("peer");
        tpc.setSubmissionHandlerURL(new URLConfig("https://localhost:8443/handler"));
        final HibernateLoaderConfig config = new HibernateLoaderConfig();
        config.setLoaderConfig(tpc);

        // Only the nested loader config is checked. It has to come back with all four JDBC fields,
        // the key store, the source and the handler URL.
        final TPCLoaderConfig read = roundTrip(config).getLoaderConfig();
        assertEquals(db.getDriver(), read.getTransactionStateDB().getDriver());
        assertEquals(db.getUrl(), read.getTransactionStateDB().getUrl());
        assertEquals(db.getUsername(), read.getTransactionStateDB().getUsername());
        assertEquals(db.getPassword(), read.getTransactionStateDB().getPassword());
        final KeyStoreConfig keystore = read.getKeystore();
        // getFile builds a new File from the stored path, so this compares paths only; keys.p12
        // need not exist.
        assertEquals(new File("keys.p12"), keystore.getFile());
        assertEquals("storepass", keystore.getPassword());
        assertEquals("peer", read.getSource());
        assertEquals("https://localhost:8443/handler", read.getSubmissionHandlerURL().getUrl());
    }

    @Test
    public void urlConfigAndCodebookEntry() throws Exception {
        // The URL holds &, < and >, which the marshaller has to escape and the unmarshaller has to
        // restore.
        assertEquals("http://localhost/a?b=1&c=<2>", roundTrip(new URLConfig("http://localhost/a?b=1&c=<2>")).getUrl());

        final CodebookEntry entry = new CodebookEntry();
        entry.setCodebookID("cb-1");
        entry.setMRN("mrn-1");
        entry.setUUID("uuid-1");
        entry.setHashCode("hash-1");
        assertTrue(entry.deepEquals(roundTrip(entry)));
    }
}
