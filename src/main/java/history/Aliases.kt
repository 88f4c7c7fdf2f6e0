/*
 * history.DatabaseSession is another name for DatabaseEditor.
 */
package history

typealias DatabaseSession = app.raldania.dispatch.DatabaseEditor
