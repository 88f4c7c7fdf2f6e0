package lambdas

import androidx.compose.runtime.internal.ComposableLambda

typealias ComposableBlock = ComposableLambda
typealias ComposableLambda = ComposableLambda
