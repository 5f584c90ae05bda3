package app.navigation

/** A chat picked for opening, held until the navigation to it runs. */
class SelectedChatData
