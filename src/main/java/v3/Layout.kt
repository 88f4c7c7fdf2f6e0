package v3

import androidx.compose.ui.layout.MeasurePolicy

/** compose ui's MeasurePolicy under the compiled-form name v3.l0_2. */
typealias l0_2 = MeasurePolicy
/** compose ui's LayoutCoordinates under the compiled-form name v3.v_2. */
typealias v_2 = androidx.compose.ui.layout.LayoutCoordinates
