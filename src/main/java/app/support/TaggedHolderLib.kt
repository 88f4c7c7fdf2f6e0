/*
 * TaggedHolder serves many unrelated roles. The kind set by each constructor decides what the two
 * slots, first and second, hold and which methods apply to them. Roles shown include a polynomial
 * over an e7.a_2 field with coefficients stored highest degree first, a per-camera map of use-case
 * state, wrappers around a saved-state registry, lifecycle dispatch up a chain of parent managers,
 * whitespace-skipping text boundary search, and listener registration under a HashMap lock.
 * Methods read the slots by casting, so each relies on being called on a holder of the matching
 * kind. applyCommands and registerRecreator also replace a slot's value.
 */
package app.support

// Library kinds of TaggedHolder (AnimatorSet, fragment callbacks, ZXing polynomials and detectors,
// CameraX use-case state, savedstate registry, text and lazy-layout internals), moved out of the
// built class; they need those libraries' internals.

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.service.autofill.InlinePresentation
import android.service.autofill.Presentations
import android.util.Pair
import android.util.Range
import android.view.ActionMode
import android.view.Menu
import android.view.WindowInsetsAnimation
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews

import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk

import app.raldania.kotpass.database.KeePassDatabase

import c0.t1_2
import c0.y1_2

import edit.EditAction
import edit.UndoRedoState

import history.DatabaseSession
import app.vault.HistoryEntry

import app.dispatch.d2_2
import app.dispatch.e2_2
import app.dispatch.i1_2
import app.dispatch.k2_2
import app.dispatch.o1_2
import app.dispatch.p1_2
import app.dispatch.q2_2
import app.dispatch.s2_2
import app.dispatch.v2_2

import app.ui2.e6_2

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Instant
import java.util.Collections
import java.util.Formatter
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import m2.i2_2

import tech.renlanix.android.RenlaNixApp

import v.e1_2
import v.n1_2

import v3.l1_2

/**
 * kind fixes how first and second are read. Each method casts the slots to the types its kind
 * stores, so calling a method on a holder of another kind ends in ClassCastException.
 */
class TaggedHolder(
    val kind: Int,
    var first: Any?,
    var second: Any? = null,
) : p1_2,
    i1.i0_2,
    k4.d_2,
    n2.k0_2,
    l0.c_2,
    l1_2 {

    /**
     * Builds the same holder with the arguments given second before first; each value still lands
     * in its own slot.
     */
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)

    /**
     * Kind 26 gets a kind-25 holder over the same registry in second; any other kind leaves second
     * null.
     */
    constructor(registry: r6.a_2, kind: Int) : this(
        kind,
        registry,
        if (kind == 26) TaggedHolder(registry, 25) else null,
    )

    /**
     * Kind 1 keeps the manager in first and an empty CopyOnWriteArrayList in second, and the
     * dispatch methods read both.
     */
    constructor(manager: o0_2) : this(1, manager, CopyOnWriteArrayList<Any?>())

    /**
     * Kind 27 keeps a p7.c_2 made from the bounding box in first and one codeword slot per row
     * from h to i inclusive. With h 10 and i 14 there are 5 slots, and toCodewordIndex maps row 10
     * to slot 0.
     */
    constructor(boundingBox: p7.c_2) : this(
        27,
        p7.c_2(boundingBox),
        arrayOfNulls<p7.a_2>(boundingBox.i - boundingBox.h + 1),
    )

    /**
     * Kind 6 keeps the image in first and a d7.a_2 built on it in second. That build may throw
     * y6.g_2, so this constructor declares it.
     */
    @Throws(y6.g_2::class)
    constructor(image: c7.b_2) : this(6, image, d7.a_2(image))

    /**
     * Kind 3 polynomial with coefficients highest degree first: [0, 0, 3, 1] is stored as [3, 1]
     * and [0, 0] as [0]. An empty array throws IllegalArgumentException, and the given array
     * itself is stored when no trimming is needed.
     */
    constructor(field: e7.a_2, coefficients: IntArray) : this(3, field) {
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        val length = coefficients.size
        var firstNonZero = 1
        // Strip leading zero coefficients, keeping a single zero for the zero polynomial
        if (length > 1 && coefficients[0] == 0) {
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            // Every coefficient is zero, so the single-zero form is kept. isZero relies on this by
            // reading element 0 only.
            if (firstNonZero == length) {
                second = intArrayOf(0)
            } else {
                val trimmed = IntArray(length - firstNonZero)
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.size)
                second = trimmed
            }
        } else {
            second = coefficients
        }
    }

    /**
     * Kind 9 keeps the camera id in first and an empty insertion-ordered map from use-case id to
     * q2_2 in second, so the getters list use cases in the order they were put.
     */
    constructor(cameraId: String) : this(9, cameraId, LinkedHashMap<String, q2_2>())

    /**
     * Fills the slots per kind. Kind 22 leaves both null, and any kind not listed gets an
     * androidx.lifecycle.e0_2 and a HashMap, which is the map the listener methods d and g lock
     * and update.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            10 -> {
                first = s3.c_2(0)
                second = s3.c_2(0)
            }
            11 -> {
                first = LinkedHashMap<Any?, Any?>()
                second = LinkedHashMap<Any?, Any?>()
            }
            18 -> {
                first = b1.n0_2()
                second = b1.n0_2()
            }
            19 -> {
                first = l3.f_2(11)
                second = b1.t_2(16)
            }
            22 -> {}
            23 -> {
                first = n0.a_2.a.d(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
                    as ImageCaptureFailedForSpecificCombinationQuirk?
                second = n0.a_2.a.d(PreviewGreenTintQuirk::class.java) as PreviewGreenTintQuirk?
            }
            else -> {
                first = androidx.lifecycle.e0_2()
                second = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 29 keeps the key function in first and the per-key counter map used by f in second. h
     * compares two values by that same key function.
     */
    constructor(keys: q1.s_2) : this(29, keys, b1.e0_2())

    /**
     * Kind 0 leaves first null, and second is a new AnimatorSet already told to play the animator.
     */
    constructor(animator: Animator) : this(0, null, AnimatorSet()) {
        (second as AnimatorSet).play(animator)
    }

    /**
     * Kind 20 stores the lower and upper bounds converted through e5.b_2.c, and toString prints
     * them.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) : this(
        20,
        e5.b_2.c(bounds.lowerBound),
        e5.b_2.c(bounds.upperBound),
    )

    /**
     * Kind 14 keeps in second the state that e runs its block on.
     */
    constructor(state: k2.o_2) : this(14, e6_2(1, state), state)

    /**
     * A result whose b is 0 sends an l0.h_2 carrying the text view and the result's a to the
     * callback's execute. Any other b is sent as the code in a j5.a_2.
     */
    fun onTypefaceResult(typeface: j5.g_2) {
        val callback = second as j5.m_2
        val textView = first as a2.l_2
        val resultCode = typeface.b
        if (resultCode == 0) {
            callback.execute(
                l0.h_2(1, textView, typeface.a),
            )
        } else {
            callback.execute(
                j5.a_2(textView, resultCode),
            )
        }
    }

    override fun G(o: Any?) {
        val result = o as q0.k_2
        ((second as t1_2).Q as q0.c_2).c(result)
    }

    /**
     * Removing a listener that is not registered does nothing. Otherwise its runner's a is set
     * false before a3.d_2 is handed to the executor from k8.a_2.Q. All of this holds the map's
     * lock, which g also takes, so the two never interleave on one holder.
     */
    override fun d(listener: o1_2) {
        synchronized(
            second as HashMap<*, *>
        ) {
            val listenerRunner =
                (second as HashMap<o1_2, i1_2>).remove(
                    listener,
                )
            listenerRunner?.let {
                it.a.set(false)
                k8.a_2.Q().execute(
                    a3.d_2(
                        13,
                        this,
                        it,
                    ),
                )
            }
        }
    }

    /**
     * Registering a listener again replaces its runner. The old runner, if any, has a set false,
     * and i0.a_2 receives both the old runner (null for a first registration) and the new one. The
     * listener must also be an n1_2, or the cast fails.
     */
    override fun g(
        executor: Executor,
        listener: o1_2,
    ) {
        synchronized(
            second as HashMap<*, *>
        ) {
            val listenerRunner =
                (second as HashMap<o1_2, i1_2>)[
                        listener,
                    ]
            val previous = listenerRunner?.also { it.a.set(false) }
            val newValue =
                i1_2(
                    executor,
                    listener as n1_2,
                )
            (second as HashMap<o1_2, i1_2>)[listener] = newValue
            k8.a_2.Q().execute(
                i0.a_2(
                    this,
                    previous,
                    newValue,
                    2,
                ),
            )
        }
    }

    /**
     * Runs a k2.n_2 block through the state in second with g1.a1_2.UserInput. A suspended call
     * passes COROUTINE_SUSPENDED back so the caller suspends, and a finished call reports Unit.
     */
    override fun e(input: a2.h_2, continuation: i1.c0_2): Any? {
        val completion = second as k2.o_2
        val result = completion.a(g1.a1_2.UserInput, k2.n_2(this, input, null), continuation)
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }

    /**
     * With a negative v in the i2_2 source, the suggestions from first are returned alone.
     * Otherwise they go to w7.l_2.Y together with what u4.a_2.b gives for the token, v and
     * source.D(v, source.b).
     */
    override fun a(token: Int?): List<*> {
        val suggestions = (first as n2.k0_2).a(null)
        val source = second as i2_2
        val start = source.v
        if (start < 0) return suggestions
        return w7.l_2.Y(u4.a_2.b(source, token, start, source.D(start, source.b)), suggestions)
    }

    /**
     * Steps with the lexer's m until the character at the position is not whitespace. If m yields
     * 1 then 3 on "a  b", position 1 is a space and 3 is returned. A -1 from m ends the search
     * with -1.
     */
    override fun b(textPosition: Int): Int {
        val text = first as CharSequence
        val lexer = second as k4.e_2
        var pos = textPosition
        while (true) {
            pos = lexer.m(pos)
            if (pos == -1) break
            if (!Character.isWhitespace(text[pos])) {
                return pos
            }
        }
        return -1
    }

    /**
     * Works like b but steps with j and tests the character just before the position, so the
     * position returned follows a non-whitespace character.
     */
    override fun c(textPosition: Int): Int {
        val text = first as CharSequence
        val lexer = second as k4.e_2
        var pos = textPosition
        while (true) {
            pos = lexer.j(pos)
            if (pos == -1) break
            if (!Character.isWhitespace(text[pos - 1])) {
                return pos
            }
        }
        return -1
    }

    /**
     * Steps with j and tests the character at the position. Reaching text.length ends the search
     * with -1, since there is no character there to test.
     */
    override fun i(textPosition: Int): Int {
        val text = first as CharSequence
        val lexer = second as k4.e_2
        var pos = textPosition
        while (true) {
            pos = lexer.j(pos)
            if (pos == -1 || pos == text.length) break
            if (!Character.isWhitespace(text[pos])) {
                return pos
            }
        }
        return -1
    }

    /**
     * Steps with m and tests the character before the position. Position 0 ends the search with
     * -1, since there is no character before it.
     */
    override fun j(textPosition: Int): Int {
        val text = first as CharSequence
        val lexer = second as k4.e_2
        var pos = textPosition
        while (true) {
            pos = lexer.m(pos)
            if (pos == -1 || pos == 0) break
            if (!Character.isWhitespace(text[pos - 1])) {
                return pos
            }
        }
        return -1
    }

    /**
     * Two values count as equal when the key function gives equal keys, even if the values
     * themselves differ.
     */
    override fun h(p0: Any?, p1: Any?): Boolean {
        val keys = first as q1.s_2
        return keys.b(p0) == keys.b(p1)
    }

    /**
     * Keeps at most seven elements per key, in the set's linked order. The counts are cleared
     * first, so nine elements sharing one key get counts 1 to 7, and the eighth and ninth are
     * removed.
     */
    override fun f(elements: b1.b1_2) {
        val counts = second as b1.e0_2
        counts.a()
        val set = elements.Q as b1.j0_2
        val values = set.b
        val links = set.c
        var index = set.e
        // Walk the linked entries and drop elements whose key has been seen 7 times
        while (index != Int.MAX_VALUE) {
            // The next index comes from bits 31 to 61 of the link and is read before the element
            // may be removed. Int.MAX_VALUE there ends the walk.
            val next = ((links[index] shr 31) and 0x7fffffffL).toInt()
            val element = values[index]
            val key = (first as q1.s_2).b(element)
            val slot = counts.d(key)
            var count = if (slot >= 0) counts.c[slot] else 0
            if (count == 7) {
                elements.remove(element)
            } else {
                count++
                counts.h(count, key)
            }
            index = next
        }
    }

    /**
     * A CancellationException for target 2 is reported through k0.g_2.y without the throwable.
     * Every other failure goes to k0.g_2.Y with the target's name from E and the throwable.
     */
    override fun A(throwable: Throwable) {
        val targetNode = (first as q0.j_2).f
        if (targetNode == 2 && throwable is CancellationException) {
            k0.g_2.y(
                "SurfaceProcessorNode",
                "Downstream VideoCapture failed to provide Surface.",
            )
        } else {
            k0.g_2.Y(
                "SurfaceProcessorNode",
                "Downstream node failed to provide Surface. Target: " + k0.g_2.E(targetNode),
                throwable,
            )
        }
    }

    /**
     * The wrapped callback hears of the destroy first. A pending d0 is then removed from the decor
     * view, and an existing e0 is stopped through b. It is replaced by the object from
     * m5.x_2.a(b0), which is given 0f and an i.k_2 listener. Last, a0 is cleared.
     */
    fun onDestroyActionMode(mode: k.a_2) {
        val fragment =
            second as i.q_2
        val previous = first as v0_2
        (previous.Q as ActionMode.Callback).onDestroyActionMode(previous.j(mode))
        if (fragment.c0_3 != null) {
            fragment.T.decorView.removeCallbacks(fragment.d0)
        }
        if (fragment.b0 != null) {
            fragment.e0?.b()
            val alpha = m5.x_2.a(fragment.b0)
            alpha.a(0f)
            fragment.e0 = alpha
            alpha.d(i.k_2(2, this))
        }
        fragment.a0 = null
        val viewGroup = fragment.h0
        m5.q_2.c(viewGroup)
    }

    /**
     * Each menu is wrapped only once: the l.b0_2 wrapper is cached in S under the original menu,
     * and later calls reuse it before handing both wrappers to the callback.
     */
    fun onPrepareActionMode(mode: k.a_2, menu: Menu?): Boolean {
        val fragment =
            second as i.q_2
        val viewGroup = fragment.h0
        m5.q_2.c(viewGroup)
        val previous = first as v0_2
        val callback = previous.Q as ActionMode.Callback
        val wrappedMode = previous.j(mode)
        val menus = previous.S as b1.x0_2
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = l.b0_2(previous.R as Context, menu as l.m_2?)
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu)
    }

    /**
     * Calls the registry's a; performRestore calls it on its own when e shows it has not yet run.
     */
    fun performAttach() {
        val saveableStateRegistry = first as r6.a_2
        saveableStateRegistry.a()
    }

    /**
     * The checks run after the attach step. Restoring once the owner is STARTED or later, or
     * restoring a second time, throws IllegalStateException. A null bundle, or one without the
     * key, leaves f null but still marks the registry as restored.
     */
    fun performRestore(savedState: Bundle?) {
        val saveableStateRegistry = first as r6.a_2
        val owner = saveableStateRegistry.a
        if (!saveableStateRegistry.e) {
            saveableStateRegistry.a()
        }
        if (owner.g().c.compareTo(androidx.lifecycle.p_2.STARTED) >= 0) {
            throw IllegalStateException("performRestore cannot be called when owner is ${owner.g().c}")
        }
        if (saveableStateRegistry.g) {
            throw IllegalStateException("SavedStateRegistry was already restored.")
        }
        saveableStateRegistry.f =
            if (savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
                k8.a_2.F("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState)
            } else {
                null
            }
        saveableStateRegistry.g = true
    }

    /**
     * The output holds any restored entries not yet consumed, plus one bundle per provider.
     * Providers are written after, so a provider replaces a restored entry of the same key.
     * savedState gets the key only when something was collected.
     */
    fun performSave(savedState: Bundle) {
        val saveableStateRegistry = first as r6.a_2
        val localState = c0.c_2.h()
        saveableStateRegistry.f?.let {
            localState.putAll(it)
        }

        // Providers are read under the lock c that registration also takes, so no provider is
        // added during the walk.
        synchronized(saveableStateRegistry.c) {
            for ((key, value) in saveableStateRegistry.d) {
                a.a_2.A(localState, key as String, (value as p6.d_2).a())
            }
        }

        if (!localState.isEmpty) {
            a.a_2.A(savedState, "androidx.lifecycle.BundlableSavedStateRegistry.key", localState)
        }
    }

    /**
     * Returns a key's bundle only once: the key is removed after reading, so a second call gives
     * null. f becomes null once empty, so performSave stops copying it. Calling this before a
     * restore throws IllegalStateException.
     */
    fun consumeRestoredState(key: String): Bundle? {
        val saveableStateRegistry = first as r6.a_2

        if (!saveableStateRegistry.g) {
            throw IllegalStateException(
                "You can 'consumeRestoredStateForKey' only after the corresponding component " +
                    "has moved to the 'CREATED' state",
            )
        }
        val bundle = saveableStateRegistry.f ?: return null
        val result =
            if (bundle.containsKey(key)) {
                k8.a_2.F(key, bundle)
            } else {
                null
            }
        bundle.remove(key)
        if (bundle.isEmpty) {
            saveableStateRegistry.f = null
        }

        return result
    }

    /**
     * A second provider for the same key throws IllegalArgumentException from require and leaves
     * the first provider in place.
     */
    fun registerSavedStateProvider(
        key: String,
        provider: p6.d_2,
    ) {
        val saveableStateRegistry = first as r6.a_2
        synchronized(saveableStateRegistry.c) {
            require(
                key !in
                    saveableStateRegistry.d
                        .keys,
            ) { "SavedStateProvider with the given key is already registered" }
            saveableStateRegistry.d[key] = provider
        }
    }

    /**
     * Throws IllegalStateException when h is false. Otherwise the p6.a_2 in second is created once
     * and reused, l_2 is checked for a no-argument constructor, and the name of l_2 is added to
     * that p6.a_2's a_3.
     */
    fun registerRecreator() {
        val saveableStateRegistry =
            first as r6.a_2
        check(saveableStateRegistry.h) { "Can not perform this action after onSaveInstanceState" }
        if (second as p6.a_2? == null) {
            second = p6.a_2(this)
        }
        try {
            androidx.lifecycle.l_2::class.java
                .getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException(
                "Class ${androidx.lifecycle.l_2::class.java.simpleName} must have " +
                    "default constructor in order to be automatically recreated",
                e,
            )
        }
        val recreator = second as p6.a_2?
        recreator?.let {
            it.a_3.add(androidx.lifecycle.l_2::class.java.name)
        }
    }

    /**
     * Returns the provider stored under that fixed key, or null when the key is absent or its
     * provider is null.
     */
    fun getSavedStateHandlesProvider(): p6.d_2? {
        val viewModelStoreOwner = first as r6.a_2
        synchronized(viewModelStoreOwner.c) {
            for ((key, value) in viewModelStoreOwner.d) {
                val savedStateProvider = value as p6.d_2?
                if (key == "androidx.lifecycle.internal.SavedStateHandlesProvider" && savedStateProvider != null) {
                    return savedStateProvider
                }
            }
            return null
        }
    }

    /**
     * Only entries with both f and e true count here, while getAllUseCaseState needs e alone. Each
     * included entry adds its a to the builder and its id to the log line.
     */
    fun getActiveUseCaseState(): d2_2 {
        val streamSharing = first as String
        val useCaseMap =
            second as LinkedHashMap<String, q2_2>
        val builder: d2_2 = d2_2()
        val useCaseIds = ArrayList<String>()
        for (entry in useCaseMap.entries) {
            val useCaseAttachInfo = entry.value
            if (useCaseAttachInfo.f && useCaseAttachInfo.e) {
                val useCaseId = entry.key
                builder.a(entry.value.a)
                useCaseIds.add(useCaseId)
            }
        }
        k0.g_2.y("UseCaseAttachState", "Active and attached use case: $useCaseIds for camera: $streamSharing")

        return builder
    }

    fun getAllUseCaseState(): d2_2 {
        val streamSharing = first as String
        val useCaseMap = second as LinkedHashMap<String, q2_2>
        val builder: d2_2 = d2_2()
        val useCaseIds = ArrayList<String>()
        for (entry in useCaseMap.entries) {
            val useCaseAttachInfo = entry.value
            if (useCaseAttachInfo.e) {
                builder.a(entry.value.a)
                val useCaseId = entry.key
                useCaseIds.add(useCaseId)
            }
        }
        k0.g_2.y("UseCaseAttachState", "All use case: $useCaseIds for camera: $streamSharing")

        return builder
    }

    /**
     * Returns an unmodifiable view of a list built during this call, so later changes to the map
     * do not show in it.
     */
    fun getActiveUseCaseSurfaces(): Collection<s2_2> {
        val m =
            second as LinkedHashMap<String, q2_2>
        val activeSurfaces = ArrayList<s2_2>()
        for (info in m.values) {
            if (info.e) {
                activeSurfaces.add(info.b)
            }
        }

        return Collections.unmodifiableCollection(activeSurfaces)
    }

    /**
     * Uses the same filter on e as getActiveUseCaseSurfaces, but collects each entry's a instead
     * of its b.
     */
    fun getActiveUseCaseStreams(): Collection<e2_2> {
        val m =
            second as LinkedHashMap<String, q2_2>
        val activeSurfaces = ArrayList<e2_2>()
        for (info in m.values) {
            if (info.e) {
                activeSurfaces.add(info.a)
            }
        }

        return Collections.unmodifiableCollection(activeSurfaces)
    }

    /**
     * Unknown ids are ignored. For a known id, a new q2_2 replaces the old one and takes over its
     * e and f, so an update keeps the flags the getters filter on.
     */
    fun updateUseCase(
        useCaseId: String,
        config: e2_2,
        streamSpec: s2_2,
        hdr10PlusImageInfo: i0.m_2,
        useCaseEffects: List<*>,
    ) {
        // Check whether use case id is inside the map before calling put to prevent from adding
        // extra use case.
        val m =
            second as LinkedHashMap<String, q2_2>
        if (m.containsKey(useCaseId)) {
            val newInfo = q2_2(config, streamSpec, hdr10PlusImageInfo, useCaseEffects)
            val oldInfo = m[useCaseId]!!
            newInfo.e = oldInfo.e
            newInfo.f = oldInfo.f
            m[useCaseId] = newInfo
        }
    }

    fun isUseCaseActive(useCaseId: String): Boolean {
        val m =
            second as LinkedHashMap<String, q2_2>
        // An id that is not in the map gives false.
        return m.containsKey(useCaseId) && m[useCaseId]!!.e
    }

    /**
     * The parent manager y, when set, gets the same call with allowRecursive true before this
     * manager's own callback list is read. Ancestors are therefore reached first, and every
     * dispatch method below keeps this order.
     */
    fun dispatchAttach(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchAttach(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Uses the same parent-first order as dispatchAttach.
     */
    fun dispatchCreate(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchCreate(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Uses the same parent-first order as dispatchAttach.
     */
    fun dispatchActivityCreated(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchActivityCreated(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Also forwards to the parent manager y first, with allowRecursive true.
     */
    fun dispatchStart(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent =
            manager.w.T
        val parent1 = manager.y
        if (parent1 != null) {
            parent1.m().o.dispatchStart(f, true)
        }
        val lifecycleCallbacks = (second as CopyOnWriteArrayList<*>)
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Uses the same parent-first order as dispatchAttach.
     */
    fun dispatchResume(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchResume(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchPause(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchPause(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchStop(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchStop(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchPreAttach(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchPreAttach(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Passes savedInstanceState unchanged up the parent chain along with the call.
     */
    fun dispatchViewCreated(
        f: v_2,
        savedInstanceState: Bundle?,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchViewCreated(f, savedInstanceState, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchViewDestroyed(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchViewDestroyed(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchSaveState(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchSaveState(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Also forwards to the parent manager y first, with allowRecursive true.
     */
    fun dispatchDestroy(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent =
            manager.w.T
        val parent1 = manager.y
        if (parent1 != null) {
            parent1.m().o.dispatchDestroy(f, true)
        }
        val lifecycleCallbacks = (second as CopyOnWriteArrayList<*>)
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    fun dispatchDestroyView(
        f: v_2,
        allowRecursive: Boolean,
    ) {
        val manager = first as o0_2
        val parent = manager.y
        if (parent != null) {
            parent.m().o.dispatchDestroyView(f, true)
        }
        val lifecycleCallbacks = second as CopyOnWriteArrayList<*>
        val iterator = lifecycleCallbacks.iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (allowRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * x may range over 0 to P-1 inclusive, but y must be above 0 and at most Q-1, so a point on
     * row 0 is out of bounds.
     */
    fun isInBounds(point: y6.m_2): Boolean =
        point.a >= 0.0f && point.a <= (first as c7.b_2).P - 1 && point.b > 0.0f && point.b <= (first as c7.b_2).Q - 1

    // Counts color changes along the line between the two points (Bresenham walk)
    fun countTransitions(
        start: y6.m_2,
        end: y6.m_2,
    ): Int {
        // Tracing from (0,0) to (4,1): dx is 4, dy is 1, and error starts at -2 and first exceeds
        // 0 on the third step. The pixels read are (0,0), (1,0), (2,0) and (3,1), and the end
        // point itself is never read. End y is first clamped to Q-1.
        val image = first as c7.b_2
        val fromX = start.a.toInt()
        val fromY = start.b.toInt()
        val toX = end.a.toInt()
        val toY = Math.min(image.Q - 1, end.b.toInt())
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        var x: Int
        var y: Int
        val xend: Int
        val yend: Int
        // For steep lines the axes are swapped so that x advances by one each step; realX and
        // realY swap them back when reading the image.
        if (steep) {
            x = fromY
            y = fromX
            xend = toY
            yend = toX
        } else {
            x = fromX
            y = fromY
            xend = toX
            yend = toY
        }
        val dx = Math.abs(xend - x)
        val dy = Math.abs(yend - y)
        var error = -dx / 2
        val ystep = if (y < yend) 1 else -1
        val xstep = if (x < xend) 1 else -1
        var state = 0
        var previousValue = image.b(if (steep) y else x, if (steep) x else y)
        while (x != xend) {
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            if (image.b(realX, realY) != previousValue) {
                state++
                previousValue = !previousValue
            }
            error += dy
            if (error > 0) {
                // Stops early when y has already reached yend and would have to move past it.
                if (y == yend) {
                    break
                }
                y += ystep
                error -= dx
            }
            x += xstep
        }

        return state
    }

    /**
     * Point 0 gives the constant term, and point 1 gives the xor of all coefficients, without
     * calling the field. Otherwise the running result is passed with point to the field's b, and
     * the next coefficient is xored in, from highest degree down.
     */
    fun evaluateAt(point: Int): Int {
        val coefficients = second as IntArray
        if (point == 0) {
            return getCoefficient(0)
        }
        if (point == 1) {
            var result = 0
            for (coefficient in coefficients) {
                result = result xor coefficient
            }
            return result
        }
        var result = coefficients[0]
        for (index in 1 until coefficients.size) {
            result = (first as e7.a_2).b(point, result) xor coefficients[index]
        }
        return result
    }

    /**
     * Coefficients are stored highest degree first, so for [3, 0, 5] degree 0 reads 5 and degree 2
     * reads 3. A degree outside 0 to getDegree throws ArrayIndexOutOfBoundsException.
     */
    fun getCoefficient(degree: Int): Int {
        val coefficients = second as IntArray
        return coefficients[coefficients.size - 1 - degree]
    }

    fun getDegree(): Int = (second as IntArray).size - 1

    /**
     * Reading element 0 alone is enough, because the constructor leaves a leading zero only in the
     * single-element zero polynomial.
     */
    fun isZero(): Boolean = (second as IntArray)[0] == 0

    /**
     * Scalar 0 returns the field's c, and scalar 1 returns this same holder. Any other scalar maps
     * each coefficient through the field's b into a new kind-3 holder.
     */
    fun multiply(scalar: Int): TaggedHolder {
        val coefficients = second as IntArray
        val field = first as e7.a_2
        if (scalar == 0) {
            return field.c
        }
        if (scalar == 1) {
            return this
        }
        val product = IntArray(coefficients.size)
        for (index in product.indices) {
            product[index] = field.b(coefficients[index], scalar)
        }
        return TaggedHolder(field, product)
    }

    /**
     * Fields are compared with equals, and a zero operand returns the other holder itself. The
     * ends are aligned at degree 0: [1, 2, 3] with [4, 5] gives [1, 2 xor 4, 3 xor 5] = [1, 6, 6].
     * [1, 2] with [1, 3] gives [0, 1], which the constructor trims to [1].
     */
    fun addOrSubtract(other: TaggedHolder): TaggedHolder {
        val field = first as e7.a_2
        if (field != other.first as e7.a_2) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (isZero()) {
            return other
        }
        if (other.isZero()) {
            return this
        }
        var larger = second as IntArray
        var smaller = other.second as IntArray
        if (larger.size <= smaller.size) {
            val temp = larger
            larger = smaller
            smaller = temp
        }
        val sumDiff = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sumDiff, 0, lengthDiff)
        for (index in lengthDiff until larger.size) {
            sumDiff[index] = smaller[index - lengthDiff] xor larger[index]
        }
        return TaggedHolder(field, sumDiff)
    }

    /**
     * Rows are offset by h of the stored bounding box, so with h 10, row 12 is index 2.
     */
    fun toCodewordIndex(imageRow: Int): Int = imageRow - (first as p7.c_2).h

    /**
     * The row's own slot wins. Otherwise up to four rows away are checked, above before below at
     * each distance, so if the slots three above and three below are both filled, the one above is
     * returned.
     */
    fun findNearbyCodeword(imageRow: Int): p7.a_2? {
        val codewords = second as Array<p7.a_2?>
        val codeword = codewords[toCodewordIndex(imageRow)]
        if (codeword != null) {
            return codeword
        }
        for (distance in 1 until 5) {
            val above = toCodewordIndex(imageRow) - distance
            if (above >= 0) {
                val nearby = codewords[above]
                if (nearby != null) {
                    return nearby
                }
            }
            val below = toCodewordIndex(imageRow) + distance
            if (below < codewords.size) {
                val nearby = codewords[below]
                if (nearby != null) {
                    return nearby
                }
            }
        }
        return null
    }

    fun removeValue(key: m2.a1_2) {
        val removed = (second as b1.n0_2).g(key)
        if (removed != null) {
            if (removed !is b1.i0_2) {
                throw ClassCastException()
            }
            val values = removed.a
            if (removed.b > 0) {
                if (values[0] == null) {
                    throw NullPointerException(
                        "null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap",
                    )
                }
                throw ClassCastException()
            }
        }
    }

    /**
     * Commands run in list order on the buffer in second. A new n4.w_2 is then built from the
     * buffer's text, range and composition, replaces first and is returned. The previous first's b
     * decides how the range is stored.
     */
    fun applyCommands(commands: List<*>): n4.w_2 {
        var selection: i4.k0_2? = null
        var lastCommand: n4.g_2? = null
        try {
            val size = commands.size
            lastCommand = null
            for (index in 0 until size) {
                val command = commands[index] as n4.g_2
                lastCommand = command
                command.a(second as n4.h_2)
            }
        } catch (e: Exception) {
            // Any exception from a command is rethrown as a RuntimeException. Its message gives
            // the buffer's length, composition and selection, followed by the list of commands
            // written by w7.l_2.S, with the last command started passed to a2.b_2.
            val builder = StringBuilder()
            val length = (second as n4.h_2).a.c()
            val composition = (second as n4.h_2).c().toString()
            val buffer = second as n4.h_2
            builder.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                    ", selection=" + i4.k0_2.h(i4.c0_2.b(buffer.b, buffer.c)) + "):",
            )
            builder.append('\n')
            w7.l_2.S(commands, builder, a2.b_2(26, lastCommand, this), 60)
            val message = builder.toString()
            throw RuntimeException(message, e)
        }
        val buffer = second as n4.h_2
        val text = buffer.a.toString()
        val annotated = i4.g_2(text)
        val current = second as n4.h_2
        val range = i4.c0_2.b(current.b, current.c)
        val newRange = i4.k0_2(range)
        // When i4.k0_2.g rejects the old value's b, the new range is used as it is; otherwise the
        // range is rebuilt from its e and f.
        if (!i4.k0_2.g((first as n4.w_2).b)) {
            selection = newRange
        }
        val resolved = if (selection != null) selection.a else i4.c0_2.b(i4.k0_2.e(range), i4.k0_2.f(range))
        val composition = (second as n4.h_2).c()
        val value = n4.w_2(annotated, resolved, composition)
        first = value
        return value
    }

    /**
     * The result maps every attached use case to its current spec and every new one to a resolved
     * spec, together with a maximum frame rate. With no new use cases nothing is resolved, and the
     * rate is Int.MAX_VALUE.
     */
    fun suggestStreamSpecs(
        cameraMode: Int,
        cameraInfoInternal: i0.b0_2,
        newUseCases: ArrayList<*>,
        attachedUseCases: ArrayList<*>,
        cameraConfig: i0.v_2,
        targetFrameRate: Range<*>,
        strict: Boolean,
    ): m0.j_2 {
        val surfaceInfos = ArrayList<Any?>()
        val cameraId = cameraInfoInternal.h()
        val attachedSpecs = LinkedHashMap<Any?, Any?>()
        val surfaceInfoToUseCase = LinkedHashMap<Any?, Any?>()
        val attachedCount = attachedUseCases.size
        var attachedIndex = 0
        // Each attached use case must already have a spec and a resolution, or
        // IllegalArgumentException is thrown. Its i0.f_2 surface info is recorded with a link back
        // to the use case, so resolved specs can be mapped to it later.
        while (attachedIndex < attachedCount) {
            val useCase = attachedUseCases[attachedIndex] as y1_2
            attachedIndex++
            val attachedStreamSpec = useCase.h
                ?: throw IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.")
            // A null second throws IllegalStateException; this is checked on each pass before
            // second is used.
            val combinations = second as v.f0_2?
                ?: throw IllegalStateException("Required value was null.")
            val imageFormat = useCase.g.z()
            val resolution = useCase.h?.a
                ?: throw IllegalArgumentException("Attached surface resolution cannot be null for already attached use cases.")
            val captureType = useCase.g.m()
            val supportedCombination = combinations.b.get(cameraId) as e1_2?
            k0.g_2.n("No such camera id in supported combination list: " + cameraId, supportedCombination != null)
            val outputSizes = supportedCombination!!.l(imageFormat)
            val surfaceConfig = k0.g_2.V(
                imageFormat,
                resolution,
                outputSizes,
                cameraMode,
                k2_2.CAPTURE_SESSION_TABLES,
                captureType,
            )
            val format = useCase.g.z()
            val attachedResolution = useCase.h?.a!!
            val dynamicRange = attachedStreamSpec.c
            val captureTypes = u0.d_2.H(useCase)
            val implementationOptions = attachedStreamSpec.f
            val sessionType = useCase.g.g(s2_2.y, 0) as Int
            val frameRate = useCase.g.g(s2_2.z, i0.m_2.h) as Range<*>?
                ?: throw IllegalArgumentException("Required value was null.")
            val flag = useCase.g.g(s2_2.A, false) as Boolean
            val surfaceInfo = i0.f_2(
                surfaceConfig,
                format,
                attachedResolution,
                dynamicRange,
                captureTypes,
                implementationOptions,
                sessionType,
                frameRate,
                flag,
            )
            surfaceInfos.add(surfaceInfo)
            surfaceInfoToUseCase[surfaceInfo] = useCase
            attachedSpecs[useCase] = attachedStreamSpec
        }
        val pair = Pair<Map<Any?, Any?>, Map<Any?, Any?>>(attachedSpecs, surfaceInfoToUseCase)
        val surfaceInfoMap = pair.second
        val useCaseConfigs = m0.g_2.x(
            newUseCases,
            cameraConfig.g(i0.v_2.b, v2_2.a) as v2_2,
            first as v.i0_2,
            targetFrameRate,
        )
        val newCameraId = cameraInfoInternal.h()
        val suggestedSpecs = LinkedHashMap<Any?, Any?>()
        val maxFrameRate: Int
        if (!newUseCases.isEmpty()) {
            val configToUseCase = LinkedHashMap<Any?, Any?>()
            val configToSizes = LinkedHashMap<Any?, Any?>()
            var sensorRect: Rect? = null
            // A NullPointerException while reading the sensor rect leaves it null, and the size
            // filter is then built without a sensor size.
            try {
                sensorRect = cameraInfoInternal.n()
            } catch (e: NullPointerException) {
                // The sensor rect is optional here
            }
            val sensorSize = if (sensorRect != null) j0.g_2.e(sensorRect) else null
            val sizeFilter = t1_2(cameraInfoInternal, sensorSize)
            val newCount = newUseCases.size
            var newIndex = 0
            var modeFlag = false
            while (newIndex < newCount) {
                val useCase = newUseCases[newIndex] as y1_2
                newIndex++
                val configPair = useCaseConfigs.get(useCase) as m0.f_2?
                    ?: throw IllegalArgumentException("Required value was null.")
                val mergedConfig = useCase.n(cameraInfoInternal, configPair.a, configPair.b)
                configToUseCase[mergedConfig] = useCase
                configToSizes[mergedConfig] = sizeFilter.E(mergedConfig)
                // modeFlag follows the last c0.i1_2 or u0.d_2 use case in the list; with none
                // present it stays false.
                if (useCase is c0.i1_2 || useCase is u0.d_2) {
                    modeFlag = mergedConfig.D() == 2
                }
            }
            val combinations = second as v.f0_2?
                ?: throw IllegalStateException("Required value was null.")
            val attachedSurfaces = ArrayList(surfaceInfoMap.keys)
            val hasMatchingUseCase = newUseCases.any { m0.g_2.B(it as y1_2) }
            k0.g_2.n("No new use cases to be bound.", !configToSizes.isEmpty())
            val supportedCombination = combinations.b.get(newCameraId) as e1_2?
            k0.g_2.n("No such camera id in supported combination list: " + newCameraId, supportedCombination != null)
            val resolved = supportedCombination!!.j(
                cameraMode,
                attachedSurfaces,
                configToSizes,
                modeFlag,
                hasMatchingUseCase,
                strict,
            )
            val newSpecs = resolved.a
            val attachedResolved = resolved.b
            maxFrameRate = resolved.c
            // Every merged config must have a resolved spec, or IllegalArgumentException is
            // thrown. Specs for attached surfaces are used only when the surface info belongs to a
            // use case recorded in the first loop.
            for ((config, useCase) in configToUseCase) {
                val spec = newSpecs.get(config) ?: throw IllegalArgumentException("Required value was null.")
                suggestedSpecs[useCase] = spec
            }
            for ((surfaceInfo, spec) in attachedResolved) {
                if (surfaceInfoMap.containsKey(surfaceInfo)) {
                    val useCase = surfaceInfoMap[surfaceInfo]
                        ?: throw IllegalArgumentException("Required value was null.")
                    suggestedSpecs[useCase] = spec
                }
            }
        } else {
            maxFrameRate = Int.MAX_VALUE
        }
        // When a use case is in both maps, the resolved spec replaces the attached one, because
        // the right-hand map is applied last.
        val merged = pair.first + suggestedSpecs
        return m0.j_2(merged, maxFrameRate)
    }

    /**
     * Kinds 2, 3, 20 and 27 have their own text, and any other kind falls back to the default.
     */
    override fun toString(): String {
        when (kind) {
            2 -> return "AnimationResult(endReason=$second, endState=$first)"
            3 -> {
                val s: String
                if (isZero()) {
                    s = "0"
                } else {
                    val builder = StringBuilder(getDegree() * 8)
                    for (degree in getDegree() downTo 0) {
                        var coefficient = getCoefficient(degree)
                        if (coefficient != 0) {
                            // A negative coefficient prints a minus, bare on the leading term and
                            // spaced elsewhere, and its absolute value is used from then on.
                            if (coefficient < 0) {
                                if (degree == getDegree()) {
                                    builder.append("-")
                                } else {
                                    builder.append(" - ")
                                }
                                coefficient = -coefficient
                            } else if (builder.length > 0) {
                                builder.append(" + ")
                            }
                            // A coefficient prints as the power the field's b table gives for it:
                            // power 0 prints 1, power 1 prints a, and power k prints a^k. A
                            // coefficient of 1 on a non-constant term is left out, so if the table
                            // gives 3 for c, coefficients [1, 0, c] print as x^2 + a^3.
                            if (degree == 0 || coefficient != 1) {
                                val field = first as e7.a_2
                                if (coefficient == 0) {
                                    throw IllegalArgumentException()
                                }
                                val alphaPower = field.b[coefficient]
                                if (alphaPower == 0) {
                                    builder.append('1')
                                } else if (alphaPower == 1) {
                                    builder.append('a')
                                } else {
                                    builder.append("a^")
                                    builder.append(alphaPower)
                                }
                            }
                            if (degree != 0) {
                                if (degree == 1) {
                                    builder.append('x')
                                } else {
                                    builder.append("x^")
                                    builder.append(degree)
                                }
                            }
                        }
                    }
                    s = builder.toString()
                }
                return s
            }
            20 -> return "Bounds{lower=$first upper=$second}"
            // Prints one line per slot with a row number three characters wide. An empty slot
            // prints only the separator, and a filled slot prints its f and e.
            27 -> {
                return Formatter().use { formatter ->
                    val codewords = second as Array<p7.a_2?>
                    var row = 0
                    for (codeword in codewords) {
                        if (codeword == null) {
                            formatter.format("%3d:    |   %n", row)
                            row++
                        } else {
                            formatter.format("%3d: %3d|%3d%n", row, codeword.f, codeword.e)
                            row++
                        }
                    }
                    formatter.toString()
                }
            }
            else -> return super.toString()
        }
    }

    companion object {
        /**
         * Moves the point one unit away from the center on each axis, and a coordinate equal to
         * the center moves up. With center (5, 5), the point (2, 8) becomes (1, 9).
         */
        @JvmStatic
        fun shiftOutward(point: y6.m_2, centerX: Float, centerY: Float): y6.m_2 {
            val x = point.a
            val y = point.b
            val newX = if (x < centerX) x - 1.0f else x + 1.0f
            val newY = if (y < centerY) y - 1.0f else y + 1.0f
            return y6.m_2(newX, newY)
        }

        /**
         * Moves 1/(divisor+1) of the way from from to to: from (0, 0) toward (10, 20) with divisor
         * 4 gives (2, 4). A divisor of -1 divides by zero and gives non-finite coordinates.
         */
        @JvmStatic
        fun stepToward(from: y6.m_2, to: y6.m_2, divisor: Int): y6.m_2 {
            val steps = (divisor + 1).toFloat()
            return y6.m_2(from.a + (to.a - from.a) / steps, from.b + (to.b - from.b) / steps)
        }
    }
}
