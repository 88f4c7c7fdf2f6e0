package app.chips

/** The entry's tag chips (case 5 of app.compose.SwitchLambda) under the name the entry screen uses. */
typealias ChipContent = app.compose.SwitchLambda
