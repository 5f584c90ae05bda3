package app.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

/**
 * Shared builder blocks for navigation arguments, navigate options and popUpTo options,
 * selected by [index].
 */
class NavBuilderConfig(private val index: Int) : (Any) -> Unit {
    /**
     * The index picks the receiver type, so a builder that does not match the index's group throws
     * ClassCastException.
     */
    override fun invoke(receiver: Any) {
        when (index) {
            // Indices 9, 11, 18, 27 and 29 fall through to the popUpTo branch.
            0, 1, 2, 3, 4, 5, 6, 7, 8, 13, 14, 15, 16, 17, 20, 21, 22, 25, 26, 28 ->
                configureArgument(receiver as NavArgumentBuilder)
            // The cast makes overload resolution pick invoke(NavOptionsBuilder), so this call does
            // not recurse.
            10, 12, 19, 23, 24 -> invoke(receiver as NavOptionsBuilder)
            else -> invoke(receiver as PopUpToBuilder)
        }
    }

    /**
     * Indices with no default here leave defaultValue unset, so the argument must be supplied.
     */
    fun configureArgument(builder: NavArgumentBuilder) {
        when (index) {
            0, 8, 13 -> builder.type = NavType.IntType
            1, 2, 3 -> {
                builder.type = NavType.StringType
                builder.defaultValue = ""
            }
            4, 5, 21, 22 -> {
                builder.type = NavType.LongType
                builder.defaultValue = 0L
            }
            6, 7 -> {
                builder.type = NavType.IntType
                builder.defaultValue = 0
            }
            // The else branch covers 14, 15, 17, 20, 25 and 28 as LongType with no default.
            16, 26 -> builder.type = NavType.StringType
            else -> builder.type = NavType.LongType
        }
    }

    /**
     * Indices 10, 12 and 19 use popUpTo blocks 9, 11 and 18, which set inclusive, so the named
     * route is removed too.
     */
    fun invoke(builder: NavOptionsBuilder) {
        when (index) {
            10 -> builder.popUpTo("login", loginPopUpTo)
            12 -> {
                builder.popUpTo("register", registerPopUpTo)
                builder.launchSingleTop = true
            }
            19 -> builder.popUpTo("phone_bind", phoneBindPopUpTo)
            else -> builder.launchSingleTop = true
        }
    }

    fun invoke(builder: PopUpToBuilder) {
        when (index) {
            // Only 27 saves state; 9, 11, 18 and 29 pop inclusively instead.
            27 -> builder.saveState = true
            else -> builder.inclusive = true
        }
    }

    /**
     * Behaviour follows only the index passed in, as set by the when branches above.
     */
    companion object {
        // 0: IntType argument
        val intArgument = NavBuilderConfig(0)
        // 1: StringType argument, default ""
        val stringArgument = NavBuilderConfig(1)
        // 2: StringType argument, default ""
        val stringArgumentDefault = NavBuilderConfig(2)
        // 3: StringType argument, default ""
        val stringArgumentEmpty = NavBuilderConfig(3)
        // 4: LongType argument, default 0
        val longArgument = NavBuilderConfig(4)
        // 5: LongType argument, default 0
        val longArgumentDefault = NavBuilderConfig(5)
        // 6: IntType argument, default 0
        val intArgumentDefault = NavBuilderConfig(6)
        // 7: IntType argument, default 0
        val intArgumentZero = NavBuilderConfig(7)
        // 8: IntType argument
        val intArgumentNullable = NavBuilderConfig(8)
        // 9: popUpTo { inclusive = true }
        val loginPopUpTo = NavBuilderConfig(9)
        // 10: navigate options, popUpTo "login" inclusive
        val longArgumentNullable = NavBuilderConfig(10)
        // 11: popUpTo { inclusive = true }
        val registerPopUpTo = NavBuilderConfig(11)
        // 12: navigate options, popUpTo "register" inclusive, launchSingleTop
        val loginNavOptions = NavBuilderConfig(12)
        // 13: IntType argument
        val intArgumentRequired = NavBuilderConfig(13)
        // 14: LongType argument
        val longArgumentRequired = NavBuilderConfig(14)
        // 15: LongType argument
        val longArgumentOptional = NavBuilderConfig(15)
        // 16: StringType argument
        val stringArgumentRequired = NavBuilderConfig(16)
        // 17: LongType argument
        val longArgumentAlt = NavBuilderConfig(17)
        // 18: popUpTo { inclusive = true }
        val phoneBindPopUpTo = NavBuilderConfig(18)
        // 19: navigate options, popUpTo "phone_bind" inclusive
        val intArgumentAlt = NavBuilderConfig(19)
        // 20: LongType argument
        val longArgumentThird = NavBuilderConfig(20)
        // 21: LongType argument, default 0
        val longArgumentFourth = NavBuilderConfig(21)
        // 22: LongType argument, default 0
        val longArgumentFifth = NavBuilderConfig(22)
        // 23: navigate options, launchSingleTop
        val feedNavOptions = NavBuilderConfig(23)
        // 24: navigate options, launchSingleTop
        val profileNavOptions = NavBuilderConfig(24)
        // 25: LongType argument
        val longArgumentSixth = NavBuilderConfig(25)
        // 26: StringType argument
        val stringArgumentOptional = NavBuilderConfig(26)
        // 27: popUpTo { saveState = true }
        val startDestinationPopUpTo = NavBuilderConfig(27)
        // 28: LongType argument
        val longArgumentSeventh = NavBuilderConfig(28)
        // 29: popUpTo { inclusive = true }
        val intArgumentFinal = NavBuilderConfig(29)
    }
}
