/*
 * Function object bound to one group, where kind picks what happens to its single argument: kind 0
 * appends the group as a subgroup of the argument group, and every other kind passes the group and
 * an XML Node to one of the imported helpers. A mismatched argument type throws ClassCastException
 * at the cast.
 */
package app.raldania.dispatch

import app.raldania.kotpass.models.Group
import app.raldania.kotpass.xml.a
import app.raldania.kotpass.xml.b
import app.raldania.kotpass.xml.c
import app.raldania.kotpass.xml.d
import app.raldania.kotpass.xml.e
import app.raldania.kotpass.xml.f
import app.raldania.kotpass.xml.g
import app.raldania.kotpass.xml.i
import app.raldania.kotpass.xml.j
import app.raldania.kotpass.xml.k
import app.raldania.kotpass.xml.l
import app.raldania.kotpass.xml.m

import org.redundent.kotlin.xml.Node

/** Function over [group]; [kind] selects which mapping [invoke] performs. */
internal class GroupNodeMapper(private val group: Group, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?) = when (this.kind) {

        0 -> {
            p1 as Group

            // The group is added last among the subgroups, with no check for duplicates.
            p1.copy(groups = p1.groups + group)
        }

        1 -> {
            b(group, p1 as Node)
        }

        2 -> {
            f(group, p1 as Node)
        }

        3 -> {
            k(group, p1 as Node)
        }

        4 -> {
            a(group, p1 as Node)
        }

        5 -> {
            c(group, p1 as Node)
        }

        6 -> {
            j(group, p1 as Node)
        }

        7 -> {
            m(group, p1 as Node)
        }

        8 -> {
            g(group, p1 as Node)
        }

        9 -> {
            d(group, p1 as Node)
        }

        10 -> {
            i(group, p1 as Node)
        }

        11 -> {
            e(group, p1 as Node)
        }

        else -> {
            // Every kind above 11, and any negative kind, ends up here.
            l(group, p1 as Node)
        }
    }
}
