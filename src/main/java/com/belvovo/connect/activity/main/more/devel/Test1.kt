/*
 * Developer composable: a text field for a custom-scheme URI and an Open button that starts an
 * ACTION_VIEW intent with that URI.
 */
package com.belvovo.connect.activity.main.more.devel

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

/**
 * Opens the custom-scheme URI typed in the field; a blank field opens nothing.
 */
@Composable
fun Test1() {
    val context = LocalContext.current
    // remember keeps the typed text across recompositions, but only while the composable stays on
    // screen.
    var uri by remember { mutableStateOf("") }
    Column {
        Text("Custom scheme URI")
        BasicTextField(value = uri, onValueChange = { uri = it })
        // The text is trimmed before parsing, so surrounding spaces are dropped. If no app handles
        // the scheme, startActivity throws ActivityNotFoundException.
        Button(onClick = {
            if (uri.isNotBlank()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.trim())))
        }) { Text("Open") }
    }
}
