/*
 * Binding adapters that let layout XML attributes named image and adapter load a picture from a
 * URL into an ImageView and attach an adapter to a RecyclerView.
 */
package com.lanledor.mod.util

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanledor.mod.R

@BindingAdapter("image")
fun loadImage(image: ImageView, url: String) {
    // Glide shows the placeholder until the URL loads, then scales the image to fit within the
    // view.
    Glide.with(image)
        .load(url)
        .placeholder(R.mipmap.ic_loadding)
        .fitCenter()
        .into(image)
}

@BindingAdapter("adapter")
fun bindAdapter(view: RecyclerView?, baseAdapter: RecyclerView.Adapter<*>) {
    // The safe call makes a null view a no-op.
    view?.adapter = baseAdapter
}
