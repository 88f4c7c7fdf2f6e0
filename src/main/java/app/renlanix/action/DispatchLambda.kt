package app.renlanix.action

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.vault.Attachment
import app.vault.BinarySnapshot
import app.vault.EntryRevision
import app.vault.EntryTemplate
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlin.jvm.internal.Ref

/**
 * A single function object whose behaviour is selected by [kind].
 * The two captured values are held in [firstArg] and [secondArg].
 * The compiled-form code builds it as e1.e_2. Kinds 1, 6 and 14 and the library kinds stand in
 * DispatchLambdaLib.kt; any other kind does nothing.
 */
class DispatchLambda(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : i8.a_2 {

    /**
     * Each constant is a possible value of kind. Only the kinds named in the when of a() act
     * there; every other value falls through to the shared return at the end.
     */
    companion object {
        const val KIND_ENGINE_LAUNCH_UNTIL = 0

        const val KIND_AUTOFILL_LAUNCH_UPDATE = 1

        const val KIND_TEXT_FIELD_DEFAULTS_3 = 2

        const val KIND_TEXT_FIELD_DEFAULTS_2 = 3

        const val KIND_TEXT_FIELD_DEFAULTS_1 = 4

        const val KIND_FILE_IMPORT_RESULT_1 = 5

        const val KIND_FILE_IMPORT_RESULT = 6

        const val KIND_FILE_EXPORT_LAUNCHER_1 = 7

        const val KIND_TEMPLATE_PICKER_OVERLAY_1 = 8

        const val KIND_VERSION_HISTORY_ENTRY_1_1 = 9

        const val KIND_FILE_ATTACHMENT_1 = 10

        const val KIND_PREVIEW_ENTRY_SHEET = 11

        const val KIND_CUSTOM_FIELDS_CARD_1_1 = 12

        const val KIND_ENTRY_EDIT_CARD = 13

        const val KIND_GROUP_PICKER_SHEET_TREE_SELECTED = 14

        const val KIND_NESTED_ADD_GROUP_SHEET_GROUP_CREATED = 15

        const val KIND_KEY_FILE_SHEET_IMPORT_RESULT = 16

        const val KIND_ENTRY_MANAGER_DELETE_ENTRY = 17

        const val KIND_INLINED_MAPS_FOR_EACH = 18

        const val KIND_LAZY_COLUMN_HOST_1_1 = 19

        const val KIND_LAZY_ITEM_PROVIDER_SEA = 20

        const val KIND_PAGED_QUERY_KEYWORD = 21

        const val KIND_ENTRY_LIST_OUTPUT_NO_GROUP_EMPTY_STATE = 22

        const val KIND_LOGIC_ID_1 = 23

        const val KIND_BASIC_TEXT_INPUT_1 = 24

        const val KIND_AUTOFILL_HAS_CAMERA_STREAM_USE_DATA_PREDICATE = 25

        const val KIND_TRANSFORM_BLOCK_AT_CURRENT_FRAME_STATE_SCOPE = 26

        const val KIND_CALL_CONTROLLER_HOST_1 = 27
    }

    /**
     * Picks one branch by kind, casts the two captured values to the types that branch expects,
     * performs one side effect and returns v7.p_2.a in every case. A captured value of the wrong
     * type fails its cast with an exception.
     */
    override fun a(): Any? {
        when (kind) {
            KIND_FILE_IMPORT_RESULT_1 -> {
                (firstArg as i8.c_2).invoke(secondArg)
                return v7.p_2.a
            }

            KIND_FILE_EXPORT_LAUNCHER_1 -> {
                // Trimming happens before the blank check, so "  Work " gives "Work.keyx" while "
                // " or "" gives "renlanix.keyx". A null value fails the String cast.
                val t: String = ((secondArg as m2.b1_2).value as String).trim()
                (firstArg as ManagedActivityResultLauncher<String, *>).launch((t.ifBlank { "renlanix" }) + ".keyx")
                return v7.p_2.a
            }

            KIND_TEMPLATE_PICKER_OVERLAY_1 -> {
                (firstArg as i8.c_2).invoke(secondArg as EntryTemplate?)
                return v7.p_2.a
            }

            // remove drops only the first element equal to secondArg, so a null or absent item
            // leaves the list unchanged.
            KIND_VERSION_HISTORY_ENTRY_1_1 -> {
                (firstArg as SnapshotStateList<Any?>).remove(secondArg as BinarySnapshot?)
                return v7.p_2.a
            }

            KIND_FILE_ATTACHMENT_1 -> {
                (firstArg as SnapshotStateList<Any?>).remove(secondArg as Attachment?)
                return v7.p_2.a
            }

            // A null secondArg fails the non-null VaultEntry cast. An entry whose id is 42
            // navigates to "entry/42".
            KIND_PREVIEW_ENTRY_SHEET -> {
                val navigator = firstArg as k6.z_2
                val entry = secondArg as VaultEntry
                navigator.navigate("entry/" + entry.id)
                return v7.p_2.a
            }

            // Passes the holder's value as it is when a() runs, not as it was when this object was
            // built.
            KIND_CUSTOM_FIELDS_CARD_1_1 -> {
                (firstArg as i8.c_2).invoke((secondArg as m2.b1_2).value as String?)
                return v7.p_2.a
            }

            // Here firstArg is the value and secondArg the holder, the reverse of the other
            // branches, and a null revision is stored as is.
            KIND_ENTRY_EDIT_CARD -> {
                val revision = firstArg as EntryRevision?
                (secondArg as m2.b1_2).value = revision
                return v7.p_2.a
            }

            KIND_NESTED_ADD_GROUP_SHEET_GROUP_CREATED -> {
                val group = firstArg as GroupNode?
                (secondArg as m2.b1_2).value = group
                return v7.p_2.a
            }

            // Runs secondArg's a() synchronously and overwrites the ref's element with its result,
            // so the caller can read it once this returns.
            KIND_CALL_CONTROLLER_HOST_1 -> {
                (firstArg as Ref.ObjectRef<Any?>).element = (secondArg as i8.a_2).a()
                return v7.p_2.a
            }
        }
        // Kinds with no branch above, such as 0 to 4, 6, 14 and 16 to 26, reach here and do
        // nothing.
        return v7.p_2.a
    }
}
