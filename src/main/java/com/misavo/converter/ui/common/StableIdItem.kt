/*
 * Supplies the Long that ItemAdapter.getItemId reports for a row.
 */
package com.misavo.converter.ui.common

interface StableIdItem {
  val idLong: Long
}
