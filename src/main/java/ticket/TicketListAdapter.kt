package ticket

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import adapter.CraneNotificationHolder.CraneNotificationItem

/**
 * The rows of the ticket panel: one line per expiry date with the number of tickets that expire
 * then. A ticket without an expiry date shows its count alone.
 */
class TicketListAdapter(private val context: Context) : BaseAdapter() {
    private var tickets: List<CraneNotificationItem> = emptyList()

    fun setTickets(tickets: List<CraneNotificationItem>) {
        this.tickets = tickets
    }

    override fun getCount() = tickets.size

    override fun getItem(position: Int) = tickets[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context)
        val ticket = tickets[position]
        view.text = listOfNotNull(ticket.date, ticket.count.toString()).joinToString("  ")
        return view
    }
}
