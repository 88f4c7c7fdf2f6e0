package app.importer

import app.vault.CustomField
import app.vault.vaultEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ImportParserTest {
    @Test
    fun detectsEachExporterFromItsHeader() {
        val headers = mapOf(
            ImportFormat.Bitwarden to "folder,favorite,type,name,notes,fields,reprompt,login_uri,login_username,login_password,login_totp",
            ImportFormat.LastPass to "url,username,password,totp,extra,name,grouping,fav",
            ImportFormat.KeePassXC to "Group,Title,Username,Password,URL,Notes,TOTP,Icon,Last Modified,Created",
            ImportFormat.Firefox to "url,username,password,httpRealm,formActionOrigin,guid,timeCreated,timeLastUsed,timePasswordChanged",
            ImportFormat.OnePassword to "Title,Url,Username,Password,OTPAuth,Favorite,Archived,Tags,Notes",
            ImportFormat.Safari to "Title,URL,Username,Password,Notes,OTPAuth",
            ImportFormat.Chrome to "name,url,username,password,note",
        )
        // Each header is followed only by a newline, so detection must work from the header alone
        // with zero data rows.
        for ((format, header) in headers) assertEquals(format, parseImport("$header\n").format)

        // A single-column header is refused with the Unreadable kind's name as the message. Empty
        // input and a header that matches no exporter also throw, but these two checks do not pin
        // a message.
        assertEquals(ParseFailureKind.Unreadable.name, assertThrows(ImportException::class.java) { parseImport("title\nx") }.message)
        assertThrows(ImportException::class.java) { parseImport("") }
        assertThrows(ImportException::class.java) { parseImport("a,b,c\n1,2,3") }
    }

    @Test
    fun quotingLineBreaksAndMissingColumns() {
        // The input opens with a byte-order mark and mixes CRLF and LF endings. Its quoted cells
        // hold a comma, doubled quotes and an embedded newline, so the first record spans two
        // physical lines.
        val result = parseImport(
            "\uFEFFname,url,username,password,note\r\n" +
                "\"Shop, Inc\",https://shop.example,\"bob \"\"the\"\" user\",pw,\"line1\nline2\"\r\n" +
                "Short,https://x\n" +
                "\n" +
                ",,,,\n" +
                "Last,https://last.example,u,p,n"
        )
        assertEquals(ImportFormat.Chrome, result.format)
        // Only two entries survive. The row with two of five columns is skipped, and the blank
        // line and the row of empty cells produce nothing.
        assertEquals(listOf("Shop, Inc", "Last"), result.entries.map { it.title })
        assertEquals("bob \"the\" user", result.entries[0].username)
        assertEquals("line1\nline2", result.entries[0].notes)
        assertEquals(listOf(RowError(4, FailureReason.MissingColumns)), result.skipped)
    }

    @Test
    fun formatRules() {
        val bitwarden = parseImport(
            "folder,favorite,type,name,notes,fields,reprompt,login_uri,login_username,login_password,login_totp\n" +
                "Work/ Sub/,1,login,,,\"pin: 12\nno colon\",0,\"https://www.example.com/a, https://b\",bob,pw,otpauth://totp/x\n" +
                ",,note,Memo,text,,0,,,,\n" +
                ",,card,Visa,,,0,,,,\n"
        )
        val login = bitwarden.entries[0]
        assertEquals("example.com", login.title)
        // Only the first of the comma-separated URIs is kept as the url.
        assertEquals("https://www.example.com/a", login.url)
        // The folder is split on "/" with each part trimmed and empty parts dropped, so "Work/
        // Sub/" gives [Work, Sub].
        assertEquals(listOf("Work", "Sub"), login.groupPath)
        // Only the line containing a colon becomes a field, with name and value trimmed and the
        // field not hidden. The colon-less line is discarded.
        assertEquals(listOf(CustomField("pin", "12", false)), login.customFields)
        assertTrue(login.favorite && !login.isSecureNote)
        assertTrue(bitwarden.entries[1].isSecureNote)
        assertEquals(listOf(RowError(5, FailureReason.UnsupportedType)), bitwarden.skipped)

        // The url value in this row marks a LastPass secure note. The entry comes out as a note
        // with an empty url, grouping is split on backslashes, and fav "1" sets favorite.
        val lastPass = parseImport("url,username,password,totp,extra,name,grouping,fav\nhttp://sn,,,,secret text,Note,A\\B,1\n").entries[0]
        assertTrue(lastPass.isSecureNote && lastPass.url == "" && lastPass.favorite)
        assertEquals(listOf("A", "B"), lastPass.groupPath)

        val firefox = parseImport(
            "url,username,password,httpRealm,formActionOrigin,guid\n" +
                "chrome://FirefoxAccounts,a,b,,,1\n" +
                "https://mail.example,me,pw,,,2\n" +
                ",,,,,3\n"
        )
        // The row with a browser-internal scheme is skipped as Internal, and the row with only a
        // guid is skipped as Empty. The remaining title is the url's host.
        assertEquals("mail.example", firefox.entries.single().title)
        assertEquals(listOf(RowError(2, FailureReason.Internal), RowError(4, FailureReason.Empty)), firefox.skipped)

        val keePassXc = parseImport("Group,Title,Username,Password\nRoot/Email/Work,Mail,me,pw\n").entries[0]
        // The first group segment is the database root and is dropped, so "Root/Email/Work" gives
        // [Email, Work].
        assertEquals(listOf("Email", "Work"), keePassXc.groupPath)
    }

    @Test
    fun onePasswordAlternativeColumnsAndAHeaderWithoutARequiredColumn() {
        // Website and notesPlain stand in for the Url and Notes columns. Tags is split on commas
        // and trimmed, and a Favorite of "YES" counts as true.
        val onePassword = parseImport("Title,Website,Username,Password,notesPlain,Tags,Favorite\nMail,https://mail.example,me,pw,hello,\"a, b\",YES\n")
        assertEquals(ImportFormat.OnePassword, onePassword.format)
        val entry = onePassword.entries.single()
        assertEquals(listOf("https://mail.example", "hello"), listOf(entry.url, entry.notes))
        assertEquals(listOf("a", "b"), entry.tags)
        assertTrue(entry.favorite)

        // This header has no password column, so no exporter is chosen. The message here is
        // "Unrecognized", unlike the single-column case.
        assertEquals("Unrecognized", assertThrows(ImportException::class.java) { parseImport("name,url,username,note\nx,y,z,n") }.message)
    }

    @Test
    fun duplicatesIgnoreCaseAndTrashedEntries() {
        // The title has surrounding spaces and the username is in different case from the vault
        // entry, so matching must trim and ignore case.
        val imported = ImportedEntry(" bank ", "BOB", "pw", "https://bank")
        // A trashed vault entry never counts as a duplicate, and a different username breaks the
        // match.
        assertTrue(isDuplicate(imported, listOf(vaultEntry("Bank", "bob", url = "https://bank"))))
        assertTrue(!isDuplicate(imported, listOf(vaultEntry("Bank", "bob", url = "https://bank", isTrashed = true))))
        assertTrue(!isDuplicate(imported, listOf(vaultEntry("Bank", "alice", url = "https://bank"))))
    }
}
