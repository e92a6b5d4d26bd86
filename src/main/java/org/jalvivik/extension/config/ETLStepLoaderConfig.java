/*
 * Holds the settings of a loader step, bound by JAXB from XML in the res namespace. Field access
 * means the annotated fields, not the getters, set the element names, and propOrder fixes their
 * order on output. Every element is optional, so a missing element keeps its field initializer:
 * the two flags default to false and the three references to null. Callers read the values through
 * the getters after unmarshalling.
 */
package org.jalvivik.extension.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jalvivik.tools.config.FileConfig;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ETLStepLoaderConfig", 
         namespace = "http://jalvivik.org/xml/res", 
         propOrder = { 
                 "codebookHibernateFile",
                 "useRemoteLoader",
                 "deleteFromPeerAndCodebook",
                 "submissionHandlerURL",
                 "leafHibernateFile"
         }
)
@XmlRootElement(name = "ETLStepLoaderConfig", namespace = "http://jalvivik.org/xml/res")
public class ETLStepLoaderConfig {
    
    // Only the reference is stored; nothing here opens or checks the file.
    @XmlElement(required = false)
    protected FileConfig codebookHibernateFile = null;
    
    @XmlElement(required = false)
    protected Boolean useRemoteLoader = false;
    
    // A primitive, so it is false when absent and can never be null.
    @XmlElement(required = false)
    protected boolean deleteFromPeerAndCodebook = false;
    
    // URLConfig is the one-string URL type in this package.
    @XmlElement(required = false)
    protected URLConfig submissionHandlerURL = null;

    @XmlElement(required = false)
    protected FileConfig leafHibernateFile = null;

    /**
     * @return the useRemoteLoader
     */
    public boolean getUseRemoteLoader() {
        // The wrapper field is auto-unboxed here to the primitive return type.
        return useRemoteLoader;
    }

    /**
     * @param useRemoteLoader the useRemoteLoader to set
     */
    public void setUseRemoteLoader(boolean useRemoteLoader) {
        this.useRemoteLoader = useRemoteLoader;
    }

    /**
     * @return the submissionHandlerURL
     */
    public URLConfig getSubmissionHandlerURL() {
        // Stays null when the element is absent, so callers must check before calling getUrl.
        return submissionHandlerURL;
    }

    /**
     * @param submissionHandlerURL the submissionHandlerURL to set
     */
    public void setSubmissionHandlerURL(URLConfig submissionHandlerURL) {
        this.submissionHandlerURL = submissionHandlerURL;
    }

    /**
     * @return the codebookHibernateFile
     */
    public FileConfig getCodebookHibernateFile() {
        return codebookHibernateFile;
    }

    /**
     * @param codebookHibernateFile the codebookHibernateFile to set
     */
    public void setCodebookHibernateFile(FileConfig codebookHibernateFile) {
        this.codebookHibernateFile = codebookHibernateFile;
    }

    /**
     * @return the leafHibernateFile
     */
    public FileConfig getLeafHibernateFile() {
        return leafHibernateFile;
    }

    /**
     * @param leafHibernateFile the leafHibernateFile to set
     */
    public void setLeafHibernateFile(FileConfig leafHibernateFile) {
        this.leafHibernateFile = leafHibernateFile;
    }

    /**
     * @return the deleteFromPeerAndCodebook
     */
    public boolean getDeleteFromPeerAndCodebook() {
        // Read directly from the primitive field, so no unboxing happens here.
        return deleteFromPeerAndCodebook;
    }

    /**
     * @param deleteFromPeerAndCodebook the deleteFromPeerAndCodebook to set
     */
    public void setDeleteFromPeerAndCodebook(boolean deleteFromPeerAndCodebook) {
        this.deleteFromPeerAndCodebook = deleteFromPeerAndCodebook;
    }
}
