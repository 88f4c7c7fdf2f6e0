package s8

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// kotlinx.coroutines types under the compiled-form names of s8.
typealias u_2 = CoroutineScope
typealias t0_2 = Job
