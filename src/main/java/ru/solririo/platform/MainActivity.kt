/*
 * Single activity whose only work is to set the Compose content: the root composable
 * EkstraNavRoot, wrapped in MaterialTheme with its default theme.
 */
package ru.solririo.platform

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import ru.solririo.platform.ui.EkstraNavRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme { EkstraNavRoot() }
        }
    }
}
