/*
 * Shows one row per tracker name and turns a tap into an event on the default EventBus carrying
 * the program and that tracker's id.
 */
package com.cylarix.cylarix.view3.tracking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity

import org.greenrobot.eventbus.EventBus

/**
 * The fitness trackers of a program in the multi-fitness sheet. Picking one hands over to its
 * fitness entry (BottomNavActivity.OpenFitnessFromMulti).
 */
class MultiFitnessAdapter : RecyclerView.Adapter<MultiFitnessAdapter.ViewHolder>() {

    private val trackers: ArrayList<TrackerStub> = arrayListOf()
    private var program: StubProgram? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTrackerName: TextView = view.findViewById(R.id.txtTrackerName)
    }

    /**
     * Replaces the list rather than adding to it, and redraws every row. The program is kept for
     * the tap events.
     */
    fun addData(trackerStubs: ArrayList<TrackerStub>, program: StubProgram) {
        trackers.clear()
        trackers.addAll(trackerStubs)
        this.program = program
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view3_row_multi_fitness, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tracker = trackers[position]
        holder.txtTrackerName.text = tracker.trackerName
        holder.itemView.setOnClickListener {
            // A tap does nothing until addData has set a program.
            program?.let { EventBus.getDefault().post(BottomNavActivity.OpenFitnessFromMulti(it, tracker.trackerId)) }
        }
    }

    override fun getItemCount(): Int = trackers.size
}
