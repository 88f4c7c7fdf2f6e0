package app.renlanix.actions

/** Which entries the vault list shows (the filter chips; ListMode and ListSource in the compiled-form code). */
enum class VaultFilter { All, Favorites, Recent, Merged, Groups }
