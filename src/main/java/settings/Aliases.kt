package settings

typealias SettingsRepository = storage.LocalStore
