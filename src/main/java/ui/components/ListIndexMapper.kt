/*
 * Turns an index into mapper(list[index]); an out-of-range index throws at the list lookup.
 */
package ui.components

internal class ListIndexMapper(
    private val variant: Int,
    private val list: List<*>,
    private val mapper: Function1<Any?, Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = mapper(list[index])
}
