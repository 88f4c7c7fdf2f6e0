/*
 * One node of a view tree with the properties used for autofill.
 */
package app.autofill.fields

import android.view.autofill.AutofillId

/**
 * children holds the nested nodes as a mutable list, so it can be filled after the node exists.
 */
data class FieldNode(
    val id: AutofillId?,
    val isText: Boolean,
    val visible: Boolean,
    val autofillHints: List<String>,
    val htmlAttributes: List<Pair<String, String>>?,
    val inputType: Int,
    val idEntry: String?,
    val hint: String?,
    val contentDescription: String?,
    val webDomain: String?,
    val textValue: String?,
    val children: ArrayList<FieldNode>
)
