/*
 * VaultCache is another name for app.support.TaggedHolder, the same type data.RefCache names.
 */
package b6

typealias VaultCache = app.support.TaggedHolder
