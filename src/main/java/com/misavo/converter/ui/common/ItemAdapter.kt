/*
 * Generic RecyclerView adapter that picks each row's layout and holder by the item's exact class.
 * The Builder collects class-to-ItemType entries, and the adapter also indexes them by view type.
 * getItemViewType maps a class to a number, and onCreateViewHolder maps that number back to a
 * factory. Stable ids come from StableIdItem.
 */
package com.misavo.converter.ui.common

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.misavo.converter.util.checkMainThread

class ItemAdapter(
  private val mapModelClassItemType: Map<Class<out ListItem>, ItemType>
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

  /**
   * The block runs in init, so it registers types through types before build is called.
   */
  class Builder(block: Builder.() -> Unit) {
    private val itemTypes = mutableMapOf<Class<out ListItem>, ItemType>()

    init {
      block()
    }

    fun build(): ItemAdapter {
      // toMap copies the map, so entries added to types after build do not reach the adapter.
      return ItemAdapter(itemTypes.toMap())
    }

    /**
     * Exposes the live map so the builder block can register entries.
     */
    val types: MutableMap<Class<out ListItem>, ItemType> get() {
      return itemTypes
    }
  }

  private val items = mutableListOf<ListItem>()
  private var inflater: LayoutInflater? = null
  private val factoriesByType: SparseArray<ItemType> = SparseArray()

  init {
    setHasStableIds(true)
    // If two classes share a viewType, the one iterated later takes this slot.
    for ((_, value) in mapModelClassItemType) {
      factoriesByType.put(value.viewType, value)
    }
  }

  fun setItems(items: List<ListItem>, diffResult: DiffUtil.DiffResult? = null) {
    checkMainThread("setData")
    this.items.clear()
    this.items.addAll(items)
    // The diff result must describe the change from the old list to these items, or the dispatched
    // notifications will not match the contents.
    if (diffResult != null) {
      diffResult.dispatchUpdatesTo(this@ItemAdapter)
    } else {
      notifyDataSetChanged()
    }
  }

  fun getItem(position: Int) = items[position]

  override fun getItemCount(): Int {
    return items.size
  }

  override fun getItemViewType(position: Int): Int {
    val item = items[position]
    // Lookup is by exact class, so an unregistered subclass throws IllegalStateException.
    val itemType = mapModelClassItemType[item.javaClass]
      ?: error("Unknown item view type for ${item.javaClass}")
    return itemType.viewType
  }

  override fun getItemId(position: Int): Long {
    val item = items[position] as? StableIdItem
    // Items that are not StableIdItem fall back to RecyclerView's default, NO_ID.
    return item?.idLong ?: super.getItemId(position)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BaseViewHolder<*> {
    val layoutInflater =
      inflater ?: LayoutInflater.from(parent.context).also { inflater = it }

    val factoryHolder = requireNotNull(factoriesByType[viewType]) { "Unknown view type $viewType" }

    val view = layoutInflater
      .inflate(factoryHolder.viewHolderFactory.layoutRes, parent, false)
    return factoryHolder.viewHolderFactory.createViewHolder(view)
  }

  override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
    // Relies on the factory registered for the item's class creating a holder that accepts that
    // class.
    @Suppress("UNCHECKED_CAST")
    (holder as BaseViewHolder<ListItem>).bind(items[position], position)
  }

  override fun onViewAttachedToWindow(holder: BaseViewHolder<*>) {
    super.onViewAttachedToWindow(holder)
    holder.onAttached()
  }

  override fun onViewDetachedFromWindow(holder: BaseViewHolder<*>) {
    super.onViewDetachedFromWindow(holder)
    holder.onDetached()
  }

  fun moveItem(fromPosition: Int, toPosition: Int) {
    // removeAt shifts the later items first. For example, moving 0 to 2 in [A,B,C] gives [B,C] and
    // then [B,C,A].
    items.add(toPosition, items.removeAt(fromPosition))
    notifyItemMoved(fromPosition, toPosition)
  }
}
