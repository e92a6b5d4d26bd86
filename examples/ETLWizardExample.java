import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import org.jalvivik.extension.etl.Wizard;
import org.jalvivik.tools.config.PipelineStepConfig;

/**
 * Example wizard for one pipeline, "Example": an extractor chosen from a
 * database, an XML script file or a SOAP URL, one transformer whose script is
 * read from a file, and one database loader. Each step's script is what was
 * entered or read. Writes ETLConfiguration.xml in the working directory.
 */
public class ETLWizardExample extends Wizard
{
	/**
	 * Builds the wizard and runs it; exceptions leave main unchanged.
	 */
	public static void main(String[] args) throws Exception
	{
		new ETLWizardExample().run();
	}

	public ETLWizardExample()
	{
		// Exactly one pipeline, named "Example", is offered for configuration.
		super(Collections.singletonList("Example"));
	}

	/**
	 * Wraps a script in a step that has no other settings.
	 */
	private static PipelineStepConfig step(String script)
	{
		PipelineStepConfig result = new PipelineStepConfig();
		result.setScript(script);
		return result;
	}

	@Override
	protected PipelineStepConfig getExtractorConfig(String pipelineName)
	{
		try
		{
			switch (promptBasicTarget("extractor"))
			{
			case DB:
				// Only the database URL becomes the script. The driver, user name and password
				// entered are not kept.
				return step(promptDB().getUrl());
			case XML:
				return step(getFileContents(promptFile()));
			case SOAP:
				return step(promptURL().getUrl());
			default:
				// no custom extractor in this example: ask again
				return null;
			}
		}
		catch (IOException e)
		{
			// This override declares no checked exceptions, so a failed prompt or file read leaves
			// as unchecked, with the cause kept.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected List<PipelineStepConfig> getTransformerConfigs(String pipelineName)
	{
		try
		{
			printLine(" # transformer script file # ");
			return Collections.singletonList(step(getFileContents(promptFile())));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected List<PipelineStepConfig> getLoaderConfigs(String pipelineName)
	{
		try
		{
			printLine(" # loader database # ");
			// As with the DB extractor, only the URL entered is kept as the loader script.
			return Collections.singletonList(step(promptDB().getUrl()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
