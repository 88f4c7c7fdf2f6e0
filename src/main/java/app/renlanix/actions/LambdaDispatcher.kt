/*
 * Maps an integer case to one small single-argument function over vault entries, database editors,
 * Android contexts, navigation destinations and options, Compose transitions, bytes and model
 * timestamps. Each instance is fixed to one case, and invoke casts its argument to the type that
 * case expects, so a mismatched argument throws ClassCastException. Case 2 is the only one that
 * changes state, replacing the editor's database. Unlisted cases such as 5, 9, 17, 21 and 22
 * return Unit.
 */
package app.renlanix.actions

import android.content.ContextWrapper
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.ComposeNavigator
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.SubgroupRemover
import app.functions.Consumer1
import groups.find as findGroup
import groups.removeGroup
import groups.subtreeIds
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.CustomIcon
import app.raldania.kotpass.models.DeletedObject
import app.merge.GroupNode
import app.vault.VaultEntry
import otp.OtpUriParser
import java.time.Instant

/**
 * Runs one of several small functions, chosen by [caseIndex].
 */
class LambdaDispatcher(val caseIndex: Int) : Consumer1 {


    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        // Case 0 prefixes the entry id with "f", while case 1 returns the bare id.
        0 -> "f" + (arg as VaultEntry).id
        1 -> (arg as VaultEntry).id
        // Empties the recycle bin. If there is no bin id, or no group with that id is found, the
        // database is left unchanged and the result is still Unit.
        2 -> {
            val editor = arg as DatabaseEditor
            // One timestamp is taken so that every deletion record written in this pass carries
            // the same time.
            val now = Instant.now()
            val recycleBinId = editor.recycleBinId
            if (recycleBinId != null) {
                val bin = editor.rootGroup.findGroup(recycleBinId)
                if (bin != null) {
                    // the bin's own id is recorded as deleted along with its subtree
                    val discardIds = bin.subtreeIds() + bin.uuid
                    val db = editor.database
                    // Both database versions get the same treatment. The bin group is removed from
                    // the tree, and one DeletedObject per discarded id is appended to any existing
                    // records.
                    editor.database = when (db) {
                        is KeePassDatabase.Ver3x -> {
                            val content = db.content
                            db.copy(
                                content = content.copy(
                                    group = content.group.removeGroup(bin.uuid, SubgroupRemover),
                                    deletedObjects = content.deletedObjects + discardIds.map {
                                        DeletedObject(it, now)
                                    },
                                )
                            )
                        }

                        is KeePassDatabase.Ver4x -> {
                            val content = db.content
                            db.copy(
                                content = content.copy(
                                    group = content.group.removeGroup(bin.uuid, SubgroupRemover),
                                    deletedObjects = content.deletedObjects + discardIds.map {
                                        DeletedObject(it, now)
                                    },
                                )
                            )
                        }
                    }
                }
            }
            Unit
        }
        // Unwraps one layer of a ContextWrapper. Any other context yields null, which can end a
        // loop that walks the wrapper chain.
        3 -> if (arg is ContextWrapper) arg.baseContext else null
        4 -> if (arg is ContextWrapper) arg.baseContext else null
        6 -> (arg as NavDestination).parent
        7 -> {
            val destination = arg as NavDestination
            // A NavGraph resolves to its start node, and any plain destination yields null.
            if (destination !is NavGraph) null else destination.findNode(destination.startDestinationId)
        }
        // Sets single-top, so navigating to a destination already on top does not push a second
        // copy.
        8 -> { (arg as NavOptionsBuilder).launchSingleTop = true; Unit }
        // Fades in over 700 ms. Case 12 is the matching fade-out.
        10 -> fadeIn(animationSpec = tween(700))
        11 -> {
            val entry = (arg as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry
            val destination = entry.destination as ComposeNavigator.Destination
            // walks the destination hierarchy; no destination contributes a result
            for (node in destination.hierarchy) {
            }
            null
        }
        12 -> fadeOut(animationSpec = tween(700))
        13 -> (arg as NavBackStackEntry).id
        // Formats the byte as two lowercase hex digits, so 10 becomes "0a" and -1 becomes "ff".
        14 -> "%02x".format(arg as Byte)
        15 -> "%02x".format(arg as Byte)
        // Returns true only when the string is one of the TOTP key names.
        16 -> OtpUriParser.TOTP_KEYS.contains(arg as String)
        18 -> (arg as GroupNode).parent
        19 -> (arg as CustomIcon).lastModified
        20 -> (arg as CustomDataValue).lastModified
        23 -> {
            val destination = arg as NavDestination
            val parent = destination.parent
            // Returns the parent only when this destination is its start destination. For example,
            // a parent whose start id is 5 is returned for child id 5 and not for child id 6.
            if (parent != null && parent.startDestinationId == destination.id) parent else null
        }
        24 -> {
            val destination = arg as NavDestination
            val parent = destination.parent
            if (parent != null && parent.startDestinationId == destination.id) parent else null
        }
        // Asks navigation to restore previously saved state for the destination.
        25 -> { (arg as NavOptionsBuilder).restoreState = true; Unit }
        26 -> (arg as NavDestination).id
        27 -> null
        else -> Unit
    }
}
