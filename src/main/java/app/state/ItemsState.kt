package app.state

/** A list of items held as one state value (app.defaults.DefaultProvider starts it empty). */
class ItemsState(val items: List<String>)
