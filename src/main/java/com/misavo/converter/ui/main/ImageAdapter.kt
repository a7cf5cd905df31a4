/*
 * Lists picked image Uris. Each row shows a file name and a Picasso thumbnail with a gif
 * placeholder, and its delete button is wired through ClickableAdapter's setOnItemClick.
 */
package com.misavo.converter.ui.main

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.misavo.base.adapter.ClickableAdapter
import com.misavo.base.permission.FileNames
import com.misavo.converter.util.inflate
import kotlinx.android.extensions.LayoutContainer
import vn.com.wes.converter.R

class ImageAdapter : ClickableAdapter<Uri, ImageAdapter.ImageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(parent.inflate(R.layout.item_image))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // The !! throws NullPointerException if getItem returns null for this position.
        val item = getItem(position)!!
        holder.bindImage(item)
        val btnContainer = holder.itemView.findViewById<ImageView>(R.id.btnDeleteItemImage)

        // Registers the delete button with the position and Uri seen at this bind.
        setOnItemClick(btnContainer, position, item)
    }

    class ImageViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindImage(item: Uri) {
            val txtName = containerView.findViewById<TextView>(R.id.txtTenfileimage)
            txtName.text = FileNames.getName(item)
            // Shows the placeholder drawable until Picasso has loaded the Uri into imvItem.
            Picasso.get()
                    .load(item)
                    .placeholder(R.drawable.gif)
                    .into(containerView.findViewById<ImageView>(R.id.imvItem))
        }
    }
}
