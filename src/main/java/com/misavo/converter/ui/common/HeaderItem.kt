/*
 * Header row whose stable id comes from its text, so equal headers share an id.
 */
package com.misavo.converter.ui.common

class HeaderItem(val header: String) : ListItem, StableIdItem {

  override val idLong: Long by lazy { StringIdRegistry.getId(header) }
}
