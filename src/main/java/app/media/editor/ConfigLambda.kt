/*
 * Maps a fixed integer index to one zero-argument action, so a single class can stand in for many
 * callbacks and factories. The index selects one of these results: a sepia matrix, a voice player
 * command, an HTTP client with one of two timeout sets, a null result, an empty bitmap state
 * holder, or a set of extended colors. Each call to invoke re-runs the selected branch, so factory
 * indices build a new object every time.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import app.chat.VoicePlayer
import app.theme.BrandColors
import app.theme.LightColors
import app.theme.ExtendedColors
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Indexed lambda shared by several call sites: depending on [index] it builds an HTTP client,
 * the dark extended colors or an empty state holder, or triggers a voice player action.
 */
internal class ConfigLambda(private val index: Int) : Function0<Any?> {
    /**
     * There is one shared instance for each index from 0 to 14. Instances hold nothing but the
     * index, so sharing them between call sites carries no state.
     */
    companion object {
        val FACTORY_0 = ConfigLambda(0)
        val FACTORY_1 = ConfigLambda(1)
        val FACTORY_2 = ConfigLambda(2)
        val FACTORY_3 = ConfigLambda(3)
        val FACTORY_4 = ConfigLambda(4)
        val FACTORY_5 = ConfigLambda(5)
        val FACTORY_6 = ConfigLambda(6)
        val FACTORY_7 = ConfigLambda(7)
        val FACTORY_8 = ConfigLambda(8)
        val FACTORY_9 = ConfigLambda(9)
        val FACTORY_10 = ConfigLambda(10)
        val FACTORY_11 = ConfigLambda(11)
        val FACTORY_12 = ConfigLambda(12)
        val FACTORY_13 = ConfigLambda(13)
        val FACTORY_14 = ConfigLambda(14)
    }

    /**
     * Only indices 1, 2, 3, 4 and 7 do anything here; 6, 10, 11 and 12 reach this method but match
     * no branch. Index 4 releases the player before clearing playbackState, so observers see null
     * only after the release.
     */
    private fun runAction() {
        when (index) {
            2 -> VoicePlayer.toggleKeepPitch()
            3 -> VoicePlayer.cycleSpeed()
            4 -> {
                VoicePlayer.releasePlayer()
                VoicePlayer.playbackState.value = null
            }
            7 -> VoicePlayer.toggleKeepPitch()
            1 -> VoicePlayer.cycleSpeed()
        }
    }

    /**
     * Index 5 gets a 20 s connect, 60 s read and 120 s overall call timeout. Every other index,
     * which in practice means 8, gets 15 s connect and 60 s read with no call timeout.
     */
    private fun createHttpClient(): OkHttpClient {
        return when (index) {
            5 -> OkHttpClient.Builder().apply {
                val unit = TimeUnit.SECONDS
                connectTimeout(20L, unit)
                callTimeout(120L, unit)
                readTimeout(60L, unit)
            }.build()
            else -> {
                OkHttpClient.Builder().apply {
                    val unit = TimeUnit.SECONDS
                    connectTimeout(15L, unit)
                    readTimeout(60L, unit)
                }.build()
            }
        }
    }

    /**
     * Action indices return Unit rather than null, while index 9 returns null explicitly. Index 14
     * and any index outside 0 to 13 fall through to the color set built from LightColors and
     * BrandColors.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> createSepiaMatrix()
            1, 2, 3, 4, 6, 7, 10, 11, 12 -> {
                runAction()
            }
            5, 8 -> {
                return createHttpClient()
            }
            9 -> {
                return null
            }
            13 -> {
                return mutableStateOf(null as Bitmap?)
            }
            else -> ExtendedColors(
                background = LightColors.background,
                surface = LightColors.surface,
                surfaceSecondary = LightColors.surfaceSecondary,
                textPrimary = LightColors.textPrimary,
                textSecondary = LightColors.textSecondary,
                border = LightColors.border,
                divider = LightColors.divider,
                accent = BrandColors.success,
                like = BrandColors.warning,
                repost = BrandColors.info,
                error = BrandColors.alert,
                warning = BrandColors.caution,
                disabled = LightColors.accent,
                overlay = LightColors.like,
                chip = LightColors.repost,
                buttonFilled = LightColors.warning,
                buttonOnFilled = LightColors.disabled,
                buttonOnAccent = LightColors.error
            )
        }
    }
}
