package snapshots

import androidx.compose.runtime.snapshots.SnapshotStateList

// Snapshot collections under the names the compiled-form code gives them.
typealias FieldList = SnapshotStateList<*>
