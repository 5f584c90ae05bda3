/*
 * Tests files against CacheUtils.excludedFolders: mode 0 keeps non-excluded directories other than
 * dir, other modes keep dir and any non-excluded file.
 */
package api

import java.io.File

internal class CacheDirFilter(private val dir: File, private val mode: Int) : (File) -> Boolean {
    override fun invoke(file: File): Boolean = when (mode) {
        0 -> file.isDirectory && file != dir && file.name !in CacheUtils.excludedFolders
        else -> file == dir || file.name !in CacheUtils.excludedFolders
    }
}
