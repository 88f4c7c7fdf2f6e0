package panel

/** The toast host's state under the name panel.PanelState. */
typealias PanelState = app.content.DialogState
