package org.jalvivik.tools;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public final class JAXBUtils {

    private JAXBUtils() {}

    /**
     * @return a new marshaller for the class, writing indented XML
     */
    public static Marshaller getMarshaller(final Class<?> clazz) throws JAXBException {
        // A new JAXBContext is built on every call; nothing is cached.
        final Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        return marshaller;
    }

    public static void marshalToWriter(final Object object, final Writer writer) throws JAXBException {
        // The marshaller is built for the object's runtime class, so a null object fails with
        // NullPointerException before anything is written.
        getMarshaller(object.getClass()).marshal(object, writer);
    }

    /**
     * Reads an instance of the class from the reader, and closes it.
     */
    public static Object unmarshal(final Reader reader, final Class<?> clazz) throws JAXBException, IOException {
        try {
            // The result is untyped, so callers cast it. The reader is closed even when
            // unmarshalling fails.
            return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(reader);
        } finally {
            reader.close();
        }
    }
}
