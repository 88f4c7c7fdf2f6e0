/*
 * Gathers many unrelated callback roles into one class. The integer `kind` chosen at construction
 * picks the role, and `target` holds the object that role works on, so each method casts `target`
 * to the type it expects and throws a cast exception if the dispatcher was built for another role.
 * The roles include camera-list updates with transactional rollback, popup-menu open, close and
 * hover handling, profile-install logging, one-shot completer attachment for futures, focus and
 * soft-keyboard helpers, lazy-layout item building and a two-point text index mapping. The
 * companion parses vector path data into path nodes, using a dispatcher's `target` as a growable
 * FloatArray that holds the arguments of one command at a time. Lazy-layout reads run between
 * enterNonObservable and exitNonObservable, so snapshot state is read without being tracked.
 */
package app.dispatch

import app.tasks.SwitchTask
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.profileinstaller.ProfileInstallReceiver
import app.raldania.kotpass.database.e_2
import arch.Function1Like
import camera.CameraEntry
import collect.ListUtils
import concurrent.CompleterResolver
import concurrent.ResultCompleter
import content.SessionKey
import defaults.SessionDefaults
import app.functions.Consumer1
import futures.AsyncTransform
import futures.FutureChain
import futures.ListFuture
import futures.ListenableHelper
import kotlin.jvm.internal.Ref
import app.renlanix.actions.LambdaDispatcher
import lazylayout.LayoutResult
import app.lazylist.ComposeContext
import lazylist.LayoutSnapshot
import app.lazylist.LazyListMeasuredList
import lazystate.LazyState
import layoutunits.RowBounds
import menu.DispatchRunnable
import menu.MenuBuilder
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuGroup
import menu.MenuItemData
import menu.PresenterCallback
import menu.SubMenuItem
import observers.ReadObserver
import pending.PendingResult
import profile.InstallDiagnostics
import registry.SessionRegistry
import results.ImmediateState
import results.ResultListener
import runtime.ComposeLayout
import runtime.ComposeState
import runtime.ComposeUtils
import session.SessionInfo
import session.SessionSource
import tasks.ListenerTask
import text.IndexMapping
import textfield.MappingBounds
import tuples.FieldAlias
import util.Clock
import vector.ArcToNode
import vector.CloseNode
import vector.ComposeFactory
import vector.CurveToNode
import vector.HorizontalToNode
import vector.LineToNode
import vector.MoveToNode
import vector.PowersOfTen
import vector.QuadToNode
import vector.ReflectiveCurveToNode
import vector.ReflectiveQuadToNode
import vector.RelativeArcToNode
import vector.RelativeCurveToNode
import vector.RelativeHorizontalToNode
import vector.RelativeLineToNode
import vector.RelativeMoveToNode
import vector.RelativeQuadToNode
import vector.RelativeReflectiveCurveToNode
import vector.RelativeReflectiveQuadToNode
import vector.RelativeVerticalToNode
import vector.VerticalToNode
import viewbridge.ViewModelHolder
import widget.MenuHost
import widget.MenuHoverListener
import widget.MenuItemClickListener
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.locks.ReadWriteLock

/**
 * Each implemented interface is served by only some values of `kind`; the methods that branch on
 * it (onError, onCamerasUpdated, attachCompleter) treat 0 or 9 specially and send every other
 * value to a fallback path.
 */
class TypedDispatcher : DataObserver, IndexMapping, MenuHoverListener, CompleterResolver, AsyncTransform, PresenterCallback, MenuCallback, MenuItemClickListener, InstallDiagnostics {
    /**
     * Role-specific object, read through casts in almost every method; it is mutable because
     * parsePathData swaps in a larger FloatArray when the argument buffer fills.
     */
    @JvmField
    public var target: Any? = null
    /**
     * Role selector fixed at construction; for example, 21 marks a weakly held SessionKey and 20 a
     * view wrapper.
     */
    @JvmField
    public val kind: Int

    /**
     * General form that stores the object as given, so the caller must pair `i` with an object of
     * the type that role's methods cast to.
     */
    constructor(i: Int, obj: Any?) {
        this.kind = i
        this.target = obj
    }

    /**
     * Leaves `target` null, so requestInitialFocus and hideKeyboard, which accept a null target,
     * return at once on such an instance.
     */
    constructor(i: Int, boolVal: Boolean) {
        this.kind = i
        this.target = null
    }

    /**
     * Picks a default target by kind: 23 gets a SessionSource bound back to this dispatcher, 29
     * the shared SessionDefaults.DEFAULT, and every other kind a fresh ComposeFactory(3).
     */
    constructor(i: Int) {
        this.kind = i
        when (i) {
            23 -> this.target = SessionSource(this)
            29 -> this.target = SessionDefaults.DEFAULT
            else -> this.target = ComposeFactory(3)
        }
    }

    /**
     * Holds the key through a WeakReference, so this dispatcher alone does not keep the SessionKey
     * reachable for the garbage collector.
     */
    constructor(key: SessionKey) {
        this.kind = 21
        this.target = WeakReference(key)
    }

    /**
     * On API 30 and above, wraps the view in a kind-19 ViewModelHolder with boundView set. Below
     * that, it nests a kind-19 TypedDispatcher around the same view, whose target is then the
     * plain View that requestInitialFocus and hideKeyboard cast to.
     */
    constructor(view: View) {
        this.kind = 20
        if (Build.VERSION.SDK_INT >= 30) {
            val holder = ViewModelHolder(19, view)
            holder.boundView = view
            this.target = holder
        } else {
            this.target = TypedDispatcher(19, view)
        }
    }

    /**
     * Runs the input through the target's synchronous transform and wraps the returned value,
     * giving the PendingResult that the AsyncTransform contract returns.
     */
    override fun apply(input: Any?): PendingResult {
        return ListenableHelper.wrap((target as Function1Like).transform(input))
    }

    override fun attachCompleter(completer: ResultCompleter): Any? {
        // Kind 9 attaches to a FutureChain and every other kind to a ListFuture. In both branches
        // checkState rejects a completer when one is already set, so each future accepts at most
        // one, and the returned string is a label naming the future.
        return when (kind) {
            9 -> {
                val chain = target as FutureChain
                Clock.checkState("The result can only set once!", chain.completer == null)
                chain.completer = completer
                "FutureChain[$chain]"
            }
            else -> {
                val listFuture = target as ListFuture
                Clock.checkState("The result can only set once!", listFuture.completer == null)
                listFuture.completer = completer
                "ListFuture[$this]"
            }
        }
    }

    fun addExtraData(virtualViewId: Int, info: SessionInfo?, key: String?, extras: Bundle?) {
    }

    fun getSession(i: Int): SessionInfo? = null

    fun getSessionAt(i: Int): SessionInfo? = null

    fun onDetach() {
        (target as ComposeLayout).javaClass
    }

    /**
     * Only kind 0 does more than log. It treats the target as ItemKeys and, while that provider is
     * running, logs the error and asks its refreshTrigger, if present, to refresh; every other
     * kind logs a warning and returns.
     */
    override fun onError(th: Throwable) {
        if (this.kind != 0) {
            Clock.warn(
                "ObserverToConsumerAdapter",
                "Unexpected error in Observable",
                th
            )
            return
        }
        val itemKeys = target as ItemKeys
        // Errors that arrive after the provider stopped are dropped without logging, because
        // running is checked first.
        if (itemKeys.running.get()) {
            Clock.warn(
                "CameraPresencePrvdr",
                "Error from source camera presence observable. Triggering refresh.",
                th
            )
            val refreshTrigger = itemKeys.refreshTrigger
            if (refreshTrigger != null) {
                refreshTrigger.refresh()
            }
        }
    }

    fun onExtraCommand(virtualViewId: Int, action: Int, bundle: Bundle?): Boolean = false

    /**
     * If the view is neither in edit mode nor a text editor, this keeps whatever currently holds
     * focus in its root; otherwise it gives focus to the view itself. A null target returns
     * immediately.
     */
    fun requestInitialFocus() {
        val focusView = target as View? ?: return

        val targetView: View? = if (!focusView.isInEditMode && !focusView.onCheckIsTextEditor()) {
            focusView.rootView.findFocus()
        } else {
            focusView.requestFocus()
            focusView
        }

        // Fall back to the root content view when nothing in the hierarchy has focus
        val finalFocus = targetView ?: focusView.rootView.findViewById<View>(android.R.id.content)
        // The SwitchTask is posted rather than run inline, and only when the chosen view's window
        // has focus; without window focus nothing is scheduled.
        if (finalFocus != null && finalFocus.hasWindowFocus()) {
            finalFocus.post(SwitchTask(18, finalFocus))
        }
    }

    override fun onCompressedProfileDetected() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Kinds other than 0 forward the raw value to the target Consumer1. Kind 0 pushes the new
     * camera ids into cameraSource and reads the ids back. If they differ from currentCameras, it
     * applies the change to removed cameras, the catalog and every listener, and rolls all of it
     * back if any step throws.
     */
    override fun onCamerasUpdated(newValue: Any?) {
        if (this.kind != 0) {
            (target as Consumer1).accept(newValue)
            return
        }
        // A null list is treated as no cameras, so update then receives an empty list.
        val rawKeysFlow = newValue as List<*>?
        val itemKeys = target as ItemKeys
        if (!itemKeys.running.get()) return
        val cameraRepository = itemKeys.cameraSource ?: return
        val newEntries = rawKeysFlow?.map { (it as CameraEntry).cameraId() } ?: emptyList<Any?>()

        // A failing update leaves currentCameras and the listeners untouched and only requests a
        // refresh.
        try {
            cameraRepository.update(newEntries)
        } catch (e: Exception) {
            Clock.warn(
                "CameraPresencePrvdr",
                "CameraFactory failed to update. Triggering refresh.",
                e
            )
            val refreshTrigger = itemKeys.refreshTrigger
            if (refreshTrigger != null) {
                refreshTrigger.refresh()
            }
            return
        }

        // The ids compared below are those cameraSource reports after update, not the incoming
        // list. Each id is wrapped in a single-element CameraEntry so the result can be compared
        // with currentCameras.
        val rawList = cameraRepository.cameraIds()
        val newEntryList =
            rawList.map { rawEntry ->
                CameraEntry(ListUtils.toArrayList(arrayOf(rawEntry as String)), null)
            }
        val currentCameras = itemKeys.currentCameras.toList()

        // List equality is ordered, so a pure reordering still goes through the update path, with
        // empty added and removed sets.
        if (newEntryList == currentCameras) {
            return // No change, do nothing
        }
        // Example: previous [A, B] and new [B, C] give added {C} and removed {A}, while B gets no
        // per-camera call.
        val previousSet = currentCameras.toSet()
        val newSet = newEntryList.toSet()

        // 1. Calculate added and removed entries
        val addedEntries = newSet - previousSet
        val removedEntries = previousSet - newSet

        // 2. Prepare for Transactional Update
        val updatedListeners = ArrayList<Any?>()
        // Listeners and the catalog receive plain camera ids in the order of the new list.
        val cleanKeys = newEntryList.map { it.cameraId() }

        // 3. Attempt Transactional Update
        try {
            // The steps run in this order: remove dropped cameras, update the catalog, update each
            // listener, commit currentCameras, add new cameras, then notify. Each module that
            // returns normally is recorded so that a later failure can undo it.
            for (idx in removedEntries) {
                val key = idx.cameraId()
                itemKeys.removeCamera(key)
            }
            val d = itemKeys.cameraCatalog
            if (d != null) {
                Clock.debug("CameraPresencePrvdr", "Updating CameraRepository...")
                d.onCamerasChanged(cleanKeys)
                // The catalog is recorded only after its call returns, so a module that throws is
                // not itself sent the old ids.
                updatedListeners.add(d)
                Clock.debug("CameraPresencePrvdr", "CameraRepository updated successfully.")
            }

            // Update Dependent Content Listeners
            if (!itemKeys.listeners.isEmpty()) {
                Clock.debug("CameraPresencePrvdr", "Updating ${itemKeys.listeners.size} dependent listeners...")
                val listenerIterator = itemKeys.listeners.iterator()
                while (listenerIterator.hasNext()) {
                    val listener = listenerIterator.next()
                    listener.onCamerasChanged(cleanKeys)
                    updatedListeners.add(listener)
                }
            }

            // Commit the new camera list, then register the added entries
            itemKeys.currentCameras = newEntryList
            for (idx in addedEntries) {
                val key = idx.cameraId()
                itemKeys.addCamera(key)
            }
            // notifyChanged runs last and is reached only when every earlier step succeeded; if it
            // throws, the catch below still reverts everything.
            itemKeys.notifyChanged(addedEntries, removedEntries)

        } catch (e: Exception) {
            // 4. Rollback on Failure
            Clock.warn(
                "CameraPresencePrvdr",
                "A core module failed to update. Rolling back changes.",
                e
            )

            // Camera ids of the previous state for the rollback
            val oldCleanKeys = currentCameras.map { it.cameraId() }

            // Rollback all modules that were already updated, newest first
            val iterator = updatedListeners.listIterator(updatedListeners.size)
            // Walks updatedListeners from the end, so the last module updated is reverted first. A
            // failing revert is logged, and the loop continues with the rest.
            while (iterator.hasPrevious()) {
                val listener = iterator.previous() as OtpRowAction
                try {
                    listener.onCamerasChanged(oldCleanKeys)
                } catch (rollbackError: Exception) {
                    Clock.warn(
                        "CameraPresencePrvdr",
                        "Failed to rollback listener: $listener",
                        rollbackError
                    )
                }
            }

            // Also rollback the internal state changes
            itemKeys.currentCameras = currentCameras
            // Internal state is restored after the modules: cameras removed earlier are added
            // back, and cameras in addedEntries are removed again.
            for (idx in removedEntries) {
                val key = idx.cameraId()
                itemKeys.addCamera(key)
            }
            for (idx in addedEntries) {
                val key = idx.cameraId()
                itemKeys.removeCamera(key)
            }
        }
    }

    /**
     * Returns an already-true state when the registry's loadState is 1. Otherwise it returns a
     * state that starts at false and hands a ResultListener holding that state to the registry.
     * The listener is queued while the registry state is neither 1 nor 2, or else posted at once
     * to the main handler as a ListenerTask carrying the current state.
     */
    fun requestInitialization(): ComposeState {
        val registry = SessionRegistry.instance()
        if (registry.loadState() == 1) {
            return ImmediateState(true)
        }
        val deferredState = ComposeUtils.stateOf(false)
        val initializableListener =
            ResultListener(
                deferredState,
                this
            )
        (registry.initLock as ReadWriteLock).writeLock().lock()
        // The state check and the enqueue both happen while the write lock is held, so code that
        // changes the state under the same lock cannot run between them.
        try {
            if (registry.state != 1 && registry.state != 2) {
                registry.pendingListeners.add(initializableListener)
            } else {
                val handler = registry.mainHandler
                val state = registry.state
                // Wraps the single listener in a fixed-size list for ListenerTask.
                val listeners = Arrays.asList(*arrayOf(initializableListener))
                handler.post(ListenerTask(listeners, state, null))
            }
        } finally {
            (registry.initLock as ReadWriteLock).writeLock().unlock()
        }
        return deferredState
    }

    /**
     * Hides the soft keyboard for the window that the target view is attached to, passing no
     * flags. A null target does nothing.
     */
    fun hideKeyboard() {
        val focusView = target as View? ?: return
        // "input_method" is the name of the input-method system service, the value of
        // Context.INPUT_METHOD_SERVICE.
        val inputManager = focusView.context.getSystemService("input_method") as InputMethodManager
        inputManager.hideSoftInputFromWindow(focusView.windowToken, 0)
    }

    /**
     * Translates the result code into its name for logging; a code outside the listed set, such as
     * 9, logs an empty message. Codes 6, 7 and 8 log at error level with `data` as the throwable,
     * and the rest log at debug level. The code is then handed to the target
     * ProfileInstallReceiver.
     */
    override fun onInstallResult(resultCode: Int, data: Any?) {
        var str = ""
        when (resultCode) {
            1 -> str = "RESULT_INSTALL_SUCCESS"
            2 -> str = "RESULT_ALREADY_INSTALLED"
            3 -> str = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> str = "RESULT_NOT_WRITABLE"
            5 -> str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> str = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> str = "RESULT_IO_EXCEPTION"
            8 -> str = "RESULT_PARSE_EXCEPTION"
            10 -> str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> str = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            // `data` is cast to Throwable? only on this branch, so other result codes may carry
            // any object.
            Log.e("ProfileInstaller", str, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", str)
        }
        val profileInstaller = target as ProfileInstallReceiver
        profileInstaller.setResultCode(resultCode)
    }

    /**
     * Returns false for the host's own menu, so only other submenus reach the host's callback;
     * when there is no callback, the open is also declined.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val menuHost = target as MenuHost
        if (subMenu === menuHost.ownMenu) {
            return false
        }
        (subMenu as SubMenuItem).menuItem.javaClass
        menuHost.javaClass

        val parent = menuHost
        val callback = parent.callback
        return if (callback != null) {
            callback.onOpenSubMenu(subMenu)
        } else false
    }

    /**
     * Closing a submenu first calls close(false) on its parent's root menu; the host's callback,
     * if present, is then told about the original menu.
     */
    public override fun onMenuClosed(menu: MenuBuilder, closeAll: Boolean) {
        if (menu is SubMenuItem) {
            menu.parentMenu.rootMenu().close(false)
        }
        val menuHost = target as MenuHost
        val callback = menuHost.callback
        callback?.onMenuClosed(menu, closeAll)
    }

    override fun onMenuOpened(subMenu: MenuBuilder) {
    }

    /**
     * Each hover first cancels all pending handler work, because a null token matches everything,
     * and then finds the entry that owns the hovered menu. If one is found, it schedules a
     * DispatchRunnable 200 ms later with the menu as token, passing the following entry, or null
     * when the menu belongs to the last entry.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItemData) {
        val menuGroup = target as MenuGroup
        val tracker = menuGroup.handler
        tracker.removeCallbacksAndMessages(null)
        val tracker2 = menuGroup.entries

        var childIndex = -1
        val size = tracker2.size
        for (index in 0 until size) {
            if (menu === (tracker2[index] as MenuEntry).menu) {
                childIndex = index
                break
            }
        }
        // A menu that no entry owns leaves nothing scheduled, since pending work was already
        // cleared above.
        if (childIndex == -1) {
            return
        }

        val nextIndex = childIndex + 1
        var targetRecord: MenuEntry? = null
        if (nextIndex < tracker2.size) {
            targetRecord = tracker2[nextIndex] as MenuEntry
        }
        tracker.postAtTime(
            DispatchRunnable(
                this,
                targetRecord,
                item,
                menu
            ), menu, SystemClock.uptimeMillis() + 200
        )
    }

    /**
     * Removes only the callbacks whose token is this menu. This cancels the delayed runnable from
     * onItemHoverEnter when the pointer leaves within 200 ms.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        val menuGroup = target as MenuGroup
        val tracker = menuGroup.handler
        tracker.removeCallbacksAndMessages(menu)
    }

    /**
     * Returns false whether or not the menu view has a callback.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val view = target as ActionMenuView
        val callback = view.q0
        if (callback != null) {
            val dispatcher = callback as TypedDispatcher
            (dispatcher.target as Toolbar).javaClass
        }
        return false
    }

    /**
     * Builds one node per item that the current measure result lists for index i. State is read
     * inside a non-observing scope so this call does not subscribe to it, and exitNonObservable
     * runs in finally even when a cast throws. With no result yet, it returns an empty list.
     */
    fun buildRecords(i: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        val sessionRegistry = target as LazyState
        val c = ComposeFactory.currentSnapshot()
        var c2: ReadObserver? = null
        if (c != null) {
            c2 = c.readObserver()
        }
        val f = ComposeFactory.enterNonObservable(c)
        try {
            // A fixed result takes priority over the observable resultState.
            val lazyListMeasuredList = if (sessionRegistry.hasFixedResult) {
                sessionRegistry.fixedResult
            } else {
                sessionRegistry.resultState.value as LazyListMeasuredList?
            }
            if (lazyListMeasuredList != null) {
                // The same IntRef, starting at 1, is passed to every e_2 built in the loop, so
                // they all share one mutable count.
                val remaining = Ref.IntRef()
                remaining.element = 1
                val items = lazyListMeasuredList.itemsForIndex.invoke(i) as List<*>
                var i3 = 0
                val size = items.size
                while (i3 < size) {
                    // Each item pairs an index (first) with RowBounds (second); the packed value
                    // of the bounds goes to the node factory unchanged.
                    val firstItem = items[i3] as FieldAlias
                    val nodeFactory = sessionRegistry.nodeFactory
                    val itemIndex = (firstItem.first as Number).toInt()
                    val bounds = (firstItem.second as RowBounds).packedValue
                    val placeholderNode = LazyState.PLACEHOLDER
                    val itemStart = nodeFactory.create(
                        itemIndex,
                        bounds,
                        false,
                        e_2(null, remaining, items, i, lazyListMeasuredList)
                    )
                    list.add(itemStart)
                    i3++
                }
            }
            return list

        } finally {
            ComposeFactory.exitNonObservable(c, f, c2)
        }
    }

    /**
     * Shifts an offset past two insertion points: unchanged before firstInsertion, +1 before
     * secondInsertion, +2 up to originalLength, and clamped to originalLength + 2 beyond that.
     * Example with firstInsertion 2, secondInsertion 5 and originalLength 8: 1→1, 3→4, 6→8, 8→10,
     * 12→10.
     */
    override fun mapIndex(index: Int): Int {
        val utils = target as MappingBounds
        val limitB = utils.firstInsertion
        if (index < limitB) return index
        val limitC = utils.secondInsertion
        if (index < limitC) return index + 1
        val limitD = utils.originalLength
        return if (index <= limitD)
            index + 2  // past both insertion points
        else
            limitD + 2
    }

    /**
     * Maps offsets back using the same bounds: unchanged up to firstInsertion - 1, minus one up to
     * secondInsertion + 1, minus two up to originalLength + 1, and clamped to originalLength
     * beyond that. With 2, 5 and 8: 1→1, 4→3, 6→5, 9→7, 12→8.
     */
    override fun unmapIndex(index: Int): Int {
        val utils = target as MappingBounds
        val limitB = utils.firstInsertion
        if (index <= limitB - 1) return index
        val limitC = utils.secondInsertion
        if (index <= limitC + 1) return index - 1
        val limitD = utils.originalLength
        if (index <= limitD + 1) return index - 2
        return limitD
    }

    companion object {

        /**
         * Turns path-data text into path nodes. It trims whitespace, finds each command letter,
         * reads the numbers that follow into the dispatcher's FloatArray and emits nodes in groups
         * of the command's argument count. Trailing numbers that do not fill a whole group are
         * dropped, so "L 1 2 3" gives a single LineToNode. Other letters throw
         * IllegalArgumentException. On entry the target must be a FloatArray with at least one
         * slot, and the method may replace it with a larger array.
         */
        @JvmStatic
        fun parsePathData(mediaUriHandler: TypedDispatcher, input: String): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            var index = 0
            var length = input.length

            // Skip leading whitespace
            while (index < length && input[index] <= ' ') {
                // Any char whose code is at most that of the space character counts as whitespace
                // here, including tabs and newlines.
                index++
            }
            // Skip trailing whitespace
            while (length > index && input[length - 1] <= ' ') {
                length--
            }

            // count holds how many arguments were read for the current command; it is reset only
            // for commands that take arguments.
            var count = 0
            while (index < length) {
                var command = '\u0000'
                var cursor = index
                // Advance to the next command letter; 'e'/'E' is not a command
                while (true) {
                    cursor = index + 1
                    command = input[index]
                    // ORing 0x20 folds ASCII upper case into lower case, so one range test covers
                    // both. The product (lower - 122) * (lower - 97) is zero or negative exactly
                    // when lower lies in 'a'..'z'. Example: 'L' is 76 and 76 | 32 = 108, giving
                    // (108-122)*(108-97) = -154, so it is a command; '5' stays 53, and its product
                    // of 3036 is positive, so it is skipped.
                    val lower = command.code or 0x20
                    if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
                        break
                    }
                    // Running out of input without finding another letter ends parsing with no
                    // command; cursor then equals length, so the outer loop stops.
                    if (cursor >= length) {
                        command = '\u0000'
                        break
                    }
                    index = cursor
                }
                if (command != '\u0000') {
                    // Z and z take no numbers, so argument reading is skipped and the leftover
                    // count is never used for them.
                    if ((command.code or 0x20) != 122) {
                        count = 0
                        while (true) {
                            // Whitespace before each number is skipped here and commas after it
                            // are skipped below, so "1,2 3" yields three arguments.
                            if (cursor < length && input[cursor] <= ' ') {
                                cursor++
                                continue
                            }
                            val previousCount = count
                            // Upper 32 bits: end position, lower 32 bits: float bits (NaN when no number was read)
                            val packed: Long = run parse@{
                                // Reaching the end yields NaN, which stops argument reading for
                                // this command.
                                if (cursor == length) {
                                    return@parse (cursor.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                }
                                var ch = input[cursor]
                                val negative = ch == '-'
                                var start: Int
                                // A leading '-' must be followed by a digit or '.'; otherwise NaN
                                // is returned with the position just after the sign.
                                if (negative) {
                                    start = cursor + 1
                                    if (start == length) {
                                        return@parse (start.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                    }
                                    ch = input[start]
                                    // Subtracting '0' and comparing as a Char turns codes below
                                    // '0' into large unsigned values, so this single test rejects
                                    // every non-digit.
                                    if ((ch.code - 48).toChar() >= '\n' && ch != '.') {
                                        return@parse (start.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                    }
                                } else {
                                    start = cursor
                                }
                                val inputLength = input.length
                                var signBits = 0L
                                var end = start
                                var mantissa = 0L
                                // Integer digits accumulate into mantissa, and end stops at the
                                // first non-digit.
                                while (end != length) {
                                    val digit = ch.code - 48
                                    if (digit.toChar() >= '\n') {
                                        break
                                    }
                                    mantissa = mantissa * 10L + digit
                                    ch = if (++end < inputLength) input[end] else '\u0000'
                                }
                                // digitCount starts as the number of integer digits; for a
                                // fraction it grows by the fraction length, because exponent is
                                // then negative.
                                var digitCount = end - start
                                var fractionEnd: Int
                                val fractionStart: Int
                                var exponent: Int
                                if (end != length && ch == '.') {
                                    fractionStart = end + 1
                                    fractionEnd = fractionStart
                                    // Read four fraction digits at once while all of them are digits
                                    while (length - fractionEnd >= 4) {
                                        val chunk = input[fractionEnd].code.toLong() or
                                            (input[fractionEnd + 1].code.toLong() shl 16) or
                                            (input[fractionEnd + 2].code.toLong() shl 32) or
                                            (input[fractionEnd + 3].code.toLong() shl 48)
                                        // Four chars are packed into 16-bit lanes; a negative
                                        // fourDigits ends the block loop, and a non-negative one
                                        // is appended as four decimal places through mantissa *
                                        // 10000.
                                        val shifted = chunk - 13511005043687472L
                                        val fourDigits =
                                            if ((((chunk + 19703549022044230L) or shifted) and 0x7f007f007f007fL.inv()) != 0L) {
                                                -1
                                            } else {
                                                ((shifted * 281475406208040961L) ushr 48).toInt()
                                            }
                                        if (fourDigits < 0) {
                                            break
                                        }
                                        mantissa = mantissa * 10000L + fourDigits
                                        fractionEnd += 4
                                    }
                                    // With fewer than four chars left, or after a block that holds
                                    // a non-digit, digits are read one at a time.
                                    ch = if (fractionEnd < inputLength) input[fractionEnd] else '\u0000'
                                    while (fractionEnd != length) {
                                        val digit = ch.code - 48
                                        if (digit.toChar() >= '\n') {
                                            break
                                        }
                                        mantissa = mantissa * 10L + digit
                                        ch = if (++fractionEnd < inputLength) input[fractionEnd] else '\u0000'
                                    }
                                    // Example: "12.5" gives mantissa 125, fractionStart 3 and
                                    // fractionEnd 4, so exponent is -1 and digitCount is 2 + 1 =
                                    // 3.
                                    exponent = fractionStart - fractionEnd
                                    digitCount -= exponent
                                } else {
                                    fractionEnd = end
                                    fractionStart = fractionEnd
                                    exponent = 0
                                }
                                // Text with no digits at all, such as "." or "-.", yields NaN at
                                // fractionEnd.
                                if (digitCount != 0) {
                                    var exponentEnd: Int
                                    var explicitExponent: Int
                                    // After the digits, 'e' or 'E' starts an explicit exponent
                                    // with an optional sign.
                                    if ((ch.code or 0x20) == 101) {
                                        exponentEnd = fractionEnd + 1
                                        val signChar = if (exponentEnd < inputLength) input[exponentEnd] else '\u0000'
                                        val negativeExponent = signChar == '-'
                                        if (negativeExponent || signChar == '+') {
                                            exponentEnd = fractionEnd + 2
                                        }
                                        var expDigit = input[exponentEnd].code
                                        explicitExponent = 0
                                        while (exponentEnd != length) {
                                            expDigit -= 48
                                            if (expDigit.toChar() >= '\n') {
                                                break
                                            }
                                            // The exponent stops growing once it reaches 1024, so
                                            // the int cannot overflow on long exponent strings
                                            // while the value still lies well outside the float
                                            // range.
                                            if (explicitExponent < 1024) {
                                                explicitExponent = explicitExponent * 10 + expDigit
                                            }
                                            expDigit = if (++exponentEnd < inputLength) input[exponentEnd].code else 0
                                        }
                                        if (negativeExponent) {
                                            explicitExponent = -explicitExponent
                                        }
                                        exponent += explicitExponent
                                    } else {
                                        exponentEnd = fractionEnd
                                        explicitExponent = 0
                                    }
                                    var truncated: Boolean
                                    // More than 19 significant digits can overflow the 64-bit
                                    // mantissa built above, so the digits are read again below.
                                    if (digitCount > 19) {
                                        // Leading zeros do not count as significant digits
                                        var leading = input[start]
                                        var scan = start
                                        while (exponentEnd != length && (leading == '0' || leading == '.')) {
                                            if (leading == '0') {
                                                digitCount--
                                            }
                                            scan++
                                            leading = if (scan < inputLength) input[scan] else '\u0000'
                                        }
                                        if (digitCount > 19) {
                                            // Keep only as many digits as fit and move the rest into the exponent
                                            var digitCode = input[start].code
                                            mantissa = 0L
                                            // Integer digits are taken until the mantissa reaches
                                            // 10^18, and any integer digits left over become a
                                            // positive exponent. Otherwise fraction digits
                                            // continue, and the exponent counts only the digits
                                            // consumed. Setting truncated keeps the value off the
                                            // fast path.
                                            while (start != end && java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) < 0) {
                                                digitCode -= 48
                                                mantissa = mantissa * 10L + digitCode
                                                digitCode = if (++start < inputLength) input[start].code else 0
                                            }
                                            if (java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) >= 0) {
                                                exponent = end - start + explicitExponent
                                            } else {
                                                var fractionCode = input[fractionStart].code
                                                var fractionPos = fractionStart
                                                while (fractionPos != fractionEnd && java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) < 0) {
                                                    fractionCode -= 48
                                                    mantissa = mantissa * 10L + fractionCode
                                                    fractionCode = if (++fractionPos < inputLength) input[fractionPos].code else 0
                                                }
                                                exponent = fractionStart - fractionPos + explicitExponent
                                            }
                                            truncated = true
                                        } else {
                                            truncated = false
                                        }
                                    } else {
                                        truncated = false
                                    }
                                    val resultEnd: Long
                                    val resultBits: Int
                                    // The fast path needs an exponent in -10..10, no truncation
                                    // and a mantissa of at most 2^24, so the mantissa converts to
                                    // Float exactly. Example "-12.5e1": mantissa 125 and exponent
                                    // -1 + 1 = 0 give 125 * powers[0], negated to -125.0.
                                    if (-10 <= exponent && exponent < 11 && !truncated &&
                                        java.lang.Long.compareUnsigned(mantissa, 16777216L) <= 0
                                    ) {
                                        // Exact in float: scale by a power of ten directly
                                        val floatMantissa = mantissa.toFloat()
                                        val powers = PowersOfTen.FLOAT_POWERS
                                        var result = if (exponent < 0) {
                                            floatMantissa / powers[-exponent]
                                        } else {
                                            floatMantissa * powers[exponent]
                                        }
                                        if (negative) {
                                            result = -result
                                        }
                                        resultEnd = exponentEnd.toLong() shl 32
                                        resultBits = result.toRawBits()
                                    } else if (mantissa == 0L) {
                                        resultEnd = exponentEnd.toLong() shl 32
                                        resultBits = (if (negative) -0.0f else 0.0f).toRawBits()
                                    } else if (-126 <= exponent && exponent < 128) {
                                        // 128-bit multiplication by the power-of-ten mantissa
                                        val power = PowersOfTen.MANTISSAS[exponent + 325]
                                        // Normalizing moves the highest set bit to bit 63; product
                                        // keeps the upper 64 bits of the 128-bit product of
                                        // normalized and power, assembled from 32-bit halves.
                                        val leadingZeros = java.lang.Long.numberOfLeadingZeros(mantissa)
                                        val normalized = mantissa shl leadingZeros
                                        val normalizedLow = normalized and 0xffffffffL
                                        val normalizedHigh = normalized ushr 32
                                        val powerLow = power and 0xffffffffL
                                        val powerHigh = power ushr 32
                                        val cross = powerHigh * normalizedLow
                                        val product = normalizedHigh * powerHigh +
                                            ((normalizedHigh * powerLow + ((normalizedLow * powerLow) ushr 32) + (cross and 0xffffffffL)) ushr 32) +
                                            (cross ushr 32)
                                        val upperBit = (product ushr 63).toInt()
                                        val shiftedProduct = product ushr (upperBit + 9)
                                        var binaryShift = leadingZeros + (upperBit xor 1)
                                        val lowBits = product and 0x1ffL
                                        // Low nine bits that are all ones, or all zeros with that
                                        // low-bit pattern in shiftedProduct, leave the rounding
                                        // undecided, so that case falls back to String.toFloat on
                                        // the original text.
                                        if (lowBits != 511L && (lowBits != 0L || (3L and shiftedProduct) != 1L)) {
                                            var rounded = (shiftedProduct + 1L) ushr 1
                                            // If rounding carries up to 2^53, the significand
                                            // resets to 2^52 and the binary shift drops by one.
                                            if (rounded >= 9007199254740992L) {
                                                binaryShift--
                                                rounded = 4503599627370496L
                                            }
                                            // Clearing bit 52 removes the implicit leading one
                                            // before the exponent field is ORed in; the value is
                                            // assembled as a double and then narrowed to float.
                                            val significand = rounded and 0x10000000000000L.inv()
                                            val biasedExponent = ((exponent * 217706L) shr 16) + 1024 + 63 - binaryShift
                                            // 1..2046 is the range of normal double exponents;
                                            // anything outside it takes the slow path.
                                            if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                                val doubleBits = (biasedExponent shl 52) or significand
                                                if (negative) {
                                                    signBits = Long.MIN_VALUE
                                                }
                                                val result = Double.fromBits(doubleBits or signBits).toFloat()
                                                resultEnd = exponentEnd.toLong() shl 32
                                                resultBits = result.toRawBits()
                                            } else {
                                                val text = input.substring(cursor, exponentEnd)
                                                val parsed = text.toFloat()
                                                resultEnd = exponentEnd.toLong() shl 32
                                                resultBits = parsed.toRawBits()
                                            }
                                        } else {
                                            val text = input.substring(cursor, exponentEnd)
                                            val parsed = text.toFloat()
                                            resultEnd = exponentEnd.toLong() shl 32
                                            resultBits = parsed.toRawBits()
                                        }
                                    } else {
                                        // Exponents outside -126..127 skip the table and parse the
                                        // text directly.
                                        val text = input.substring(cursor, exponentEnd)
                                        val parsed = text.toFloat()
                                        resultEnd = exponentEnd.toLong() shl 32
                                        resultBits = parsed.toRawBits()
                                    }
                                    return@parse resultEnd or (resultBits.toLong() and 0xffffffffL)
                                } else {
                                    return@parse (fractionEnd.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                }
                            }
                            // cursor moves to the end position packed in the upper half, whether
                            // or not a number was read.
                            cursor = (packed ushr 32).toInt()
                            val value = Float.fromBits((packed and 0xffffffffL).toInt())
                            if (!value.isNaN()) {
                                // The value is stored in the dispatcher's buffer. When this write
                                // fills the buffer, it is replaced by one twice the count long, so
                                // there is always room for the next value; for example, a buffer
                                // of 8 becomes 16 after the 8th argument.
                                val args = mediaUriHandler.target as FloatArray
                                count = previousCount + 1
                                args[previousCount] = value
                                if (count >= args.size) {
                                    val grown = FloatArray(count * 2)
                                    mediaUriHandler.target = grown
                                    System.arraycopy(args, 0, grown, 0, args.size)
                                }
                            } else {
                                count = previousCount
                            }
                            while (cursor < length && input[cursor] == ',') {
                                cursor++
                            }
                            // NaN means the next char does not start a number, usually because it
                            // is the next command letter, so cursor stays on it for the outer
                            // loop.
                            if (cursor >= length || value.isNaN()) {
                                break
                            }
                        }
                    }
                    index = cursor
                    // Read again after parsing, because growth may have replaced the array.
                    val args = mediaUriHandler.target as FloatArray
                    when (command) {
                        'A' -> {
                            // Seven values per arc; the fourth and fifth become booleans, true
                            // when nonzero.
                            for (i in 0..count - 7 step 7) {
                                list.add(
                                    ArcToNode(
                                        args[i], args[i + 1], args[i + 2],
                                        args[i + 3].compareTo(0.0f) != 0, args[i + 4].compareTo(0.0f) != 0,
                                        args[i + 5], args[i + 6]
                                    )
                                )
                            }
                        }
                        'C' -> {
                            for (i in 0..count - 6 step 6) {
                                list.add(CurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]))
                            }
                        }
                        'H' -> {
                            // One value per node, so every argument read is used.
                            for (i in 0..count - 1) {
                                list.add(HorizontalToNode(args[i]))
                            }
                        }
                        'L' -> {
                            for (i in 0..count - 2 step 2) {
                                list.add(LineToNode(args[i], args[i + 1]))
                            }
                        }
                        'M' -> {
                            // The first pair becomes a move and each later pair in the same
                            // command becomes a line; fewer than two values emit nothing.
                            val last = count - 2
                            if (last >= 0) {
                                list.add(MoveToNode(args[0], args[1]))
                                for (i in 2..last step 2) {
                                    list.add(LineToNode(args[i], args[i + 1]))
                                }
                            }
                        }
                        'Q' -> {
                            for (i in 0..count - 4 step 4) {
                                list.add(QuadToNode(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        'S' -> {
                            for (i in 0..count - 4 step 4) {
                                list.add(ReflectiveCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        'T' -> {
                            for (i in 0..count - 2 step 2) {
                                list.add(ReflectiveQuadToNode(args[i], args[i + 1]))
                            }
                        }
                        'V' -> {
                            for (i in 0..count - 1) {
                                list.add(VerticalToNode(args[i]))
                            }
                        }
                        'Z', 'z' -> {
                            // Both Z and z add the shared CloseNode.INSTANCE.
                            list.add(CloseNode.INSTANCE)
                        }
                        'a' -> {
                            for (i in 0..count - 7 step 7) {
                                list.add(
                                    RelativeArcToNode(
                                        args[i], args[i + 1], args[i + 2],
                                        args[i + 3].compareTo(0.0f) != 0, args[i + 4].compareTo(0.0f) != 0,
                                        args[i + 5], args[i + 6]
                                    )
                                )
                            }
                        }
                        'c' -> {
                            for (i in 0..count - 6 step 6) {
                                list.add(RelativeCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]))
                            }
                        }
                        'h' -> {
                            for (i in 0..count - 1) {
                                list.add(RelativeHorizontalToNode(args[i]))
                            }
                        }
                        'l' -> {
                            for (i in 0..count - 2 step 2) {
                                list.add(RelativeLineToNode(args[i], args[i + 1]))
                            }
                        }
                        'm' -> {
                            // Same grouping as 'M', with relative nodes: one move, then a relative
                            // line for each further pair.
                            val last = count - 2
                            if (last >= 0) {
                                list.add(RelativeMoveToNode(args[0], args[1]))
                                for (i in 2..last step 2) {
                                    list.add(RelativeLineToNode(args[i], args[i + 1]))
                                }
                            }
                        }
                        'q' -> {
                            for (i in 0..count - 4 step 4) {
                                list.add(RelativeQuadToNode(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        's' -> {
                            for (i in 0..count - 4 step 4) {
                                list.add(RelativeReflectiveCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        't' -> {
                            for (i in 0..count - 2 step 2) {
                                list.add(RelativeReflectiveQuadToNode(args[i], args[i + 1]))
                            }
                        }
                        'v' -> {
                            for (i in 0..count - 1) {
                                list.add(RelativeVerticalToNode(args[i]))
                            }
                        }
                        else -> throw IllegalArgumentException("Unknown command for: $command")
                    }
                    continue
                }
                // Reached only when no command letter was found; cursor equals length here, so the
                // loop ends.
                index = cursor
            }
            return list
        }

        /**
         * Reads the current LayoutSnapshot without subscribing to it, with exitNonObservable in
         * finally. It then asks itemFactory for the item at index, passing the snapshot's items,
         * the item scope and a LambdaDispatcher built from the index and snapshot. A null snapshot
         * throws NullPointerException at content!!.
         */
        @JvmStatic
        fun resolveValue(dispatcher: TypedDispatcher, index: Int): LayoutResult {
            val remeasureState = dispatcher.target as ComposeContext
            val c = ComposeFactory.currentSnapshot()
            var c2: ReadObserver? = null
            if (c != null) {
                c2 = c.readObserver()
            }
            val f = ComposeFactory.enterNonObservable(c)
            val content = try {
                remeasureState.contentState.value as LayoutSnapshot?
            } finally {
                ComposeFactory.exitNonObservable(c, f, c2)
            }
            return remeasureState.itemFactory.createItem(
                index,
                content!!.items,
                remeasureState.itemScope,
                LambdaDispatcher(index, content)
            )
        }
    }
}
