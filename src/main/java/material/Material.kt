package material

import androidx.compose.material3.ColorScheme

typealias EditorState = ColorScheme
