package org.jalvivik.extension.codebook;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A codebook entry holds an 'entry' in a SPIN codebook. Each entry has a codebook
 * identifier, a medical record number, a de-identified UUID and a hash code value.
 * <p>
 * The codebookID is the 'key' of the codebook entry.
 *
 */
@XmlRootElement
public class CodebookEntry {
    /**
     * Key of this codebook entry.
     */
    private String codebookID;
    /**
     * Medical Record Number of this entry.
     */
    private String MRN;
    /**
     * De-identified UUID of this entry.
     */
    private String UUID;
   
    /**
     * A stored string value, not Object.hashCode(). It is compared by deepEquals but ignored by
     * equals and hashCode.
     */
    private String hashCode;
    
    public String getMRN() {
        return MRN;
    }

    public void setMRN(String MRN) {
        this.MRN = MRN;
    }

    public String getCodebookID() {
        return codebookID;
    }

    public void setCodebookID(String codebookID) {
        this.codebookID = codebookID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode (String hashCode) {
        this.hashCode = hashCode;
    }
    
    /**
     * Indicates whether this codebook entry is deeply equal to some other entry
     * @param that the codebook entry to deeply compare
     * @return true if the entries are deeply equal
     */
    public boolean deepEquals(CodebookEntry that)
    {       
        // Compares all four fields. Two null values count as equal.
        if (this == that)
            return true;
        // Requires the exact same class, so a subclass instance never deep-equals a base instance.
        if ((that == null) || (this.getClass() != that.getClass()))
            return false;
        
        // we already know that the classes are equal
        if (this.MRN != null? !this.MRN.equals(that.MRN): that.MRN != null)
            return false;
        if (this.UUID != null? !this.UUID.equals(that.UUID): that.UUID != null)
            return false;
        if (this.codebookID != null?!this.codebookID.equals(that.codebookID): that.codebookID != null)
            return false;
        if (this.hashCode != null?!this.hashCode.equals(that.hashCode): that.hashCode!= null)
            return false;
        return true;
    }
 
    /**
     * Hash codes and equals of an entry are calculated by the 
     * keys only, which are taken to be the codebookID.
     */
    @Override
    public int hashCode() {
        // Uses only codebookID, matching equals. Entries with the same ID but different MRN, UUID
        // or hash value are equal, and collapse to one element in a HashSet.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((codebookID == null) ? 0 : codebookID.hashCode());
        return result;
    }

    /**
     * Hash codes and equals of an entry are calculated by the 
     * keys only, which are taken to be the codebookID.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CodebookEntry other = (CodebookEntry) obj;
        // Two entries that both have a null codebookID are equal.
        if (codebookID == null) {
            if (other.codebookID != null)
                return false;
        } else if (!codebookID.equals(other.codebookID))
            return false;
        return true;
    }
}
