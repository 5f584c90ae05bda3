/*
 * When invoked, passes person.userId to onClick; every kind value takes this same path.
 */
package app.search

class ClickDispatchAction(val onClick: (Long) -> Unit, val person: PeopleRow, val kind: Int) :
    () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onClick(person.userId)
            else -> onClick(person.userId)
        }
    }
}
