/*
 * Counts an int state down from 45 to 0, one step per second of delay.
 */
package auth

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

suspend fun countdownCoroutine(param: MutableIntState){
    param.intValue = 45
    while (param.intValue > 0) {
        delay(1000)
        param.intValue = param.intValue - 1
    }
}
