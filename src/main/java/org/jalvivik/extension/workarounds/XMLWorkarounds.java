package org.jalvivik.extension.workarounds;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jalvivik.tools.JAXBUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XML has an unfortunate behavior in that < and > characters are converted to
 * the &lt; and &gt; Strings. This would make our CDATA transformation scripts
 * not work correctly as well as make the XML output difficult to read.
 */

public final class XMLWorkarounds
{
	/**
	 * Messages are logged under the JAXBUtils category rather than this class.
	 */
	private final static Logger log = Logger.getLogger(JAXBUtils.class);
	private final static boolean INFO = log.isInfoEnabled();
	private final static boolean DEBUG = log.isDebugEnabled();

	private XMLWorkarounds()
	{}

	private static final XMLSerializer getXMLSerializer(Writer writer,
			String[] CDATAElements)
	{
		return new XMLSerializer(writer,
				makeOutputFormat(CDATAElements));
	}

	private static final OutputFormat makeOutputFormat(String[] CDATAElements)
	{
		OutputFormat result = new OutputFormat();
		result.setCDataElements(CDATAElements);
		// Whitespace is preserved so CDATA script bodies keep their layout, and indenting keeps
		// the output readable.
		result.setPreserveSpace(true);
		result.setIndenting(true);

		return result;
	}

	public static ContentHandler getContentHandler(File file,
			String[] CDATAElements) throws JAXBException
	{
		try
		{
			// Any failure opening the file is logged and rethrown as JAXBException. The file is
			// closed at the end of the document.
			final Writer writer = new FileWriter(file);
			XMLFilterImpl result = new XMLFilterImpl()
			{
				@Override
				public void endDocument() throws SAXException
				{
					super.endDocument();
					try
					{
						writer.close();
					}
					catch (IOException e)
					{
						throw new SAXException(e);
					}
				}
			};
			result.setContentHandler(getContentHandler(writer, CDATAElements));
			return result;
		}
		catch (Exception e)
		{
			log.error("Failed to open content handler: ", e);
			throw new JAXBException(e);
		}
	}

	public static ContentHandler getContentHandler(Writer writer,
			String[] CDATAElements) throws JAXBException
	{
		try
		{
			return getXMLSerializer(writer, CDATAElements).asContentHandler();
		}
		catch (IOException e)
		{
			throw new JAXBException(e);
		}
	}

	public final static void marshalToWriter(Object object,
			Writer writer,
			String[] cdataElements) throws JAXBException
	{
		// Runs only with assertions enabled. Without them a null array throws NullPointerException
		// on the next line.
		assert (cdataElements != null);

		// With no CDATA elements the custom serializer is bypassed and plain JAXB marshalling is
		// used.
		if (cdataElements.length > 0)
		{
			Marshaller marshaller = JAXBUtils.getMarshaller(object.getClass());
			ContentHandler contentHandler = getContentHandler(writer,
					cdataElements);
			// Marshaller instances are not thread-safe
			synchronized (marshaller)
			{
				marshaller.marshal(object, contentHandler);
			}
		}
		else
		{
			JAXBUtils.marshalToWriter(object, writer);
		}
	}

	public final static String marshalToString(Object object,
			String[] cdataElements) throws JAXBException
	{
		StringWriter result = new StringWriter();
		marshalToWriter(object, result, cdataElements);
		return result.toString();
	}

}
