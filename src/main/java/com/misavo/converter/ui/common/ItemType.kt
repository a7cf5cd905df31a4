/*
 * Pairs a view type number with the factory that builds its holder.
 */
package com.misavo.converter.ui.common

data class ItemType(val viewType: Int, val viewHolderFactory: ViewHolderFactory)
