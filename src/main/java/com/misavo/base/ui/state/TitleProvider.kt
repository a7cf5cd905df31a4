/*
 * Exposes a page's title string, e.g. "Setting Convert Gif".
 */
package com.misavo.base.ui.state

interface TitleProvider {
    val title: String
}
