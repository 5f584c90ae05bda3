/*
 * Shows a full-height bottom sheet for a new conversation and owns all of its form state: step,
 * title, detail text, chosen image, kind, submitting flag and error. CreateConversationSheet
 * builds that state and the themed field colors, then passes them all as holders to
 * CreateConversationSheetContent, which can both read and change them. An image comes in two
 * stages: the system picker puts its result in pickedUri, and PickedImageDialog then either stores
 * an image in selectedImage or drops the pick. KindCard draws one selectable tile.
 */
package app.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalAppSettings
import app.image.PickedImageDialog
import app.theme.LocalAppColors
import ui.components.ModalSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateConversationSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    onOpened: (Any?) -> Unit
) {
    // Returning before any remember call means none of the state below is kept while the sheet is
    // hidden, so each opening starts again at step 0 with empty text, no image and no error.
    if (!visible) return
    val strings = LocalAppSettings.current
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val stepIndex = remember { mutableIntStateOf(0) }
    val titleText = remember { mutableStateOf("") }
    val detailText = remember { mutableStateOf("") }
    val selectedImage = remember { mutableStateOf<Uri?>(null) }
    // The kind selection starts at index 1, not 0.
    val kindIndex = remember { mutableIntStateOf(1) }
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // pickedUri holds the raw picker result until the dialog settles it, so a pick is not used as
    // selectedImage until the dialog's first callback confirms it.
    val pickedUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent hands back null when the picker is cancelled, which leaves pickedUri null and
    // shows no dialog.
    val imagePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri: Uri? ->
            pickedUri.value = uri
        }
    )
    val uri = pickedUri.value
    if (uri != null) {
        // The dialog stays up for as long as pickedUri is non-null. Both callbacks clear it, and
        // only the first also sets selectedImage, so cancelling keeps any image chosen earlier.
        PickedImageDialog(
            uri,
            { image ->
                selectedImage.value = image
                pickedUri.value = null
            },
            { pickedUri.value = null }
        )
    }
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = colors.textPrimary,
        unfocusedTextColor = colors.textPrimary,
        focusedContainerColor = colors.inputBackground,
        unfocusedContainerColor = colors.inputBackground,
        cursorColor = colors.accent,
        focusedBorderColor = colors.accent,
        unfocusedBorderColor = colors.outline,
        focusedLabelColor = colors.accent,
        unfocusedLabelColor = colors.textSecondary
    )
    // The sheet is plain white on light themes and plain black on dark ones. For example, a
    // background luminance of 0.8 gives White and 0.3 gives Black.
    val containerColor = if (colors.background.luminance() > 0.5f) Color.White else Color.Black
    ModalSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = containerColor,
        contentColor = colors.textPrimary,
        tonalElevation = 0.dp
    ) {
        // Holders are passed rather than values, so any change the content makes lands in the
        // state remembered above.
        CreateConversationSheetContent(
            coroutineScope,
            containerColor,
            strings,
            colors,
            textFieldColors,
            stepIndex,
            kindIndex,
            imagePicker,
            selectedImage,
            titleText,
            detailText,
            errorMessage,
            isSubmitting,
            onOpened,
            onDismiss,
            context
        )
    }
}

/**
 * Draws an icon over a bold label in a rounded, clickable tile. When selected, the fill and border
 * both turn accent and the label turns onAccent; otherwise it uses the card background, outline
 * border and primary text.
 */
@Composable
fun KindCard(
    label: String,
    selected: Boolean,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) colors.accent else colors.cardBackground)
            .border(
                width = 1.dp,
                color = if (selected) colors.accent else colors.outline,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
            .padding(vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon()
        Spacer(
            modifier = Modifier.height(8.dp)
        )
        Text(
            text = label,
            color = if (selected) colors.onAccent else colors.textPrimary,
            fontWeight = FontWeight.Bold
        )
    }
}
