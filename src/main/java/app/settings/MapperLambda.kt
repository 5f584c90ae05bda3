/*
 * One class provides several one-argument mappers and picks the behaviour from the kind number
 * given at construction; the companion holds shared ready-made instances.
 */
package app.settings

/** Small shared mapping lambdas, selected by [kind]. */
class MapperLambda(private val kind: Int) : Function1<Any?, Any?> {
  /**
   * Kinds other than 1 and 5 cast their argument first, so an argument of another type throws
   * ClassCastException; in kinds 3 and 4 only the second cast is a safe one that yields null.
   */
  override fun invoke(value: Any?): Any? = when (kind) {
    0 -> { (value as Boolean); Unit }
    1 -> value == null
    2 -> { val line = value as String; line }
    3 -> (value as d8.f) as? w8.y_2
    4 -> (value as d8.f) as? w8.w0_2
    5 -> value
    6 -> { (value as Throwable); null }
    else -> {
      val entry = value as u9.f
      j3.e.r(entry.a)
    }
  }

  companion object {
    @JvmField
    val ignoreFlag = MapperLambda(0)

    @JvmField
    val isNull = MapperLambda(1)

    @JvmField
    val lineIdentity = MapperLambda(2)

    @JvmField
    val elementCast = MapperLambda(3)

    @JvmField
    val identity = MapperLambda(5)

    @JvmField
    val entryFilter = MapperLambda(7)
  }
}
