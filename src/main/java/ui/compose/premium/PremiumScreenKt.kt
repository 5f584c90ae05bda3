/*
 * Builds the premium subscription screen in Compose: a gradient backdrop with falling white
 * sparkles, a scrolling column with the logo, heading, description and a card of feature rows,
 * plus a back bar pinned to the top and a purchase button pinned to the bottom. PremiumScreen
 * reads premium status from Premium's flow and check, and runs premiumStatsEffect once, handing it
 * two remembered states that it reads back to build the button text. The language flag in the
 * locale strings picks either the Persian or the English feature list. SparkleRain is an
 * independent animated layer, drawn behind the whole screen and again behind the logo.
 */
package ui.compose.premium

import android.content.Context
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Notes
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color as ComposeColor

import app.i18n.AppSettings
import app.i18n.TallarelLocale
import app.imaging.ContextAction
import app.theme.ExtendedColors
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.TallarelPrimaryButton

import api.Premium

import ir.tallarel.network.R

import java.util.Locale

import kotlin.random.Random

/**
 * The whole screen recomposes whenever the premium flow, the count state or the label state
 * changes, because all three are read during composition.
 */
@Composable
fun PremiumScreen(onBack: () -> Unit) {
    val colors: ExtendedColors = LocalAppColors.current
    val strings: AppSettings = TallarelLocale.getLocalStrings().current
    val context: Context = LocalContext.current

    // Collecting the flow here subscribes the screen, so a change in premium status recomposes it
    // and flips the button text and footer.
    val isPremiumFlowPremium: Boolean = readBooleanState(Premium.premiumFlow.collectAsState())
    // Premium is shown only when the flow value and Premium.isPremium() are both true; if either
    // is false, the purchase subtitle and white footer are used.
    val isPremium: Boolean = isPremiumFlowPremium && Premium.isPremium()

    // Both states are remembered so the values survive recomposition; they start at 0 and an empty
    // string, which the text logic below treats as "nothing loaded yet".
    val count: MutableIntState = remember { mutableIntStateOf(0) }
    val countLabel: MutableState<String> = remember { mutableStateOf("") }

    // Keyed on Unit, the effect starts once when the screen enters composition and is cancelled
    // when it leaves. It is not restarted on recomposition.
    LaunchedEffect(Unit) {
        premiumStatsEffect(count, countLabel)
    }

    val label: String = readStringState(countLabel)
    // Without a loaded label, show the formatted price once it is known
    val quantityText: String = if (label.isBlank()) {
        if (count.intValue > 0) {
            // Locale.US forces comma grouping and Latin digits whatever the device locale, e.g.
            // 1500000 becomes "1,500,000", followed by a Persian or English currency word.
            val formattedCount: String = String.format(Locale.US, "%,d", count.intValue)
            if (strings.isPersian) "$formattedCount تومان" else "$formattedCount Toman"
        } else {
            ""
        }
    } else {
        label
    }

    // Chooses the button text in priority order. Active premium wins. With no quantity text the
    // plain subtitle is used. Otherwise both are joined, e.g. not premium, blank label and count
    // 250000 give "<subtitle> — 250,000 Toman".
    val subtitle: String = if (isPremium) {
        strings.activeStatus
    } else if (quantityText.isBlank()) {
        strings.subtitle
    } else {
        "${strings.subtitle} — $quantityText"
    }

    // Both lists are rebuilt on every recomposition. They hold ten entries in the same order with
    // the same colors and icons, so only the text differs between languages.
    val persianFeatures: List<PremiumFeature> = listOf(
        PremiumFeature(
            title = "داشبورد حرفه\u200cای",
            description = "آمار کامل حساب: بازدید، پسند، دنبال\u200cکننده\u0654 تازه، بهترین ساعت انتشار و برترین پست\u200cها.",
            color = ComposeColor(0xFF0A9396),
            icon = Icons.Outlined.BarChart
        ),
        PremiumFeature(
            title = "مشاور رشد با هوش مصنوعی",
            description = "پیشنهاد موضوع و زمان انتشار بر اساس حساب شما و ترندهای زفرا.",
            color = ComposeColor(0xFFE09F3E),
            icon = Icons.Outlined.AutoAwesome
        ),
        PremiumFeature(
            title = "دستیار زفرا",
            description = "گفتگو با دستیار برای پیدا کردن پست و آدم و جواب سؤال\u200cها.",
            color = ComposeColor(0xFF1D9BF0),
            icon = Icons.Outlined.ChatBubbleOutline
        ),
        PremiumFeature(
            title = "پست\u200cهای بلند",
            description = "تا ۲۵ هزار کاراکتر در هر پست به جای ۲۸۰ کاراکتر.",
            color = ComposeColor(0xFFFB3030),
            icon = Icons.AutoMirrored.Outlined.Notes
        ),
        PremiumFeature(
            title = "۸ عکس در هر پست",
            description = "به جای ۳ عکس.",
            color = ComposeColor(0xFF9B5DE5),
            icon = Icons.Outlined.Collections
        ),
        PremiumFeature(
            title = "دانلود ویدیو",
            description = "ذخیره\u0654 ویدیوی پست\u200cها و گفتگوها در گالری.",
            color = ComposeColor(0xFF3074FB),
            iconRes = R.drawable.ic_baseline_arrow_downward_24
        ),
        PremiumFeature(
            title = "ساخت پک استیکر",
            description = "پک استیکر خودتان را بسازید تا دیگران هم اضافه\u200cاش کنند.",
            color = ComposeColor(0xFFFB4E30),
            iconRes = R.drawable.ic_baseline_add_reaction_24
        ),
        PremiumFeature(
            title = "نشانگر پروفایل",
            description = "نشان حمایت از زفرا کنار نام شما.",
            color = ComposeColor(0xFF305CFB),
            iconRes = R.drawable.tno_pr
        ),
        PremiumFeature(
            title = "حالت روح",
            description = "آخرین بازدید را مخفی کنید.",
            color = ComposeColor(0xFF7E30FB),
            iconRes = R.drawable.ic_ghost
        ),
        PremiumFeature(
            title = "بدون تبلیغات",
            description = "حذف تبلیغات بین پست\u200cها.",
            color = ComposeColor(0xFF16BA1E),
            iconRes = R.drawable.ic_baseline_block_24
        )
    )

    // English counterpart of the Persian list; an edit to one list needs the same edit at the same
    // index in the other to keep the two languages in step.
    val englishFeatures: List<PremiumFeature> = listOf(
        PremiumFeature(
            title = "Professional dashboard",
            description = "Full stats: views, likes, new followers, best time to post and top posts.",
            color = ComposeColor(0xFF0A9396),
            icon = Icons.Outlined.BarChart
        ),
        PremiumFeature(
            title = "AI growth advisor",
            description = "Topics and timing based on your account and Zephra's trends.",
            color = ComposeColor(0xFFE09F3E),
            icon = Icons.Outlined.AutoAwesome
        ),
        PremiumFeature(
            title = "Zephra assistant",
            description = "Chat to find posts and people and get answers.",
            color = ComposeColor(0xFF1D9BF0),
            icon = Icons.Outlined.ChatBubbleOutline
        ),
        PremiumFeature(
            title = "Long posts",
            description = "Up to 25,000 characters instead of 280.",
            color = ComposeColor(0xFFFB3030),
            icon = Icons.AutoMirrored.Outlined.Notes
        ),
        PremiumFeature(
            title = "8 photos per post",
            description = "Instead of 3.",
            color = ComposeColor(0xFF9B5DE5),
            icon = Icons.Outlined.Collections
        ),
        PremiumFeature(
            title = "Video download",
            description = "Save videos from posts and chats.",
            color = ComposeColor(0xFF3074FB),
            iconRes = R.drawable.ic_baseline_arrow_downward_24
        ),
        PremiumFeature(
            title = "Create sticker packs",
            description = "Make your own packs for others to add.",
            color = ComposeColor(0xFFFB4E30),
            iconRes = R.drawable.ic_baseline_add_reaction_24
        ),
        PremiumFeature(
            title = "Profile badge",
            description = "A support badge next to your name.",
            color = ComposeColor(0xFF305CFB),
            iconRes = R.drawable.tno_pr
        ),
        PremiumFeature(
            title = "Ghost mode",
            description = "Hide your last seen.",
            color = ComposeColor(0xFF7E30FB),
            iconRes = R.drawable.ic_ghost
        ),
        PremiumFeature(
            title = "No ads",
            description = "Remove ads between posts.",
            color = ComposeColor(0xFF16BA1E),
            iconRes = R.drawable.ic_baseline_block_24
        )
    )
    // Only the chosen list is rendered; the other is built and then dropped.
    val features: List<PremiumFeature> = if (strings.isPersian) persianFeatures else englishFeatures

    // Returns colors.textPrimary, the theme color captured at the top of this composition, for
    // each feature title.
    fun spacingTextPrimary(): ComposeColor {
        return colors.textPrimary
    }

    val spacingTextSecondary = colors.textSecondary

    // The gradient ends in the theme background color, so the dark top blends into the rest of the
    // screen in either theme.
    val topGradient: Brush = Brush.verticalGradient(
        listOf(
            ComposeColor(0xFF071525),
            ComposeColor(0xFF12305A),
            colors.background
        )
    )
    // The scrim fades from a mostly opaque dark tone to transparent, which keeps the back arrow
    // and title readable over content scrolling beneath them.
    val topScrim: Brush = Brush.verticalGradient(
        listOf(
            ComposeColor(0xCC071525),
            ComposeColor.Transparent
        )
    )
    // Mirror of the top scrim for the bottom edge, darkening content that scrolls under the
    // purchase button.
    val bottomGradient: Brush = Brush.verticalGradient(
        listOf(
            ComposeColor.Transparent,
            ComposeColor(0xE6071525)
        )
    )

    // Children of this Box draw in order, so the backdrop and sparkles sit at the bottom, the
    // scrolling column above them, and the top bar and bottom button overlay everything.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(topGradient)
        )
        // Full-screen sparkle layer; it sits behind the scroll column, so it stays fixed while
        // content moves.
        SparkleRain()
        // verticalScroll comes before the padding modifiers, so the padding is inside the scrolled
        // content. The 56dp top and 120dp bottom padding keep the first and last items from
        // resting under the overlaid top bar and bottom button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Spacing.spacingLg)
                .statusBarsPadding()
                .padding(
                    top = 56.dp,
                    bottom = 120.dp
                )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                contentAlignment = Alignment.Center
            ) {
                // A second, separate SparkleRain with its own particles and start time fills only
                // this 300dp box behind the logo, so sparkles show more densely there.
                SparkleRain()
                // The logo is fitted without cropping into a 280dp-high full-width area, leaving
                // 20dp of the box free around it.
                val painter = painterResource(R.drawable.tallarel_logo_white)
                Image(
                    painter = painter,
                    contentDescription = "زفرا",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(280.dp),
                    contentScale = ContentScale.Fit
                )
            }
            Text(
                text = strings.heading,
                modifier = Modifier.fillMaxWidth(),
                color = ComposeColor.White,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = strings.description,
                modifier = Modifier.fillMaxWidth(),
                color = ComposeColor.White.copy(alpha = 0.88f),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The feature card clips before drawing its background, so the surface color gets the
            // 22dp rounded corners. spacedBy adds 18dp only between rows, not before the first or
            // after the last.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(22.dp))
                    .background(colors.surface)
                    .padding(Spacing.spacingLg),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // Each row is a colored 42dp circle with a white 22dp icon, then a weighted column
                // that takes the remaining width for title and description.
                for (f in features) {
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .clip(CircleShape)
                                .background(f.color),
                            contentAlignment = Alignment.Center
                        ) {
                            // A vector icon is used when present; otherwise the row falls back to
                            // the drawable in iconRes. Every entry in both lists sets exactly one
                            // of the two.
                            if (f.icon != null) {
                                Icon(
                                    imageVector = f.icon,
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp),
                                    tint = ComposeColor.White
                                )
                            } else {
                                Icon(
                                    painter = painterResource(f.iconRes),
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp),
                                    tint = ComposeColor.White
                                )
                            }
                        }
                        Spacer(modifier = Modifier.width(14.dp))
                        // weight(1f) lets the text column fill what is left after the 42dp circle
                        // and 14dp spacer, so long descriptions wrap instead of pushing past the
                        // card.
                        Column(modifier = Modifier.weight(1.0f)) {
                            Text(
                                text = f.title,
                                color = spacingTextPrimary(),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = f.description,
                                color = spacingTextSecondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // The footer switches text and color together: a green active-status line for premium
            // users, otherwise the standard footer at 70% white.
            Text(
                text = if (isPremium) strings.activeFooter else strings.footer,
                modifier = Modifier.fillMaxWidth(),
                color = if (isPremium) ComposeColor(0xFF4CAF50) else ComposeColor.White.copy(
                    alpha = 0.7f
                ),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
        // Drawn after the scroll column so it stays on top while content scrolls.
        // statusBarsPadding sits after the background, so the scrim also covers the status bar
        // area.
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .background(topScrim)
                .statusBarsPadding()
                .padding(
                    horizontal = 4.dp,
                    vertical = 10.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = null
                )
            }
            Text(
                text = strings.title,
                modifier = Modifier,
                color = ComposeColor.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }
        // Pinned to the bottom and drawn last, so the button always stays visible over the
        // scrolling content. navigationBarsPadding lifts it above the system navigation bar.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(bottomGradient)
                .navigationBarsPadding()
                .padding(
                    horizontal = Spacing.spacingLg,
                    vertical = 12.dp
                )
        ) {
            // The label is the subtitle worked out above, so the same button shows the price or
            // the active-status text. Its click handler is built from the current Context.
            TallarelPrimaryButton(
                text = subtitle,
                modifier = Modifier.fillMaxWidth(),
                onClick = ContextAction(context, 4)
            )
        }
    }
}

/**
 * Reading .value inside a composable subscribes that composable to the state, so the caller
 * recomposes when the value changes.
 */
fun readBooleanState(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Same read-and-subscribe pattern as above, for the label state.
 */
fun readStringState(state: MutableState<String>): String {
    return state.value
}

/**
 * Draws 42 white dots that fall down the area and slowly drift sideways, wrapping around at the
 * bottom and right edges. Their positions come from wall-clock time since the layer first
 * composed, not from the animated value.
 */
@Composable
fun SparkleRain() {
    val transition: InfiniteTransition = rememberInfiniteTransition(label = "sparkle")
    // The infinite transition mainly serves as a frame ticker. Reading its value in onDraw makes
    // the Canvas redraw every frame, while the linear 4200ms cycle matches the divisor used for
    // elapsedCycles.
    val time: State<Float> = transition.animateFloat(
        initialValue = 0.0f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 4200,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "t"
    )
    // Remembered so elapsed time keeps growing across recompositions. Because positions come from
    // this clock instead of the 0-to-1 animation, particles do not jump back when the animation
    // restarts each cycle.
    val startNanos: Long = remember { System.nanoTime() }
    // Generated once per SparkleRain instance. Radius falls in 2 to 7 px, speed in 0.35 to 1.25
    // cycles, alpha in 0.25 to 0.95, and drift in -0.125 to 0.125.
    val particles: List<Particle> = remember {
        (0..41).map {
            Particle(
                x = Random.nextFloat(),
                y = Random.nextFloat(),
                radius = Random.nextFloat() * 5.0f + 2.0f,
                speed = Random.nextFloat() * 0.9f + 0.35f,
                alpha = Random.nextFloat() * 0.7f + 0.25f,
                drift = (Random.nextFloat() - 0.5f) * 0.25f
            )
        }
    }
    Canvas(
        modifier = Modifier.fillMaxSize(),
        onDraw = {
            // Reading time.value redraws every frame; positions follow the elapsed cycles.
            val frame: Float = time.value
            val elapsedCycles: Double = (System.nanoTime() - startNanos) / 4_200_000_000.0
            particles.forEach { p ->
                val progress: Float = ((elapsedCycles * p.speed + p.y) % 1.0).toFloat()
                // Horizontal drift is the same for every particle, 0.08 of the width per 4.2 s
                // cycle, on top of each particle's fixed x and drift offset; taking the remainder
                // of 1.0 wraps it from the right edge back to the left.
                val xOffset: Float = ((p.x + p.drift + elapsedCycles * 0.08) % 1.0).toFloat()
                // Fractions are scaled by the canvas size in pixels, so the pattern stretches to
                // whatever area the layer fills. The radius is used directly as pixels, so dots
                // look smaller on denser screens.
                val xPixels: Float = xOffset * size.width
                // Vertical position example: after 10.5 s, elapsedCycles is 2.5; with speed 0.5
                // and y 0.3 the sum is 1.55, which wraps to 0.55, placing the dot 55% of the way
                // down.
                val yPixels: Float = progress * size.height
                drawCircle(
                    color = ComposeColor.White.copy(alpha = p.alpha),
                    radius = p.radius,
                    center = Offset(xPixels, yPixels)
                )
            }
        }
    )
}
