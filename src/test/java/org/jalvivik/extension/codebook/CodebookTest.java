/*
 * Tests Codebook's create, lookup, update and remove against a persistent database in the working
 * directory. Every codebook ID, MRN and UUID starts with a random per-instance value, so rows from
 * other runs are never matched. Each test removes the rows it made.
 */
package org.jalvivik.extension.codebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

/**
 * Runs against the codebook database in the working directory; each run uses its own values.
 */
public class CodebookTest {

    private final Codebook codebook = new Codebook();
    /**
     * JUnit makes a new instance for each test method, so each test also gets its own prefix.
     */
    private final String run = UUID.randomUUID().toString();

    /**
     * The hash code is stored as given; only the three keys the tests look up by carry the prefix.
     */
    private CodebookEntry entry(final String id, final String mrn, final String uuid, final String hash) {
        final CodebookEntry entry = new CodebookEntry();
        entry.setCodebookID(run + id);
        entry.setMRN(run + mrn);
        entry.setUUID(run + uuid);
        entry.setHashCode(hash);
        return entry;
    }

    @Test
    public void roundTrip() {
        final CodebookEntry first = entry("id1", "mrn", "uuid1", "hash1");
        // Both entries share one MRN, so getByMRN has to return both of them.
        final CodebookEntry second = entry("id2", "mrn", "uuid2", "hash2");
        codebook.create(first);
        codebook.create(second);

        assertTrue(first.deepEquals(codebook.getByCodebookID(run + "id1")));
        assertTrue(second.deepEquals(codebook.getByUUID(run + "uuid2")));
        final Set<CodebookEntry> byMRN = new HashSet<CodebookEntry>(codebook.getByMRN(run + "mrn"));
        // Compared as sets, so the order in which getByMRN returns the entries does not matter.
        assertEquals(new HashSet<CodebookEntry>(java.util.Arrays.asList(first, second)), byMRN);
        assertTrue(codebook.codebookIDExists(run + "id1"));
        assertTrue(codebook.UUIDExists(run + "uuid1"));
        assertTrue(codebook.MRNExists(run + "mrn"));
        assertTrue(codebook.getAll().containsAll(byMRN));

        final CodebookEntry changed = entry("id1", "mrn", "uuid3", "hash3");
        // Matched by codebook ID: the row for id1 takes the new UUID, and the old UUID is no
        // longer found.
        codebook.update(changed);
        assertTrue(changed.deepEquals(codebook.getByCodebookID(run + "id1")));
        assertFalse(codebook.UUIDExists(run + "uuid1"));

        // Removes one entry by its ID and the other by the entry itself, covering both forms of
        // remove.
        codebook.remove(run + "id1");
        codebook.remove(second);
        assertFalse(codebook.codebookIDExists(run + "id1"));
        assertFalse(codebook.codebookIDExists(run + "id2"));
        // With both entries gone, the MRN they shared is no longer found.
        assertFalse(codebook.MRNExists(run + "mrn"));
    }

    @Test
    public void createOfExistingIDUpdatesAndMissingLookupsFindNothing() {
        codebook.create(entry("id", "mrn1", "uuid1", "hash1"));
        final int size = codebook.getAll().size();
        final CodebookEntry replacement = entry("id", "mrn2", "uuid2", "hash2");
        // A second create with the same codebook ID replaces the row instead of adding one. The
        // total count stays the same, and the old MRN finds nothing.
        codebook.create(replacement);
        assertEquals(size, codebook.getAll().size());
        assertTrue(replacement.deepEquals(codebook.getByCodebookID(run + "id")));
        assertTrue(codebook.getByMRN(run + "mrn1").isEmpty());

        // A missing key gives null from the single-entry lookups and an empty list from getByMRN.
        assertNull(codebook.getByCodebookID(run + "none"));
        assertNull(codebook.getByUUID(run + "none"));
        final List<CodebookEntry> none = codebook.getByMRN(run + "none");
        assertTrue(none.isEmpty());
        codebook.remove(replacement);
    }
}
