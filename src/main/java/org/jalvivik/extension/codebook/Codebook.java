package org.jalvivik.extension.codebook;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Use this class to read and update a codebook. All access goes through the shared
 * iBatis SqlMapClient provided by {@link CodebookIbatisTool}.
 *
 */
public class Codebook {
    
    private static final Logger log = Logger.getLogger(Codebook.class);
    /**
     * Read once when the class loads, so later changes to the log level are not seen here.
     */
    private static final boolean DEBUG = log.isDebugEnabled();
    
    private final SqlMapClient sqlMap;
    
    /**
     * Fields in a codebook entry.
     * 
     */
    private enum Key {
        /**
         * The constant names are passed as the search column by name(), so renaming a constant
         * changes which column is queried.
         */
        MRN,
        codebookID,
        UUID
    }
    
    /**
     * Creates an instance to read/modify the configured default codebook.
     */
    public Codebook() {
        // Every instance shares the singleton's SqlMapClient. The first use loads
        // CodebookIbatisTool, and a failed setup there surfaces as ExceptionInInitializerError.
        this.sqlMap = CodebookIbatisTool.Instance.getSqlMapClient();
    }

    public Codebook(final String codebookName) {
        this();
    }
    
    public Codebook(final URL codebookConfigFile) {
        this();
    }

    /**
     * Looks up codebook entries using the provided search key and value.
     * 
     * @param key the search key
     * @param value the search value
     * 
     * @return true if codebook entries with the specified key/value were found; false otherwise
     * 
     * @throws CodebookException
     */
    public boolean exists(final String key, final String value) throws CodebookException {
        // Runs the full list query; true when at least one row comes back.
        return getFirst(key, value) != null;
    }

    /**
     * Returns true if there is any codebook entry for the given codebookID.
     * 
     * @param codebookID
     * @return
     * @throws CodebookException
     */
    public boolean codebookIDExists(final String codebookID) throws CodebookException {
        return exists(Key.codebookID.name(), codebookID);
    }

    /**
     * Returns true if there is any codebook entry for the given UUID.
     * 
     * @param UUID
     * @return
     * @throws CodebookException
     */
    public boolean UUIDExists(final String UUID) throws CodebookException {
        return exists(Key.UUID.name(), UUID);
    }
    
    /**
     * Returns true if there is any codebook entry for the given MRN.
     * 
     * @param MRN
     * @return
     * @throws CodebookException
     */
    public boolean MRNExists(final String MRN) throws CodebookException {
        return exists(Key.MRN.name(), MRN);
    }
    
    /**
     * Looks up codebook entries using the provided search column and value.
     * 
     * @param column the search column
     * @param value the search value
     * 
     * @return list of codebook entries that match the search criteria, empty if none found
     * 
     * @throws CodebookException
     */
    @SuppressWarnings("unchecked")
    public List<CodebookEntry> get(final String column, final String value) throws CodebookException {
        try {
            final Map<String,String> colval = new HashMap<String, String>();
            // The keys "column" and "value" must match the parameter names used by the mapped
            // statement CodebookEntry.selectCodebookEntryListByCol.
            colval.put("column", column);
            colval.put("value", value);
            return (List<CodebookEntry>) sqlMap.queryForList("CodebookEntry.selectCodebookEntryListByCol", colval);
        } catch (final SQLException e) {
            // SQLException is wrapped in the unchecked CodebookException, so callers are not
            // forced to catch it.
            throw new CodebookException(e);
        }

    }
    
    /**
     * Looks up codebook entries using the provided search column and value. If there 
     * are no entries matching the search column/value, then this method returns null.  
     * If there are more than one that match, then only return the first.
     * 
     * @param column the search column
     * @param value the search value
     * 
     * @return the first CodebookEntry that matches the search criteria, or null if none found
     * 
     * @throws CodebookException
     */
    public CodebookEntry getFirst(final String column, final String value) throws CodebookException {
        final List<CodebookEntry> entries = get(column, value);
        // An empty result gives null. With several matches, the first is taken in whatever order
        // the query returns them.
        return entries.size() == 0 ? null : entries.get(0);
    }

    /**
     * Returns the first codebook entry that matches the codebook ID supplied, or null if none found.
     * 
     * @param codebookID the codebook identifier (in codebook normal form)
     * @return
     * @throws CodebookException
     */
    public CodebookEntry getByCodebookID(final String codebookID) throws CodebookException {
        return getFirst(Key.codebookID.name(), codebookID);
    }

    /**
     * Returns the first codebook entry that matches the UUID supplied, or null if none found.
     * 
     * @param deidentifiedUUID the UUID in codebook normal form
     * @return
     * @throws CodebookException
     */
    public CodebookEntry getByUUID(final String deidentifiedUUID) throws CodebookException {
        return getFirst(Key.UUID.name(), deidentifiedUUID);
    }

    /**
     * Returns the codebook entries that match the MRN supplied, or an empty list if none found.
     * 
     * @param MRN the medical record number (in codebook normal form)
     * @return
     * @throws CodebookException
     */
    public List<CodebookEntry> getByMRN(final String MRN) throws CodebookException {
        // One MRN may map to several entries, so the whole list is returned rather than the first
        // match.
        return get(Key.MRN.name(), MRN);
    }
    
    /**
     * Returns all entries in a codebook.
     * 
     * @return all entries in the codebook
     * @throws CodebookException
     */
    @SuppressWarnings("unchecked")
    public List<CodebookEntry> getAll() throws CodebookException {
        try {
            return (List<CodebookEntry>) sqlMap.queryForList("CodebookEntry.selectCodebookEntryListAll");
        } catch (final SQLException e) {
            throw new CodebookException(e);
        }

    }

    /**
     * Delegates to createOrUpdate, so calling create with an existing codebookID updates that row
     * instead of failing.
     */
    public void create(final CodebookEntry entry) throws CodebookException {
        createOrUpdate(entry);
    }

    /**
     * Delegates to createOrUpdate, so calling update with an unknown codebookID inserts a new row.
     */
    public void update(final CodebookEntry entry) throws CodebookException {
        createOrUpdate(entry);
    }

    
    /**
     * Looks up by codebookID, then inserts or updates inside one transaction. The entry must not
     * be null, and every field of an existing row is overwritten.
     */
    public void createOrUpdate(final CodebookEntry entry) throws CodebookException {
        
        try {
            try {
                sqlMap.startTransaction();
                final CodebookEntry codebookEntry = (CodebookEntry) sqlMap.queryForObject("CodebookEntry.selectCodebookEntry", entry.getCodebookID());
                if (codebookEntry == null) {
                    sqlMap.insert("CodebookEntry.insertCodebookEntry", entry);
                } else {
                    sqlMap.update("CodebookEntry.updateCodebookEntry", entry);
                }
                // Reached only if the select and the write both succeed. Otherwise endTransaction
                // in the finally block ends the transaction uncommitted.
                sqlMap.commitTransaction();
            } catch (SQLException e) {
                throw new CodebookException("Could not create or update codebook entry", e);
            }
        } finally {
            try {
                // Always runs, whether or not the commit happened. If it throws, its exception
                // replaces any exception thrown from the inner block.
                sqlMap.endTransaction();
            } catch (final SQLException e) {
                throw new CodebookException(e);
            }
        }
    }

    /**
     * Deletes by key inside its own transaction. It follows the same commit-then-endTransaction
     * pattern as createOrUpdate.
     */
    public void remove(final String codebookId) throws CodebookException {
        
        try {
            try {
                sqlMap.startTransaction();
                sqlMap.delete("CodebookEntry.deleteCodebookEntry", codebookId);
                sqlMap.commitTransaction();
            } catch (SQLException e) {
                throw new CodebookException("Could not remove codebook entry", e);
            }
        } finally {
            try {
                sqlMap.endTransaction();
            } catch (final SQLException e) {
                throw new CodebookException(e);
            }
        }
    }
    
    public void remove(final CodebookEntry entry) throws CodebookException {
        // The entry must not be null; only its codebookID is used.
        remove(entry.getCodebookID());
    }
    
}
