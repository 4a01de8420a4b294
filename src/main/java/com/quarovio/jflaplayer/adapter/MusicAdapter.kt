/*
 * Shows each MusicInfo as an item_music row with its title, singer and time, and turns a tap on a
 * row into playback in MainActivity. The row count is always musicList.size.
 */
package com.quarovio.jflaplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quarovio.jflaplayer.R
import com.quarovio.jflaplayer.activity.MainActivity
import com.quarovio.jflaplayer.model.MusicInfo

import kotlinx.android.synthetic.main.item_music.view.*

class MusicAdapter(private val musicList: ArrayList<MusicInfo>) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false))

    override fun getItemCount(): Int = musicList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = musicList[position]
        holder.itemView.item_music_tv_title.text = music.title
        holder.itemView.item_music_tv_singer.text = music.singer
        holder.itemView.item_music_tv_time.text = music.time
        // The listener captures music and position as they were at bind time, and a reused row
        // gets a new listener on its next bind. The context cast throws ClassCastException unless
        // the row sits inside MainActivity.
        holder.itemView.setOnClickListener {
            // 누른 곡을 재생하고, 사용자가 재생을 시작했으니 오디오 포커스를 요청한다
            val activity = holder.itemView.context as MainActivity
            activity.clickToPlay(music, position)
            activity.setAudioFocus()
        }
    }
}
