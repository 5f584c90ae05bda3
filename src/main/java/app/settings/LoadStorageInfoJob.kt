/*
 * Runs StorageStatsLoader's body on the IO dispatcher, casts the result to a usage and byte-total
 * pair, then writes both states after returning to the caller's context.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import api.CacheUsage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadStorageInfo(context: Context, usageState: MutableState<CacheUsage?>, totalState: MutableState<Long>) { val (usage, totalBytes) = withContext(Dispatchers.IO) { StorageStatsLoader(context, null).invokeSuspend(Unit) as Pair<CacheUsage, Long> }; usageState.value = usage; totalState.value = totalBytes }
