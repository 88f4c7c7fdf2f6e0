package results

/**
 * What one imported row became: an entry (app.importer.EntryWrapper) or a failure (app.importer.ImportFailure).
 */
interface ImportResult
