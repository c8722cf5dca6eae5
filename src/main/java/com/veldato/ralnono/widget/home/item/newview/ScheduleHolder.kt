/*
 * Wraps a ScheduleView so the adapter can reach it typed.
 */
package com.veldato.ralnono.widget.home.item.newview

import androidx.recyclerview.widget.RecyclerView

class ScheduleHolder(val view: ScheduleView) : RecyclerView.ViewHolder(view)
