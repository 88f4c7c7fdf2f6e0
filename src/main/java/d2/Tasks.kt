package d2

/** The shared suspend lambda under the compiled-form name d2.b_2. */
typealias b_2 = app.coroutines.SuspendTask
