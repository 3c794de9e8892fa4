package com.nortatec.ahlelqanonplatform.utils.groupie

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one inflated row; items bind straight onto itemView.
 */
open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
