/*
 * Function object bound to one entry, where kind picks what happens to its single argument: kind 0
 * appends the entry to a group, kind 1 returns the entry in place of an existing one, and every
 * other kind passes the entry and an XML Node to one of the imported helpers. An argument of the
 * wrong type for the kind fails the cast with ClassCastException.
 */
package app.raldania.dispatch

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.xml.a
import app.raldania.kotpass.xml.b
import app.raldania.kotpass.xml.e
import app.raldania.kotpass.xml.f
import app.raldania.kotpass.xml.h
import app.raldania.kotpass.xml.i
import app.raldania.kotpass.xml.j
import app.raldania.kotpass.xml.k
import app.raldania.kotpass.xml.l

import org.redundent.kotlin.xml.Node

/** Function over [entry]; [kind] selects which mapping [invoke] performs. */
internal class EntryNodeMapper(private val entry: Entry, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?) = when (this.kind) {

        0 -> {
            p1 as Group

            // The entry is appended at the end of the list with no check for an existing entry
            // with the same UUID.
            p1.copy(entries = p1.entries + entry)
        }

        1 -> {
            p1 as Entry

            // The argument is only type-checked; the held entry is returned as its replacement.
            entry
        }

        2 -> {
            f(entry, p1 as Node)
        }

        3 -> {
            k(entry, p1 as Node)
        }

        4 -> {
            h(entry, p1 as Node)
        }

        5 -> {
            e(entry, p1 as Node)
        }

        6 -> {
            b(entry, p1 as Node)
        }

        7 -> {
            l(entry, p1 as Node)
        }

        8 -> {
            a(entry, p1 as Node)
        }

        9 -> {
            j(entry, p1 as Node)
        }

        else -> {
            // Any kind outside 0 to 9, negatives included, reaches this branch.
            i(entry, p1 as Node)
        }
    }
}
