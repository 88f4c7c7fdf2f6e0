package export

/** What the export writes: KeePass XML or CSV. */
enum class ExportFormat { Xml, Csv }
