/*
 * Creates a FeedViewModel from the stored canManage flag; the CreationExtras argument is ignored.
 */
package app.feed

import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelFactory(
    private val canManage: Boolean,
) : (CreationExtras) -> FeedViewModel {
    override fun invoke(extras: CreationExtras): FeedViewModel = FeedViewModel(canManage)
}
