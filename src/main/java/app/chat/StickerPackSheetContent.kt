/*
 * Renders a sticker sheet's body. It shows a spinner while loading, or the sticker pack with its
 * title, count, owner, a four-column grid and an add/remove button when a pack with stickers is
 * known, or else the lone sticker with a note. All the data comes from MutableState holders the
 * caller owns. Reading them inside invoke makes the sheet recompose whenever the caller changes
 * them. The button sets busyState and launches StickerToggleTask on the given scope with busyState
 * passed along, and every label picks Persian or English text by isPersian.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.ServerPack
import api.StickerPack
import app.i18n.AppSettings
import app.image.AsyncImageView
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StickerPackSheetContent(
    private val imageUrl: String,
    private val isPersian: Boolean,
    private val colors: ExtendedColors,
    private val dataSource: AppSettings,
    private val packState: MutableState<ServerPack?>,
    private val loadingState: MutableState<Boolean>,
    private val addState: MutableState<StickerPack?>,
    private val busyState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onAction: () -> Unit,
) {

    /**
     * Being an operator, an instance is called like a composable, content(columnScope). Both
     * states are read once at the top, so a change to either one redraws the whole sheet.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
        val pack = packState.value
        val loading = loadingState.value

        Column(
            Modifier.fillMaxWidth().padding(horizontal = 18.dp).padding(bottom = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branch order matters: loading wins even when a pack is already held, so an old pack
            // is hidden during a reload. A null pack or one with no stickers falls through to the
            // lone-sticker view.
            when {
                loading -> Box(
                    Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        Modifier.size(26.dp),
                        color = colors.accent,
                        strokeWidth = 2.5.dp,
                    )
                }

                pack != null && pack.stickers.isNotEmpty() -> {
                    // A blank title falls back to a generic "sticker pack" label rather than
                    // leaving an empty header.
                    Text(
                        pack.title.ifBlank { if (isPersian) "پک استیکر" else "Sticker pack" },
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(2.dp))
                    // The subtitle joins the count label, the word for stickers and, only for a
                    // non-blank owner, a handle. For 12 stickers and owner "owner" it reads
                    // dataSource.countLabel(12) + " stickers · @owner".
                    Text(
                        dataSource.countLabel(pack.stickers.size) +
                                (if (isPersian) " استیکر" else " stickers") +
                                (if (pack.owner.isBlank()) "" else " · @${pack.owner}"),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Spacer(Modifier.height(12.dp))
                    // The grid height is capped at 340dp, so a large pack scrolls inside the sheet
                    // instead of stretching it. With 4 fixed columns, 10 stickers fill three rows.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(4),
                        modifier = Modifier.fillMaxWidth().heightIn(max = 340.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Items are addressed by index. A non-String or blank entry shows
                        // imageUrl, the sticker the sheet was opened for, so a cell never loads an
                        // empty model.
                        items(pack.stickers.size) { idx ->
                            // A server pack's stickers are their image URLs.
                            val item = pack.stickers[idx] as? String ?: ""
                            // An aspect ratio of 1 makes each cell a square as wide as one column.
                            AsyncImageView(
                                model = item.ifBlank { imageUrl },
                                contentDescription = "sticker",
                                modifier = Modifier.aspectRatio(1f),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                    Spacer(Modifier.height(14.dp))
                    // A null addState drives the "add" look and label, and a non-null one drives
                    // "remove". A non-null value whose mine flag is true gets only a note and no
                    // button.
                    val installed = addState.value
                    when {
                        installed?.mine == true -> Text(
                            if (isPersian) "این پک خودتان است" else "This is your pack",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall,
                        )

                        else -> Box(
                            Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clip(RoundedCornerShape(50))
                                .background(
                                    if (installed == null) colors.accent else Color.Transparent,
                                )
                                .let {
                                    // Only the remove state gets a divider-coloured border over a
                                    // transparent fill. The add state relies on its solid accent
                                    // fill. Both use a fully rounded pill shape.
                                    if (installed == null) it else it.border(
                                        1.dp,
                                        colors.divider,
                                        RoundedCornerShape(50)
                                    )
                                }
                                .clickable(
                                    enabled = !busyState.value,
                                    onClick = {
                                        // Adds the pack, or removes it when added; busy until the
                                        // task is done.
                                        busyState.value = true
                                        scope.launch { StickerToggleTask(installed, isPersian, context, onAction, pack, busyState) }
                                    },
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // busyState is also the clickable's enabled flag, so taps are ignored
                            // while a toggle runs. The spinner colour contrasts with the fill:
                            // on-accent colour over the accent fill, and accent colour over the
                            // transparent remove button.
                            if (busyState.value) CircularProgressIndicator(
                                Modifier.size(20.dp),
                                color = if (installed == null) colors.buttonOnAccent else colors.accent,
                                strokeWidth = 2.dp,
                            ) else Text(
                                when {
                                    // The remove label is drawn in the error colour, and the add
                                    // label in the on-accent colour over the filled button.
                                    installed == null -> if (isPersian) "افزودن به استیکرهای من" else "Add to my stickers"
                                    else -> if (isPersian) "حذف از استیکرهای من" else "Remove from my stickers"
                                },
                                color = if (installed == null) colors.buttonOnAccent else colors.error,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }

                else -> {
                    // Shown when loading is false and no pack has stickers, which covers a null
                    // pack as well as a pack with an empty list. The sticker is shown alone at
                    // 170dp.
                    AsyncImageView(imageUrl, null, Modifier.size(170.dp), ContentScale.Fit)
                    Spacer(Modifier.height(10.dp))
                    Text(
                        if (isPersian) "این استیکر در هیچ پک اشتراکی نیست" else "This sticker isn't part of a shared pack",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        }
    }
}
