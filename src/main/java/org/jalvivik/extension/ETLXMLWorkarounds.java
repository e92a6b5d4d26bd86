package org.jalvivik.extension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.bind.JAXBException;

import org.jalvivik.extension.workarounds.XMLWorkarounds;

/**
 * Writes an ETL configuration with its transformation scripts as CDATA, so that
 * the scripts keep their &lt; and &amp; characters as they are.
 */
public final class ETLXMLWorkarounds
{
	/**
	 * The step scripts: element "script" in no namespace, in Xerces'
	 * namespace^localName form.
	 */
	private static final String[] CDATA_ELEMENTS = { "^script" };

	/**
	 * Static methods only; never instantiated.
	 */
	private ETLXMLWorkarounds()
	{}

	public static void marshal(Object object, File file) throws JAXBException,
			IOException
	{
		// The encoding is fixed to UTF-8, so the output does not depend on the platform default.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try
		{
			XMLWorkarounds.marshalToWriter(object, writer, CDATA_ELEMENTS);
		}
		finally
		{
			// Runs even when marshalling fails, and closing the writer also closes the file
			// stream.
			writer.close();
		}
	}
}
