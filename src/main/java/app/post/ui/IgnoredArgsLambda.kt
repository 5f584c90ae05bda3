/*
 * A function object taking a Long and a String that does nothing when invoked.
 */
package app.post.ui

class IgnoredArgsLambda : Function2<Long, String, Unit> {
    override fun invoke(id: Long, ignored: String) {}
}
