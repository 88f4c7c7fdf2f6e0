package e1

// app.renlanix.action.DispatchLambda under the compiled-form name its callers give it.
typealias e_2 = app.renlanix.action.DispatchLambda
