/*
 * Tests Wizard by answering its prompts from a queue and collecting what it prints in a buffer.
 * ListWizard overrides the console input and output methods, and builds one step for each part of
 * a pipeline: the extractor from a URL, the transformer from a script file, the loader from a JDBC
 * URL. The tests run in the working directory, where they write transform.js, keys.p12,
 * ETLConfiguration.xml and its backups. The answers have to follow the order of the prompts
 * exactly.
 */
package org.jalvivik.extension.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jalvivik.tools.FileUtils;
import org.jalvivik.tools.config.KeyStoreConfigBuilder;
import org.jalvivik.tools.config.PipelineStepConfig;
import org.junit.Test;

/**
 * Runs the wizard in the working directory, answering its prompts from a list.
 */
public class WizardTest {

    /**
     * Contains < and &&, which must stay raw inside CDATA in the written configuration.
     */
    private static final String script = "if (a < b && c)\n  load();\n";
    /**
     * A Derby in-memory database that is created on connect, so the DB prompt can open a real
     * connection without any files.
     */
    private static final String derbyURL = "jdbc:derby:memory:etl;create=true";

    private static class ListWizard extends Wizard {
        /**
         * Answers are taken from the front in order. remove throws NoSuchElementException if the
         * wizard asks more than was given, which fails the test.
         */
        final LinkedList<String> answers;
        final StringBuilder output = new StringBuilder();

        ListWizard(final List<String> pipelineNames, final String... answers) {
            super(pipelineNames);
            this.answers = new LinkedList<String>(Arrays.asList(answers));
        }

        @Override
        public String readLine() {
            return answers.remove();
        }

        @Override
        public void print(final String print) {
            output.append(print);
        }

        @Override
        public void printLine() {
            output.append('\n');
        }

        @Override
        public void printLine(final String print) {
            output.append(print).append('\n');
        }

        /**
         * A supplier that may throw IOException, so the three step getters below can pass lambdas
         * that prompt or read files.
         */
        private interface Answer {
            String get() throws IOException;
        }

        private static PipelineStepConfig step(final Answer script) {
            try {
                final PipelineStepConfig step = new PipelineStepConfig();
                step.setScript(script.get());
                return step;
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        protected PipelineStepConfig getExtractorConfig(final String pipelineName) {
            return step(() -> promptURL().getUrl());
        }

        @Override
        protected List<PipelineStepConfig> getTransformerConfigs(final String pipelineName) {
            return Collections.singletonList(step(() -> getFileContents(promptFile())));
        }

        @Override
        protected List<PipelineStepConfig> getLoaderConfigs(final String pipelineName) {
            return Collections.singletonList(step(() -> promptDB().getUrl()));
        }
    }

    /**
     * FileWriter uses the platform's default encoding; the script is plain ASCII, so reading it
     * back as UTF-8 gives the same text.
     */
    private static File writeScript() throws IOException {
        final File file = new File("transform.js");
        final Writer writer = new FileWriter(file);
        writer.write(script);
        writer.close();
        return file;
    }

    @Test
    public void runWritesThenReloadsAndBacksUp() throws Exception {
        final File config = new File("ETLConfiguration.xml");
        // Starts with no configuration and no backups, so the first run writes a fresh file and
        // the second makes exactly one backup.
        config.delete();
        for (final File old : new File(".").listFiles()) {
            if (old.getName().startsWith("ETLConfiguration_backup_")) old.delete();
        }
        writeScript();

        // Answers in prompt order: the extractor URL, the transformer file, then the four DB
        // answers, which are the driver, the JDBC URL and two empty ones.
        new ListWizard(Collections.singletonList("Main"),
                "http://localhost/first", "transform.js", "org.apache.derby.jdbc.EmbeddedDriver", derbyURL, "", "").run();
        final String first = FileUtils.read(new FileInputStream(config));
        // The script appears unescaped inside CDATA, so < and && were not turned into entities.
        assertTrue(first, first.contains("<script><![CDATA[" + script + "]]></script>"));
        assertTrue(first, first.contains("<script><![CDATA[http://localhost/first]]></script>"));

        // With a configuration already on disk, the wizard loads it as defaults and asks about
        // each pipeline. "n" keeps Main as it was, "" takes the default Y for Audit, and the
        // remaining answers configure Audit.
        final ListWizard second = new ListWizard(Arrays.asList("Main", "Audit"),
                "n", "", "http://localhost/second", "transform.js", "org.apache.derby.jdbc.EmbeddedDriver", derbyURL, "", "");
        second.run();
        assertTrue(second.output.toString(), second.output.toString().contains("Loading defaults from " + config.getAbsolutePath()));
        assertTrue(second.output.toString().contains("Configure the Main Pipeline? (Y/n)"));
        assertTrue(second.output.toString().contains("Configure the Audit Pipeline? (Y/n)"));
        // Main kept from the loaded file, plus the new Audit pipeline.
        assertEquals(2, second.getPipelines().size());
        final String both = FileUtils.read(new FileInputStream(config));
        assertTrue(both, both.contains("http://localhost/first") && both.contains("http://localhost/second"));
        // Writing over the existing configuration leaves exactly one ETLConfiguration_backup_
        // file, and it holds the first run's output.
        final File[] backups = new File(".").listFiles((dir, name) -> name.startsWith("ETLConfiguration_backup_"));
        assertEquals(1, backups.length);
        assertEquals(first, FileUtils.read(new FileInputStream(backups[0])));
    }

    @Test
    public void promptsRefuseInvalidInputAndAskAgain() throws Exception {
        writeScript();
        // Each prompt gets a bad answer, then a good one: a malformed URL, a missing file, a
        // target that is not offered, and a driver class that cannot be loaded. Each prompt prints
        // an error and asks again. The answer "xml" being taken as XML shows that the target
        // answer is matched without regard to case.
        final ListWizard wizard = new ListWizard(Collections.singletonList("Main"),
                "not a url", "http://localhost/ok",
                "missing.js", "transform.js",
                "FTP", "xml",
                "no.such.Driver", derbyURL, "", "", "org.apache.derby.jdbc.EmbeddedDriver", derbyURL, "", "");
        assertEquals("http://localhost/ok", wizard.promptURL().getUrl());
        assertEquals("transform.js", wizard.promptFile().getName());
        assertEquals(Wizard.BasicTarget.XML, wizard.promptBasicTarget("extractor"));
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", wizard.promptDB().getDriver());
        // All answers are used, so each prompt took exactly its bad answers and then its good
        // ones.
        assertTrue(wizard.answers.isEmpty());
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream spaces = new ByteArrayOutputStream();
        // printSpaces writes to System.out rather than through print, so standard output is
        // swapped for a buffer and put back in finally.
        System.setOut(new PrintStream(spaces));
        try {
            wizard.printSpaces(3);
        } finally {
            System.setOut(stdout);
        }
        assertEquals("   ", spaces.toString());
        final String output = wizard.output.toString();
        // The target menu begins with its title line and an empty line, then the [DB] choice.
        assertTrue(output, output.contains("Specfiied URL was invalid") && output.contains("File location was invalid")
                && output.contains(" # extractor # \n\n[DB]") && output.contains("JDBC connection was invalid"));

        // the key store is opened with the password given: a wrong one is refused, the default one is taken
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty PKCS12 store, which is then saved with a password so
        // that the key store prompt has a real file to open.
        keyStore.load(null, null);
        final OutputStream out = new FileOutputStream("keys.p12");
        keyStore.store(out, "secret".toCharArray());
        out.close();
        // Answers: the path with a wrong password, which is refused; then the path with an empty
        // password, which takes the password from the config passed in.
        final ListWizard keystoreWizard = new ListWizard(Collections.<String>emptyList(), "keys.p12", "wrong", "keys.p12", "");
        assertEquals("secret", keystoreWizard.promptKeyStore(new KeyStoreConfigBuilder(new File("none"), "secret").build()).getPassword());
        assertTrue(keystoreWizard.answers.isEmpty());
        assertTrue(keystoreWizard.output.toString().contains(" Keystore was invalid"));
    }
}
