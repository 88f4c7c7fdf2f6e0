package screen

// The app settings under the compiled-form names of the package screen.
typealias ViewState = app.renlanix.tasks2.AppSettings
typealias PrimaryOption = app.renlanix.tasks2.ThemeMode
typealias SecondaryOption = app.renlanix.tasks2.SyncMode
