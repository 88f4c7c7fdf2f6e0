/*
 * Tests autofill parsing and entry matching. The parse helper wraps the given nodes in a root,
 * runs AutofillParser.parseNode and reports the detected fields by name. The tests check which
 * fields count as usernames, passwords and one-time codes, which domain and values are kept, and
 * how entries rank for a site or an app.
 */
package app.autofill.fields

import android.text.InputType
import android.view.autofill.AutofillId
import app.vault.CustomField
import app.vault.vaultEntry
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test

class AutofillRulesTest {
    /**
     * Gives each built node a distinct AutofillId. JUnit creates a fresh instance for each test,
     * so ids restart at 1 in every test.
     */
    private var nextId = 1

    /**
     * The defaults describe a visible text field with no hints, no HTML attributes and no input
     * type. Children are copied into a new ArrayList.
     */
    private fun field(
        hints: List<String> = emptyList(), html: List<Pair<String, String>>? = null, inputType: Int = 0,
        idEntry: String? = null, hint: String? = null, isText: Boolean = true, visible: Boolean = true,
        webDomain: String? = null, value: String? = null, children: List<FieldNode> = emptyList(),
    ) = FieldNode(AutofillId(nextId++), isText, visible, hints, html, inputType,
        idEntry, hint, null, webDomain, value, ArrayList(children))

    /** Parses one form; returns the ids' owners by type, the web domain and the fill values. */
    private fun parse(vararg nodes: FieldNode): List<Any?> {
        // The assertions read list 0 as usernames, list 1 as passwords and list 2 as one-time
        // codes.
        val ids = List(3) { ArrayList<AutofillId>() }
        // These Ref objects act as out parameters; parseNode fills them with the domain and the
        // username and password values.
        val domain = Ref.ObjectRef<String?>()
        val user = Ref.ObjectRef<String?>()
        val pass = Ref.ObjectRef<String?>()
        // A non-text root with no id holds the nodes, so parseNode starts from one node and walks
        // down to them.
        val root = FieldNode(null, false, true, emptyList(), null, 0, null, null, null, null, null, ArrayList(nodes.toList()))
        AutofillParser.parseNode(root, ids[0], ids[1], ids[2], domain, user, pass)
        // Names cover the given nodes and their direct children only, taken from idEntry or else
        // from hint. An id with neither maps to null.
        val names = nodes.flatMap { listOf(it) + it.children }.associate { it.id to (it.idEntry ?: it.hint) }
        // The result holds the three name lists at 0 to 2, then the domain, the username value and
        // the password value at 3 to 5.
        return ids.map { list -> list.map { names[it] } } + listOf(domain.element, user.element, pass.element)
    }

    @Test
    fun detectsFieldsFromHintsHtmlAndInputTypes() {
        val text = InputType.TYPE_CLASS_TEXT
        // Fields are listed in form order, and each expected list keeps that order.
        val result = parse(
            field(listOf("emailAddress"), idEntry = "h-user"),
            field(listOf("password"), idEntry = "h-pass"),
            field(listOf("smsOTPCode"), idEntry = "h-otp"),
            // An explicit "off" hint ends the guessing even for a field named like a password.
            field(listOf("off"), idEntry = "password-off"),
            field(html = listOf("type" to "email"), idEntry = "html-user"),
            field(html = listOf("type" to "password", "autocomplete" to "one-time-code"), idEntry = "html-otp"),
            field(html = listOf("autocomplete" to "current-password"), idEntry = "html-pass"),
            field(inputType = text or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD, idEntry = "in-pass"),
            field(inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD, idEntry = "in-pin"),
            field(inputType = text or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, idEntry = "in-mail"),
            field(hint = "Login", inputType = text),
            // Keyword rules: a "forgot password" link is no password; a numeric "account" is no username.
            field(idEntry = "forgot_password_link", inputType = text),
            field(idEntry = "account", inputType = InputType.TYPE_CLASS_NUMBER),
            field(hint = "Verification code", inputType = text),
            // Hidden and non-text fields are skipped.
            field(listOf("password"), idEntry = "hidden", visible = false),
            field(listOf("password"), idEntry = "toggle", isText = false),
        )
        // Login is a username by its hint alone. password-off, the forgot link, the numeric
        // account, and the hidden and non-text fields appear in no list.
        assertEquals(listOf("h-user", "html-user", "in-mail", "Login"), result[0])
        // A number field with the password variation counts as a password, just like a web
        // password text field.
        assertEquals(listOf("h-pass", "html-pass", "in-pass", "in-pin"), result[1])
        // The one-time-code autocomplete outranks the password type, so html-otp counts as a code
        // rather than a password.
        assertEquals(listOf("h-otp", "html-otp", "Verification code"), result[2])
    }

    @Test
    fun walksChildrenKeepsFirstDomainAndLastValues() {
        // Nested children are walked too. The first node's domain is kept over a later one, and
        // the username value follows the last non-blank one.
        val result = parse(
            field(isText = false, webDomain = "login.example.com", children = listOf(
                field(listOf("username"), idEntry = "u1", value = "first"),
                field(listOf("password"), idEntry = "p1", value = "secret"),
            )),
            field(webDomain = "other.org", isText = false),
            field(listOf("username"), idEntry = "u2", value = "second"),
            field(listOf("username"), idEntry = "u3", value = " "),
        )
        // u3 is still detected as a username even though its value is blank.
        assertEquals(listOf("u1", "u2", "u3"), result[0])
        // The blank value of u3 does not replace second, while second does replace first.
        assertEquals(listOf("login.example.com", "second", "secret"), result.subList(3, 6))
    }

    /**
     * Entries are ranked by how closely their URLs match, best first, whatever their input order.
     */
    @Test
    fun matchesDomainsAndAppPackagesBestFirst() {
        val exact = vaultEntry("Exact", url = "https://login.example.com/signin")
        val parent = vaultEntry("Parent", url = "example.com")
        val sibling = vaultEntry("Sibling", url = "https://www.example.com")
        val other = vaultEntry("Other", url = "https://example.org")
        val extra = vaultEntry("Extra", url = "https://nothing.net", customFields = listOf(CustomField("KP2A_URL_1", "https://login.example.com", false)))
        val entries = listOf(other, sibling, parent, exact, extra)

        // The exact host comes first, then the entry that matches only through its extra URL, then
        // the parent domain, then a sibling host. The entry on a different registrable domain is
        // left out.
        assertEquals(listOf(exact, extra, parent, sibling), matchingEntries(entries, "login.example.com", "com.android.chrome"))
        // A two-label public suffix is no shared domain: only the same site under co.uk matches.
        val news = vaultEntry("News", url = "news.bbc.co.uk")
        val shop = vaultEntry("Shop", url = "shop.other.co.uk")
        // News shares its site with the searched host under co.uk and matches. Shop sits on
        // another name under the same suffix and does not.
        assertEquals(listOf(news), matchingEntries(listOf(shop, news), "www.bbc.co.uk", ""))

        // Without a web domain: the linked app package first, then URLs on the package's own domain.
        val app = vaultEntry("App", customFields = listOf(CustomField("KP2A_URL_1", "androidapp://com.example.app", false)))
        val otherApp = vaultEntry("OtherApp", url = "androidapp://com.example.other")
        val site = vaultEntry("Site", url = "https://accounts.example.com")
        // With no domain, App matches through its KP2A_URL package link and Site comes after it.
        // OtherApp's different package and Other are left out.
        assertEquals(listOf(app, site), matchingEntries(listOf(site, otherApp, other, app), null, "com.example.app"))
        // A package and a URL that name only uk.co match nothing.
        assertEquals(emptyList<Any>(), matchingEntries(listOf(vaultEntry(url = "https://uk.co")), null, "uk.co"))
    }
}
