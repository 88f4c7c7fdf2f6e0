package app.raldania.dispatch

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import java.util.UUID

/** The tree with the entry [uuid], wherever it is, replaced by what [mapper] makes of it. */
fun updateEntries(group: Group, uuid: UUID, mapper: (Entry) -> Any?): Group = group.copy(
    groups = group.groups.map { updateEntries(it, uuid, mapper) },
    entries = group.entries.map { if (it.uuid == uuid) mapper(it) as Entry else it },
)

/** The tree with the entry [uuid] replaced by [entry]. */
fun updateEntry(group: Group, uuid: UUID, entry: Entry): Group = updateEntries(group, uuid) { entry }

/** The tree with the fields named in [excludedKeys] left out of every entry. */
fun filterGroup(group: Group, excludedKeys: Set<String>): Group = group.copy(
    groups = group.groups.map { KeePassExportFilter(excludedKeys, 0)(it) as Group },
    entries = group.entries.map { entry -> entry.copy(fields = entry.fields.filterKeys { it !in excludedKeys }) },
)
