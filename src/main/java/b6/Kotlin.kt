package b6

/** kotlin.NoWhenBranchMatchedException under the compiled-form name b6.u_2. */
typealias u_2 = NoWhenBranchMatchedException
