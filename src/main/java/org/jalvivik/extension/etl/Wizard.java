/*
 * Drives an interactive console session that builds an ETL configuration one pipeline at a time
 * and saves it as XML. run loads any existing configuration file into etlConfig, renames that file
 * to a timestamped backup, then asks about each name in pipelineNames. For each confirmed name it
 * appends a PipelineConfig built by getPipelineConfig, which keeps calling the subclass hooks for
 * extractor, transformer and loader steps until each returns non-null. All answers are read from
 * one shared reader on standard input. The file, URL, JDBC and key store prompts validate through
 * testValid and re-ask by recursion with the same default.
 */
package org.jalvivik.extension.etl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.jalvivik.extension.ETLXMLWorkarounds;
import org.jalvivik.extension.config.URLConfig;
import org.jalvivik.tools.JAXBUtils;
import org.jalvivik.tools.JDBCTool;
import org.jalvivik.tools.NetworkTime;
import org.jalvivik.tools.PKITool;
import org.jalvivik.tools.config.ConfigException;
import org.jalvivik.tools.config.ConfigTool;
import org.jalvivik.tools.config.ETLConfig;
import org.jalvivik.tools.config.FileConfig;
import org.jalvivik.tools.config.JDBCConfig;
import org.jalvivik.tools.config.KeyStoreConfig;
import org.jalvivik.tools.config.KeyStoreConfigBuilder;
import org.jalvivik.tools.config.PipelineConfig;
import org.jalvivik.tools.config.PipelineStepConfig;

/**
 * Console wizard that prompts the user for the configuration of each named
 * pipeline and writes the resulting ETL configuration to an XML file.
 * Subclasses supply the extractor, transformer and loader step
 * configurations.
 */
public abstract class Wizard
{
	/**
	 * The kinds of target offered by promptBasicTarget; each constant's name is both the menu
	 * label and the accepted answer.
	 */
	public enum BasicTarget
	{
		DB, XML, SOAP, CUSTOM;

	}

	/**
	 * Defaults offered by the no-argument promptDB; they are public and non-final, so a caller can
	 * change them before prompting.
	 */
	public String defaultDBDriver = "com.mysql.jdbc.Driver";
	public String defaultDBURL = "jdbc:mysql://localhost:3306/spinDB";
	public String defaultDBUsername = "spin";
	public String defaultDBPassword = "changeme";

	/**
	 * A relative path, so it resolves against the working directory; run reads, backs up and
	 * rewrites this one file.
	 */
	protected final File configurationFile = new File("ETLConfiguration.xml");
	/**
	 * loadSavedConfiguration replaces this object outright, so a reference taken from getETLConfig
	 * before run may not be the loaded one.
	 */
	protected ETLConfig etlConfig = new ETLConfig();

	/**
	 * The order of this list is the order of the questions; a list of exactly one name skips the
	 * yes/no question in run.
	 */
	protected final List<String> pipelineNames;

	/**
	 * One reader for all answers, so that lines it has buffered are not lost.
	 */
	private final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Construction with a list of Strings representing the names of pipelines
	 * to prompt the user for.
	 * 
	 * @param pipelineNames
	 *            The list of pipelines to create configurations for
	 */
	public Wizard(List<String> pipelineNames)
	{
		this.pipelineNames = pipelineNames;
	}

	/**
	 * Builds a new PipelineConfig for the named pipeline, prompting until the
	 * extractor, transformer and loader configurations are supplied.
	 * 
	 * @param pipelineName
	 *            The name of the pipeline to configure
	 */
	public PipelineConfig getPipelineConfig(String pipelineName)
	{
		// Every wizard-built pipeline is non-streaming with stream size 1; these values are not
		// taken from a saved configuration.
		PipelineConfig result = new PipelineConfig();
		result.setStreamingPipeline(false);
		result.setStreamSize(1);

		PipelineStepConfig extractorStepConfig;
		// A hook asks for another attempt by returning null, and the empty loop body simply calls
		// it again, so only a non-null answer moves on.
		while ((extractorStepConfig = getExtractorConfig(pipelineName)) == null)
		{}

		result.setExtractorStepConfig(extractorStepConfig);

		List<PipelineStepConfig> transformerConfigs;
		while ((transformerConfigs = getTransformerConfigs(pipelineName)) == null)
		{}

		// The hook's steps are appended to the config's own list rather than replacing it, keeping
		// the order the hook returned.
		result.getTransformationStepConfigs().addAll(transformerConfigs);

		List<PipelineStepConfig> loaderConfigs;
		while ((loaderConfigs = getLoaderConfigs(pipelineName)) == null)
		{}

		result.getLoaderStepConfigs().addAll(loaderConfigs);

		return result;
	}

	public void run() throws IOException, JAXBException
	{
		// Loading must come before the backup rename, because after the rename no file exists at
		// this path.
		if (configurationFile.exists())
		{
			printLine("Loading defaults from "
					+ configurationFile.getAbsolutePath());
			loadSavedConfiguration();
			backupOldConfiguration();
		}

		// Pipelines from a loaded file stay in etlConfig, and each confirmed name adds a new entry
		// after them.
		for (String pipelineName : pipelineNames)
		{
			if (pipelineNames.size() == 1 || promptPipeline(pipelineName))
			{ // skip rest of logic if no
				PipelineConfig pipelineConfig;
				// getPipelineConfig never returns null; only an override that does so triggers a
				// retry.
				while ((pipelineConfig = getPipelineConfig(pipelineName)) == null)
				{}

				etlConfig.getPipelineConfigs().add(pipelineConfig);
			}
		}

		// After the backup rename the file is gone, so an empty one is created here before
		// marshalling.
		if (!configurationFile.exists()) configurationFile.createNewFile();

		printLine();
		printLine("Writing configuration to '"
				+ configurationFile.getAbsolutePath() + "'");

		// Marshalled through the workaround so that CDATA sections in the
		// transformation scripts are written as CDATA instead of escaped text.
		ETLXMLWorkarounds.marshal(etlConfig, configurationFile);

		printLine("Done.");
	}

	public boolean promptPipeline(String pipelineName) throws IOException
	{
		printLine();
		return promptBoolean("Configure the " + pipelineName + " Pipeline? (Y/n)", "Y",
				"Y");
	}

	public boolean promptBoolean(String prompt, String defaultValue,
			String trueValue) throws IOException
	{
		// Only the answer is upper-cased, so trueValue must be given in upper case; for example
		// "y" becomes "Y" and gives true, "n" gives false, and an empty answer falls back to
		// defaultValue.
		return prompt(prompt, defaultValue).toUpperCase().equals(trueValue);
	}

	public void loadSavedConfiguration() throws JAXBException, IOException
	{
		// Replaces etlConfig with the object parsed from the configuration file.
		etlConfig = (ETLConfig) JAXBUtils.unmarshal(new FileReader(
				configurationFile), ETLConfig.class);
	}

	public void backupOldConfiguration() throws IOException
	{
		// Each ':' in the NetworkTime text becomes '-', so the timestamp can be used inside a file
		// name.
		String time = new NetworkTime().toString().replaceAll("[:]", "-");
		printLine("Creating backup configuration file, time= " + time);
		printLine();
		// renameTo reports failure by returning false rather than throwing, so it is turned into
		// an IOException that stops run before any prompting.
		if (!configurationFile.renameTo(new File("ETLConfiguration_backup_" + time
				+ ".xml")))
			throw new IOException("Could not back up "
					+ configurationFile.getAbsolutePath());
	}

	/**
	 * Called repeatedly by getPipelineConfig: null asks for another attempt, and any non-null
	 * value is taken as final.
	 */
	protected abstract PipelineStepConfig getExtractorConfig(String pipelineName);

	protected abstract List<PipelineStepConfig> getTransformerConfigs(
			String pipelineName);

	protected abstract List<PipelineStepConfig> getLoaderConfigs(
			String pipelineName);

	/**
	 * Returns an ETLConfig instance cached within this wizard that represents
	 * the scripts retrieved from user input.
	 */
	public ETLConfig getETLConfig()
	{
		return etlConfig;
	}

	/**
	 * Clears all pipelines first, so the given one becomes the only entry, not merely the first.
	 */
	public void setFirstPipeline(PipelineConfig defaultPipeline)
	{
		etlConfig.getPipelineConfigs().clear();
		etlConfig.getPipelineConfigs().add(defaultPipeline);
	}

	public PipelineConfig getFirstPipeline()
	{
		// Returns null when no pipeline is configured.
		return etlConfig.getPipelineConfigs().size() > 0 ? etlConfig
				.getPipelineConfigs()
				.get(0) : null;
	}

	public List<PipelineConfig> getPipelines()
	{
		return etlConfig.getPipelineConfigs();
	}

	/** Used to query user for specified input during this pipelines wizard */

	public BasicTarget promptBasicTarget(String prompt) throws IOException,
			IllegalArgumentException
	{
		// The whole menu is printed again on each attempt, since the retry below calls this method
		// again.
		printLine(" # " + prompt + " # ");
		printLine();
		// Indents each choice by prompt.length() spaces.
		printSpaces(prompt.length());
		choice(BasicTarget.DB.name(), "Database Connection");
		printLine();
		printSpaces(prompt.length());
		choice(BasicTarget.XML.name(), "XML Formatted File");
		printLine();
		printSpaces(prompt.length());
		choice(BasicTarget.SOAP.name(), "SOAP");
		printLine();
		printSpaces(prompt.length());
		choice(BasicTarget.CUSTOM.name(), "Custom");
		printLine();

		try
		{
			// Matching is case-insensitive. An unknown name shows the menu again through recursion.
			return BasicTarget.valueOf(prompt(prompt).toUpperCase());
		}
		catch (IllegalArgumentException e)
		{
			return promptBasicTarget(prompt);
		}
	}

	public File promptFile() throws IOException
	{
		return promptFile(null);
	}

	public File promptFile(String defaultLocation) throws IOException
	{
		// Validation is only an existence check; a missing path asks again with the same default.
		FileConfig fileConfig = new FileConfig(prompt("location",
				defaultLocation));
		if (!testValid(fileConfig))
		{
			printLine("File location was invalid, please try again.");
			printLine();
			return promptFile(defaultLocation);
		}
		else
			return new File(fileConfig.getFilename());
	}

	public URLConfig promptURL() throws IOException
	{
		return promptURL(null);
	}

	public URLConfig promptURL(String defaultURL) throws IOException
	{
		// Validity here means only that java.net.URL accepts the text; nothing is fetched.
		URLConfig url = new URLConfig(prompt("URL", defaultURL));
		if (!testValid(url))
		{
			printLine(" Specfiied URL was invalid, please try again.");
			printLine();
			return promptURL(defaultURL);
		}
		else
			return url;
	}

	public JDBCConfig promptDB() throws IOException
	{
		// Copies the public default fields into a template, so changes to those fields affect
		// later calls.
		JDBCConfig defaultDB = new JDBCConfig();
		defaultDB.setDriver(defaultDBDriver);
		defaultDB.setPassword(defaultDBPassword);
		defaultDB.setUrl(defaultDBURL);
		defaultDB.setUsername(defaultDBUsername);

		return promptDB(defaultDB);
	}

	public JDBCConfig promptDB(JDBCConfig defaultDB) throws IOException
	{
		// Each field falls back to the template when the answer is empty; after a failed test all
		// four are asked again with the same template, not with the last answers.
		JDBCConfig connection = new JDBCConfig();
		connection.setDriver(prompt("driver", defaultDB.getDriver()));
		connection.setUrl(prompt("URL", defaultDB.getUrl()));
		connection.setUsername(prompt("username", defaultDB.getUsername()));
		connection.setPassword(prompt("password", defaultDB.getPassword()));

		if (!testValid(connection))
		{
			printLine(" JDBC connection was invalid, please try again.");
			printLine();
			return promptDB(defaultDB);
		}
		else
			return connection;
	}

	public KeyStoreConfig promptKeyStore(KeyStoreConfig defaultKeyStore)
			throws IOException
	{
		KeyStoreConfig keystore = null;

		try
		{
			// The suggested location comes from ConfigTool.getConfigFile; defaultKeyStore supplies
			// only the password default.
			File keystoreFile = new File(prompt("location", ConfigTool
					.getConfigFile("keystore.xml")
					.getAbsolutePath()));
			// Any exception while building leaves keystore null, which testValid rejects, so the
			// question is asked again.
			keystore = new KeyStoreConfigBuilder(keystoreFile, //
					prompt("password", defaultKeyStore.getPassword())).build();
		}
		catch (Exception e)
		{
			printLine("Invalid keystore input, please try again.");
		}

		if (!testValid(keystore))
		{
			printLine(" Keystore was invalid, please try again.");
			if (keystore != null)
				printLine(" Your settings: " + keystore.getFile()
						.getAbsolutePath()
						+ " " + keystore.getPassword());
			else
				printLine(" Your settings: NULL");

			printLine();

			return promptKeyStore(defaultKeyStore);
		}
		else
			return keystore;
	}

	public boolean testValid(FileConfig fileConfig)
	{
		// Checks only that the named path exists, through testValid(File).
		return testValid(new File(fileConfig.getFilename()));
	}

	public boolean testValid(File file)
	{
		try
		{
			printLine("looking for " + file.getAbsolutePath());

			// Existence alone counts, so a directory also passes.
			if (file.exists())
			{
				printLine("Found " + file.getAbsolutePath());
				printLine();
				return true;
			}
			else
			{
				printLine("File not found! " + file.getAbsolutePath());
				printLine();
				return false;
			}
		}
		catch (Exception e)
		{
			printLine("Invalid file specified");
			return false;
		}
	}

	public boolean testValid(JDBCConfig jdbc)
	{
		Connection conn = null;

		try
		{
			// A JDBC config is valid when a connection opens; the finally block closes it again
			// straight away.
			conn = JDBCTool.getConnection(jdbc);
			printLine("Test Connection successfull ! ");
			printLine("driver=" + jdbc.getDriver());
			printLine("URL=" + jdbc.getUrl());
			printLine("username=" + jdbc.getUsername());
			printLine("password=" + jdbc.getPassword());
			printLine();
			return true;
		}
		catch (ConfigException e)
		{
			printLine("Test Connection FAILED!");
			return false;
		}
		finally
		{
			// A failure to close is ignored because the test result has already been decided.
			if (conn != null) try
			{
				conn.close();
			}
			catch (SQLException eaten)
			{}
		}
	}

	public boolean testValid(KeyStoreConfig keystore)
	{
		// Valid when the key store file loads with the given password.
		if (keystore == null) return false;

		try
		{
			// The load is tried only to see whether it throws ConfigException; the loaded key
			// store is not kept.
			PKITool.loadKeyStore(keystore);
			printLine("Keystore settings are valid!");
			printLine();
			return true;
		}
		catch (ConfigException e)
		{
			printLine("Could not load keystore !");
			printLine();
			return false;
		}
	}

	public boolean testValid(URLConfig url)
	{
		try
		{
			// The constructor throws MalformedURLException for malformed text or an unknown
			// protocol; the URL object itself is discarded.
			new URL(url.getUrl());
			printLine("URL is well formed.");
			printLine();
			return true;
		}
		catch (MalformedURLException e)
		{
			printLine("Malformed URL!");
			printLine();
			return false;
		}
	}

	/**
	 * Unlike the two-argument form, an empty answer comes back as the empty string.
	 */
	public String prompt(String prompt) throws IOException
	{
		print(prompt);
		print("= ");
		return readLine();
	}

	public String prompt(String prompt, String defaultValue) throws IOException
	{
		print(prompt);
		// The default hint is shown only when it is non-empty, and printLine ends the line, so "=
		// " then starts a new line.
		if (defaultValue != null && defaultValue.length() > 0) printLine(" (default '"
				+ defaultValue + "')");
		print("= ");
		String input = readLine();
		// An empty answer returns defaultValue, which may itself be null.
		return input.length() == 0 ? defaultValue : input;
	}

	public void choice(String choice, String description)
	{
		print("[" + choice + "]");
		printSpaces(3);
		print(description);
	}

	public void printSpaces(int numSpaces)
	{
		for (int i = 0; i < numSpaces; i++)
			System.out.print(" ");
	}

	public String readLine() throws IOException
	{
		// Returns null once standard input is exhausted.
		return input.readLine();
	}

	public void print(String print)
	{
		System.out.print(print);
	}

	public void printLine()
	{
		System.out.println();
	}

	public void printLine(String print)
	{
		System.out.println(print);
	}

	public boolean equals(String input, String match)
	{
		// Both sides are trimmed and compared ignoring case, so " yes " matches "YES"; neither
		// argument may be null.
		return input.trim().equalsIgnoreCase(match.trim());
	}

	public String getFileContents(File sourceFile) throws IOException
	{
		// FileReader decodes with the platform default charset, and the finally block closes the
		// reader even when a read fails.
		BufferedReader reader = new BufferedReader(new FileReader(sourceFile));
		try
		{
			StringBuffer contents = new StringBuffer();
			// Read character by character, so the line breaks are kept as they are.
			int c;
			while ((c = reader.read()) != -1)
			{
				contents.append((char) c);
			}

			return contents.toString();
		}
		finally
		{
			reader.close();
		}
	}
}
