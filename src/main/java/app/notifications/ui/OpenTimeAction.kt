/*
 * Hands a notification's open time to a callback on invoke; the secondary constructor sets mode 2,
 * which passes any value unfiltered.
 */
package app.notifications.ui

/**
 * Passes the notification's open time to [callback]; modes 0 and 1 only pass positive values.
 */
class OpenTimeAction(val notification: Notification2, val callback: (Long) -> Unit, val mode: Int) : () -> Unit {

    constructor(callback: (Long) -> Unit, notification: Notification2) : this(notification, callback, 2)

    override fun invoke() {
        // Modes 0 and 1 behave the same: an openTime of 0 is dropped there but passed on in mode
        // 2.
        when (mode) {
            0 -> {
                val openTime = notification.openTime
                if (openTime > 0L) {
                    callback(openTime)
                }
            }
            1 -> {
                val openTime = notification.openTime
                if (openTime > 0L) {
                    callback(openTime)
                }
            }
            else -> callback(notification.openTime)
        }
    }
}
