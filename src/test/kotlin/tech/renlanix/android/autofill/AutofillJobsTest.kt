/*
 * Exercises RenlaNixAutofillService and AutofillActivity the way the system reaches them: the
 * service is bound through its IAutoFillService binder, fill and save requests are built from an
 * AssistStructure of a small login form, and the IntentSender the service returns is turned back
 * into an Intent and launched. Tests seed the vault through app.vaults, then check the datasets,
 * the authentication intents, the activity's result and, for saves, the entries after the file is
 * reopened. Settings are reset and a fake key store is registered before each test, and the key
 * store is removed after it.
 */
package tech.renlanix.android.autofill

import android.app.Activity
import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.ICancellationSignal
import android.os.Looper
import android.os.Parcel
import android.service.autofill.AutofillService
import android.service.autofill.Dataset
import android.service.autofill.FillContext
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.IAutoFillService
import android.service.autofill.IFillCallback
import android.service.autofill.ISaveCallback
import android.service.autofill.SaveRequest
import android.text.InputType
import android.util.Size
import android.view.autofill.AutofillManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.inline.InlinePresentationSpec
import android.view.inputmethod.InlineSuggestionsRequest
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.biometric.touchSensor
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.header.KdfParameters
import app.raldania.kotpass.models.Meta
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.vault.CustomField
import app.vault.EntryForm
import kdbx.OpenResult
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.shadows.ShadowBiometricPrompt
import screens.FakeAndroidKeyStore
import screens.waitApp
import screens.waitFor
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.security.Security
import java.time.Duration
import java.time.Instant

/** The autofill jobs as the system runs them: it binds the service, sends fill and save requests and starts AutofillActivity. */
@RunWith(RobolectricTestRunner::class)
class AutofillJobsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()
    /**
     * Created on first use; JUnit makes a new test instance per test, so each test rewrites the
     * file with a new empty database and no entries carry over.
     */
    private val uri by lazy {
        val credentials = KeePassDatabaseUtils.createCredentials("secret", null)
        val file = File(app.filesDir, "personal.kdbx")
        val db = KeePassDatabase.Ver4x.create("Personal", Meta(name = "Personal"), credentials)
        // A light key derivation keeps each save of the test database short.
        val kdf = (db.header.kdfParameters as KdfParameters.Argon2).copy(memory = 1024L * 1024, iterations = 1)
        // The header is copied with the lighter Argon2 parameters before the bytes are written, so
        // opening this file derives the key with them.
        file.writeBytes(KeePassDatabaseUtils.saveDatabase(db.copy(header = db.header.copy(kdfParameters = kdf))))
        Uri.fromFile(file).toString()
    }

    /**
     * The app settings as a new install has them: the settings store outlives a test in the same run, and another
     * class's (offer to save off, a one-minute auto-lock) would change what the service answers.
     */
    @Before
    fun newInstall() {
        runBlocking { app.settings.updateSettings { AppSettings() } }
        // Added before each test and removed in noKeyStore, so each test starts with a newly
        // registered fake provider.
        Security.addProvider(FakeAndroidKeyStore())
    }

    /**
     * Removal goes by the provider name, so it undoes the registration in newInstall only under
     * the name AndroidKeyStore.
     */
    @After fun noKeyStore() { Security.removeProvider("AndroidKeyStore") }

    /**
     * Opens the test database with the password only and fails the test unless the result is
     * OpenResult.Opened.
     */
    private fun unlock() = assertEquals(OpenResult.Opened, runBlocking { app.vaults.openDatabase(app, uri, "secret", null, null) })

    private fun addEntries(vararg entries: EntryForm) = unlock().also {
        runBlocking { app.vaults.update(null) { editor -> entries.forEach { editor.addEntry(it, Instant.now()) } } }
    }

    /**
     * single fails the test when no entry, or more than one, has this title.
     */
    private fun entry(title: String) = app.vaults.current.value!!.snapshot.entries.single { it.title == title }

    /** A login form of the app [packageName]; on a web page, the browser reports [webDomain]. */
    private fun form(packageName: String, webDomain: String?, username: String = "", password: String = ""): AssistStructure {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(LinearLayout(activity).apply {
            // The username field is known by its hint, the password field only by its input type,
            // and a third field carries the SMS one-time-code hint.
            addView(EditText(activity).apply { setAutofillHints("username"); setText(username) })
            addView(EditText(activity).apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD; setText(password) })
            addView(EditText(activity).apply { setAutofillHints("smsOTPCode") })
        })
        // The structure is read from the live views; the component and, when given, the web domain
        // on the root node say where the form comes from.
        return AssistStructure(activity, true, 0).apply {
            setActivityComponent(ComponentName(packageName, "$packageName.Login"))
            webDomain?.let { getWindowNodeAt(0).rootViewNode.setWebDomain(it) }
        }
    }

    /**
     * Creates a new service instance on each call and wraps its binder in the IAutoFillService
     * proxy, as the system does.
     */
    private fun service() = IAutoFillService.Stub.asInterface(
        Robolectric.buildService(RenlaNixAutofillService::class.java).create().get().onBind(Intent(AutofillService.SERVICE_INTERFACE)))

    /**
     * Advances the main looper by 100 ms so that work the service posts there runs before the
     * result is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun fill(structure: AssistStructure, inline: InlineSuggestionsRequest? = null): FillResponse {
        var response: FillResponse? = null
        // One FillContext under request id 1 with no flags; the inline request, when given, asks
        // for inline suggestions.
        service().onFillRequest(FillRequest(1, arrayListOf(FillContext(1, structure, structure.getWindowNodeAt(0).rootViewNode.autofillId!!)), emptyList(), null, 0, inline, null),
            object : IFillCallback.Stub() {
                override fun onCancellable(cancellation: ICancellationSignal?) {}
                override fun onSuccess(result: FillResponse?) { response = result }
                override fun onFailure(requestId: Int, message: CharSequence?) = error(message.toString())
            })
        idle()
        // Throws if the service has not answered within the idle period; a failure callback throws
        // at once.
        return response!!
    }

    /** The intent behind [sender] as the system hands it over: through a Parcel. */
    private fun intentOf(sender: IntentSender): Intent {
        // Robolectric's IntentSender keeps its PendingIntent, whose shadow holds the intent it was
        // made from.
        val intent = shadowOf((sender as RoboIntentSender).pendingIntent).savedIntent
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Reading starts back at the position where writing began.
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * One text per field id, null where a field has no text value.
     */
    private fun values(dataset: Dataset) = dataset.fieldValues!!.map { it?.textValue?.toString() }

    @Test
    fun fillOffersTheBestMatchesFirstAndOnlyTheUnlockItemWhenLocked() {
        // Login's URL has the page's host, Parent's is its parent domain, the shops are other
        // subdomains and Other is another site; Login's password is a reference to Parent's.
        addEntries(
            EntryForm(title = "Other", username = "eve", password = "x", url = "https://other.org"),
            EntryForm(title = "Parent", username = "bob", password = "parent-pass", url = "example.com"),
            EntryForm(title = "Login", username = "alice", password = "{REF:P@T:Parent}", url = "https://login.example.com/signin"),
            *Array(4) { EntryForm(title = "Shop $it", username = "s$it", password = "p", url = "https://shop$it.example.com") },
        )
        val spec = InlinePresentationSpec.Builder(Size(100, 40), Size(400, 40)).build()
        val response = fill(form("com.android.chrome", "login.example.com"), InlineSuggestionsRequest.Builder(listOf(spec)).build())

        // Five entry datasets, best first, then the search item; references are resolved.
        val datasets = response.datasets!!
        // Seven entries were added but only five entry datasets come back, followed by the search
        // item, so the list is cut to five.
        assertEquals(6, datasets.size)
        // Login comes first and its {REF:P@T:Parent} password gives Parent's password; Parent
        // itself is second.
        assertEquals(listOf("alice", "parent-pass"), values(datasets[0]))
        assertEquals(listOf("bob", "parent-pass"), values(datasets[1]))
        // The private field is read by reflection to prove the inline request produced an inline
        // presentation.
        assertNotNull(Dataset::class.java.getDeclaredField("mInlinePresentation").apply { isAccessible = true }.get(datasets[0]))
        // The first entry fills at once, while the search item, last, needs authentication.
        assertNull(datasets[0].authentication)
        assertNotNull(datasets[5].authentication)
        // Two required ids, matching the form's username and password fields.
        assertEquals(2, response.saveInfo!!.requiredIds!!.size)

        app.vaults.lock(LockReason.User)
        // Locked, the service answers with a single dataset whose authentication starts
        // AutofillActivity.
        val locked = fill(form("com.android.chrome", "login.example.com")).datasets!!.single()
        val intent = intentOf(locked.authentication!!)
        assertEquals(AutofillActivity::class.java.name, intent.component!!.className)
        // That dataset covers all three fields of the form, the one-time-code field included.
        assertEquals(3, locked.fieldIds!!.size)
    }

    @Test
    fun pickUnlocksListsAndReturnsTheEntryLinkingTheApp() {
        addEntries(
            EntryForm(title = "Site", username = "carol", password = "site-pass", url = "https://accounts.example.com",
                otpUri = "otpauth://totp/Site?secret=JBFHX9CSUMMI2IFV"),
            EntryForm(title = "Unrelated", username = "dan", password = "u", url = "https://other.org"),
        )
        runBlocking { app.settings.setFavorite(uri, entry("Unrelated").id.toString(), true) }
        app.vaults.lock(LockReason.User)
        val fields = form("com.example.app", null)
        // No web domain is given, so the request names only the package com.example.app.
        val intent = intentOf(fill(fields).datasets!!.single().authentication!!)

        // Launched for a result so the dataset the activity returns can be read from
        // scenario.result.
        ActivityScenario.launchActivityForResult<AutofillActivity>(intent).use { scenario ->
            compose.waitFor(tag = "autofill.password", timeout = 30_000)
            compose.onNodeWithTag("autofill.password").performTextInput("secret")
            compose.onNodeWithText(app.getString(tech.renlanix.android.R.string.unlock_action)).performScrollTo().performClick()
            compose.waitUntil(30_000) { app.vaults.current.value != null }
            compose.onNodeWithText(app.getString(tech.renlanix.android.R.string.autofill_match)).assertExists()
            // Tapping the link option before the entry asks that the chosen entry be tied to
            // com.example.app.
            compose.onNodeWithText(app.getString(tech.renlanix.android.R.string.autofill_link_app, "com.example.app")).performClick()
            compose.onNodeWithTag("autofill.entry.Site").performClick()
            compose.waitForIdle()

            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            val dataset = scenario.result.resultData.getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, Dataset::class.java)!!
            // The dataset's three values follow the form's field order: username, password,
            // one-time code.
            val (username, password, code) = values(dataset)
            assertEquals(listOf("carol", "site-pass"), listOf(username, password))
            // The code is time-based and changes with the clock, so only its six-digit shape is
            // checked.
            assertTrue(code!!.matches(Regex("\\d{6}")))
        }
        // The link is saved in the background, on the app's scope.
        compose.waitApp { entry("Site").customFields.isNotEmpty() }
        assertEquals(CustomField("KP2A_URL_1", "androidapp://com.example.app", false), entry("Site").customFields.single())
    }

    @Test
    fun pickUnlocksWithTheSensorADatabaseEnrolledForBiometrics() {
        // The database is open while enrolling, with the same uri and password passed to enroll.
        unlock()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // async on the host's scope lets the test go on while enrolment waits on the prompt.
        val enrolled = host.lifecycleScope.async { app.biometrics.enroll(host, uri, "secret", "Personal") }
        compose.waitApp { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The prompt is answered with touchSensor, after which enrolment completes.
        touchSensor(host)
        compose.waitApp { enrolled.isCompleted }
        app.vaults.lock(LockReason.User)
        // Clearing the shadow's prompt makes the wait below see the prompt AutofillActivity opens,
        // not the one left from enrolment.
        ShadowBiometricPrompt.reset()

        ActivityScenario.launch<AutofillActivity>(intentOf(fill(form("com.example.app", null)).datasets!!.single().authentication!!)).use { scenario ->
            compose.waitFor(text = app.getString(tech.renlanix.android.R.string.unlock_with_biometrics), timeout = 30_000)
            compose.onNodeWithText(app.getString(tech.renlanix.android.R.string.unlock_with_biometrics)).performScrollTo().performClick()
            compose.waitApp { ShadowBiometricPrompt.getCurrentPrompt() != null }
            scenario.onActivity { touchSensor(it) }
            // The database opens with no password typed, so the sensor alone unlocked it.
            compose.waitApp { app.vaults.current.value != null }
        }
    }

    @Test
    fun saveStoresTheLoginInANewOrTheChosenEntryAndWritesTheFile() {
        addEntries(EntryForm(title = "Forum", username = "old", password = "old-pass", url = "https://forum.example.net"))
        // Builds a save request from the forum form filled with these values and returns the
        // intent behind the IntentSender the service answers with.
        fun save(username: String, password: String): Intent {
            var sender: IntentSender? = null
            service().onSaveRequest(SaveRequest(arrayListOf(form("com.android.chrome", "forum.example.net", username, password).let { FillContext(1, it, it.getWindowNodeAt(0).rootViewNode.autofillId!!) }), null, null),
                object : ISaveCallback.Stub() {
                    override fun onSuccess(result: IntentSender?) { sender = result }
                    override fun onFailure(message: CharSequence?) = error(message.toString())
                })
            idle()
            return intentOf(sender!!)
        }
        ActivityScenario.launch<AutofillActivity>(save("new-user", "new-pass")).use {
            compose.waitFor(text = app.getString(tech.renlanix.android.R.string.action_new_entry), timeout = 30_000)
            compose.onNodeWithText(app.getString(tech.renlanix.android.R.string.action_new_entry)).performClick()
            // Two entries, Forum and the new one, show the login was added rather than merged.
            compose.waitUntil(30_000) { app.vaults.current.value!!.snapshot.entries.size == 2 }
        }
        ActivityScenario.launch<AutofillActivity>(save("old", "changed-pass")).use {
            // Choosing the existing entry makes the save write the new password into it.
            compose.onNodeWithText("Forum").performClick()
            compose.waitUntil(30_000) { entry("Forum").password == "changed-pass" }
        }

        // Both logins are in the file: reopen it.
        app.vaults.lock(LockReason.User)
        unlock()
        // The new entry is titled by the site's domain and gets its https URL.
        val saved = entry("forum.example.net")
        assertEquals(listOf("new-user", "new-pass", "https://forum.example.net"), listOf(saved.username, saved.password, saved.url))
        assertEquals("changed-pass", entry("Forum").password)
    }
}
