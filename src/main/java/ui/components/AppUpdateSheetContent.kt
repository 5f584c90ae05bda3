/*
 * Builds the content of an app-update sheet from an AppUpdateInfo. The constructor fixes the
 * context, a shared loading flag, the update info and the theme colors, and invoke lays them out
 * top to bottom: a handle bar, the logo, a title, a version line, an optional changelog and the
 * action buttons. The mandatory flag decides the title and the warning line, and whether a
 * secondary button appears at all. Both buttons pass the same context, info and loading state on,
 * to UpdaterManager.startUpdate and to handleAction.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import app.theme.fontFamily
import ir.tallarel.network.R

/**
 * Values are held as properties and read on every composition. isLoadingState is never read or
 * written here; it is handed unchanged to the two action calls.
 */
class AppUpdateSheetContent(
    val context: Context,
    val isLoadingState: MutableState<Boolean>,
    val appUpdateInfo: AppUpdateInfo,
    val colors: ExtendedColors
) {
    /**
     * Declared as an operator so a held instance can be called like a composable function.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        // Remembered so recomposition reuses one instance; it serves only the outer no-op
        // clickable.
        val interactionSource = remember { MutableInteractionSource() }
        // Read once per composition and used three times below, so the title, the warning and the
        // secondary button always agree.
        val isMandatory = appUpdateInfo.mandatory

        // clip comes before background so the fill takes the rounded top corners. The clickable
        // has no indication and an empty onClick, so taps on empty sheet area are consumed
        // silently instead of reaching composables underneath. The inset padding comes before the
        // inner 22/18dp padding, so the content clears the navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(colors.surface)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {}
                )
                .navigationBarsPadding()
                .padding(horizontal = 22.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // A 36x4dp bar clipped to CircleShape, which rounds its short ends fully, drawn in the
            // secondary text color at 30% alpha.
            Box(
                modifier = Modifier
                    .width(36.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                    .background(colors.textSecondary.copy(alpha = 0.3f)),
            )

            Spacer(modifier = Modifier.height(18.dp))

            // A null contentDescription marks the logo as decorative to accessibility services.
            Image(
                painter = painterResource(R.drawable.tallarel_logo_blue),
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape),
            )

            Spacer(modifier = Modifier.height(12.dp))

            // One of two fixed titles, picked by isMandatory.
            Text(
                text = if (isMandatory) "به‌روزرسانی ضروری" else "نسخهٔ جدید نمونه‌اپ آماده است",
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily,
                ),
                color = colors.textPrimary,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // Assembled in a fixed order: version, beta suffix, then size. With versionName blank,
            // versionCode 42, isBeta false and sizeBytes 0, the result is just the prefix followed
            // by "42".
            val versionLabel = buildString {
                append("نسخهٔ ")
                // A null, empty or whitespace-only versionName falls back to versionCode as text.
                append(if (appUpdateInfo.versionName.isNullOrBlank())
                    appUpdateInfo.versionCode.toString() else appUpdateInfo.versionName)
                if (appUpdateInfo.isBeta) append(" (آزمایشی)")
                // A size of zero or below leaves out the separator, the number and the unit
                // together.
                if (appUpdateInfo.sizeBytes > 0) {
                    append(" • ")
                    append(
                        "%.1f".format(appUpdateInfo.sizeBytes / (1024.0 * 1024.0))
                    )
                    append(" مگابایت")
                }
            }
            Text(
                text = versionLabel,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontFamily = fontFamily,
                ),
                color = colors.textSecondary,
            )

            // Only mandatory updates show this extra line, drawn in the error color.
            if (isMandatory) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "برای ادامهٔ استفاده از نمونه‌اپ، لطفاً نسخهٔ جدید را نصب کنید.",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontFamily = fontFamily,
                    ),
                    color = colors.error,
                )
            }

            // Changelog (show only if there are entries)
            if (appUpdateInfo.changes.isNotEmpty()) {
                // The spacer sits inside the check, so an empty changelog leaves no gap either.
                Spacer(modifier = Modifier.height(16.dp))
                // heightIn caps the box at 260dp, and verticalScroll lets longer lists scroll
                // within it. Because padding comes after verticalScroll, the 14dp padding belongs
                // to the scrolled content and moves with it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 260.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.surfaceSecondary)
                        .verticalScroll(rememberScrollState())
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = "تغییرات این نسخه",
                        style = MaterialTheme.typography.labelLarge.copy(
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily,
                        ),
                        color = colors.textPrimary,
                    )
                    // One row per entry in list order; duplicate entries appear twice.
                    for (change in appUpdateInfo.changes) {
                        Row(verticalAlignment = Alignment.Top) {
                            // The 6dp dot is pushed down 8dp to line up with the first text line.
                            // Top alignment keeps it there when an entry wraps onto several lines.
                            Box(
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .size(6.dp)
                                    .clip(CircleShape)
                                    .background(colors.accent),
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = change,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontFamily = fontFamily,
                                ),
                                color = colors.textPrimary,
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(18.dp))

            // The 25dp radius is half the 50dp height, which gives a pill shape. clip precedes
            // clickable, so the ripple stays inside it. Each tap calls startUpdate.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(colors.accent)
                    .clickable(
                        onClick = {
                            UpdaterManager.startUpdate(
                                context = context,
                                info = appUpdateInfo,
                                loading = isLoadingState,
                            )
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The label uses buttonOnAccent so it contrasts with the accent fill.
                Text(
                    text = "دانلود و نصب",
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                    ),
                    color = colors.buttonOnAccent,
                )
            }

            // The only action is handleAction: markDismissed keyed by versionCode, then the sheet
            // hides; the 22dp radius is half the 44dp height.
            if (!isMandatory) {
                // Inside the not-mandatory branch, so a mandatory update shows only the
                // download-and-install button.
                Spacer(modifier = Modifier.height(6.dp))
                // This button has no background of its own, and clip bounds its ripple to the
                // rounded shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .clickable(
                            onClick = {
                                handleAction(context, isLoadingState, appUpdateInfo)
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The secondary color and the smaller titleSmall style rank this action below
                    // the primary button.
                    Text(
                        text = "بعداً",
                        style = MaterialTheme.typography.titleSmall.copy(
                            fontFamily = fontFamily,
                        ),
                        color = colors.textSecondary,
                    )
                }
            }
        }

    }

}
