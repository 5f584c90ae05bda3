package app.messages

import androidx.lifecycle.ViewModel

/** The messages list's view model; the list shows [LoadMoreItem] while its next page loads. */
class MessagesViewModel : ViewModel()
