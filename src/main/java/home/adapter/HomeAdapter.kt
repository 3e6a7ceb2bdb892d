/*
 * Home screen adapter that shows one row per HomeSection. It delegates every RecyclerView call to
 * a DelegatesManager holding the button and list delegates. It keeps a reference to the list
 * delegate, so playback changes (current item id and progress) can be forwarded to the nested item
 * adapters.
 */
package home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection

class HomeAdapter(
    private val items: List<HomeSection>,
    private val onItemClicked: (Boolean, ChannelItem, HomeSection) -> Unit,
    private var currentItemId: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegatesManager = DelegatesManager()

    /**
     * Kept as a field because setCurrentItemId and updateProgress must reach it. The id given here
     * only seeds the delegate, which then owns the current id.
     */
    private var listDelegate: ListAdapterDelegate? = ListAdapterDelegate(onItemClicked, currentItemId)

    fun setCurrentItemId(s: String?) {
        listDelegate?.setCurrentItemId(s)
    }

    fun updateProgress(progress: Long, max: Long) {
        listDelegate?.updateProgress(progress, max)
    }

    /**
     * This runs after the property initializers above it, so listDelegate is already set here.
     * Button is added first, but the two delegates claim disjoint types, so the order does not
     * change which one matches.
     */
    init {
        delegatesManager.addDelegate(ButtonAdapterDelegate(onItemClicked))
        listDelegate?.let { delegatesManager.addDelegate(it) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }
}
