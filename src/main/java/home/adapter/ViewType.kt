/*
 * View type numbers reported and matched by the home adapter delegates; each must stay distinct.
 */
package home.adapter

enum class ViewType(val viewType: Int) {
    BUTTONS(1),
    LIST(2)
}
