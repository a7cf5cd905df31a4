/*
 * Marker for rows; ItemAdapter keys layouts by the implementing classes.
 */
package com.misavo.converter.ui.common

interface ListItem
