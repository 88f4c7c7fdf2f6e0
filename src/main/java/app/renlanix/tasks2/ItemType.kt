package app.renlanix.tasks2

/** A lazy list's content type lambda under the other name the vault list uses. */
typealias ItemType = app.autofill.fields.ItemContentType
