/*
 * Tests KeePassMerger, which takes a local and a remote KeePass database. Its merge() returns the
 * merged database, a changedLocal flag and a summary of added, updated, deleted and moved entries.
 * The fixtures share UUIDs between the two copies, so only timestamps decide the outcome.
 * Last-modification time picks which fields win, locationChanged picks which parent wins, and
 * deletion records are weighed against modification times. The merged result must also survive a
 * save and reopen through KeePassDatabaseUtils.
 */
package app.merge

import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.util.UUID

class KeePassMergerTest {
    private val t0 = Instant.parse("2024-01-01T00:00:00Z")
    private val credentials = KeePassDatabaseUtils.createCredentials("pw", null)

    /**
     * Creation times come from t0, but lastModificationTime is `at`, which is the time the merge
     * compares. Extra fields are added as plain values next to Title and Password.
     */
    private fun entry(id: UUID, title: String, password: String, at: Instant, extra: Map<String, String> = emptyMap()) = Entry(
        uuid = id,
        times = TimeData.create(t0).copy(lastModificationTime = at),
        fields = EntryFields((mapOf("Title" to title, "Password" to password) + extra).mapValues { EntryValue.Plain(it.value) }),
    )

    /**
     * Keeps the header and credentials from create and swaps in the given root group and deletion
     * records, so every fixture can be saved and reopened with the same credentials.
     */
    private fun database(root: Group, deleted: List<DeletedObject> = emptyList()): KeePassDatabase.Ver4x {
        val db = KeePassDatabase.Ver4x.create("Root", Meta(name = "Vault"), credentials)
        return db.copy(content = db.content.copy(group = root, deletedObjects = deleted))
    }

    /**
     * Flattens the tree depth-first into a uuid-to-title map. The !! relies on every entry
     * carrying a Title, which entry() always sets.
     */
    private fun KeePassDatabase.titles(): Map<UUID, String> {
        fun walk(group: Group): List<Entry> = group.entries + group.groups.flatMap(::walk)
        return walk(content.group).associate { it.uuid to it.fields["Title"]!!.content }
    }

    @Test
    fun mergeOfTwoChangedCopiesKeepsTheNewerFieldsAndTheDeletions() {
        val (a, b, c, d) = List(4) { UUID.randomUUID() }
        val rootId = UUID.randomUUID()
        val folderId = UUID.randomUUID()
        val folder = Group(uuid = folderId, name = "Folder", times = TimeData.create(t0))
        val base = listOf(entry(a, "A", "a0", t0), entry(b, "B", "b0", t0), entry(c, "C", "c0", t0))
        // Folder has the same uuid on both sides, so putting C into it remotely counts as a move,
        // not as a new group.
        val root = Group(uuid = rootId, name = "Root", times = TimeData.create(t0), groups = listOf(folder))

        // Local edits A (older) and C (newer); remote edits A later, deletes B, edits C earlier,
        // adds D and moves C into Folder.
        val local = database(root.copy(entries = listOf(entry(a, "A local", "a1", t0.plusSeconds(10)), base[1], entry(c, "C local", "c1", t0.plusSeconds(50)))))
        // C's remote fields are older than local's (t0+20 against t0+50). Its locationChanged of
        // t0+30 is later than the local one from TimeData.create(t0), so the location comes from
        // remote.
        val movedC = entry(c, "C remote", "c2", t0.plusSeconds(20)).let { it.copy(times = it.times!!.copy(locationChanged = t0.plusSeconds(30))) }
        val remote = database(
            root.copy(
                entries = listOf(entry(a, "A remote", "a2", t0.plusSeconds(20)), entry(d, "D", "d0", t0.plusSeconds(5))),
                groups = listOf(folder.copy(entries = listOf(movedC))),
            ),
            deleted = listOf(DeletedObject(b, t0.plusSeconds(20))),
        )

        // A: remote at t0+20 beats local at t0+10. B: deleted at t0+20, after its last change at
        // t0, so it is removed. C: local fields at t0+50 win. D: exists only remotely and is
        // added.
        val outcome = KeePassMerger(local, remote).merge()
        val merged = outcome.database
        assertTrue(outcome.changedLocal)
        assertEquals(mapOf(a to "A remote", c to "C local", d to "D"), merged.titles())
        val mergedA = merged.content.group.entries.first { it.uuid == a }
        // The local version of A is kept in A's history.
        assertEquals(listOf("A local"), mergedA.history.map { it.fields["Title"]!!.content })
        // C keeps its newer local fields but takes remote's newer location.
        assertEquals(listOf(c), merged.content.group.groups.single().entries.map { it.uuid })
        // The remote deletion record for B is carried into the merged database.
        assertTrue(merged.content.deletedObjects.any { it.id == b })

        val summary = outcome.summary
        assertEquals(listOf(d), summary.added.map { it.uuid })
        // C counts as updated too: remote's older version went into its history.
        assertEquals(setOf(a, c), summary.updated.map { it.uuid }.toSet())
        assertEquals(listOf(b), summary.deleted.map { it.uuid })
        assertEquals(listOf(c), summary.moved.map { it.uuid })
        // locations holds the name of the group the moved entry now sits in.
        assertEquals(listOf("Folder"), summary.moved.single().locations)

        // The merged database is saved and opened like any other.
        val reopened = KeePassDatabaseUtils.openDatabase(KeePassDatabaseUtils.saveDatabase(merged), credentials)
        assertEquals(merged.titles(), reopened.titles())
        // The deletion record survives serialisation too, so a later merge still sees B as
        // deleted.
        assertTrue(reopened.content.deletedObjects.any { it.id == b })
    }

    @Test
    fun anEntryChangedAfterItsDeletionSurvivesAndAnUnchangedMergeChangesNothing() {
        val a = UUID.randomUUID()
        val root = Group(uuid = UUID.randomUUID(), name = "Root", times = TimeData.create(t0))
        val local = database(root.copy(entries = listOf(entry(a, "A", "a", t0.plusSeconds(60)))))
        val remote = database(root, deleted = listOf(DeletedObject(a, t0.plusSeconds(30))))
        // A was modified at t0+60, after the remote deletion at t0+30, so the entry is kept
        // despite the deletion record.
        assertEquals(setOf(a), KeePassMerger(local, remote).merge().database.titles().keys)

        // Merging a database with itself must leave changedLocal false and the summary empty.
        val same = KeePassMerger(local, local).merge()
        assertFalse(same.changedLocal)
        assertTrue(same.summary.isEmpty)
    }

    @Test
    fun theHigherHotpCounterIsKeptWhenTheSecretsMatch() {
        val a = UUID.randomUUID()
        val root = Group(uuid = UUID.randomUUID(), name = "Root", times = TimeData.create(t0))
        // Both sides share the same HOTP secret and differ only in counter and modification time.
        val secret = mapOf("HmacOtp-Secret-Base32" to "JBFHX9CSUMMI2IFV")
        val local = database(root.copy(entries = listOf(entry(a, "A", "a", t0.plusSeconds(10), secret + ("HmacOtp-Counter" to "7")))))
        val remote = database(root.copy(entries = listOf(entry(a, "A", "a", t0.plusSeconds(20), secret + ("HmacOtp-Counter" to "3")))))
        // Remote's fields are newer (t0+20 against t0+10), yet the merged counter is the larger
        // value, 7, from local.
        val merged = KeePassMerger(local, remote).merge().database.content.group.entries.single()
        assertEquals("7", merged.fields["HmacOtp-Counter"]!!.content)
    }
}
