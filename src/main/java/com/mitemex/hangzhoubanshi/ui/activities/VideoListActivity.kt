/*
 * Lets the user pick a video from the device's shared media store and returns that video's file
 * path to the calling activity. onCreate loads the video rows through getVideo into MMM objects,
 * hands the list to VideoListAdapter and registers this activity as the adapter's click listener.
 * A click on a row view with id popup_item_sheet reads the MMM from the view's tag, puts its url
 * in the "video" extra with RESULT_OK and finishes. The back button finishes without setting a
 * result.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MMM
import com.mitemex.hangzhoubanshi.ui.adapters.VideoListAdapter

class VideoListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: VideoListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_vedio_list)
        // The query runs synchronously inside onCreate, before any view is bound, so the list is
        // complete when the adapter is built.
        val videoList = getVideo()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.videoList).layoutManager = LinearLayoutManager(this)
        adapter = VideoListAdapter(this, R.layout.popup_item_sheet, videoList)
        // This registration is how row clicks reach onClick below.
        adapter.onClickListener(this)
        findViewById<RecyclerView>(R.id.videoList).adapter = adapter

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.popup_item_sheet -> {
                // The row view's tag must hold the MMM for its row; any other tag type throws
                // ClassCastException here.
                val mediaFile = v.tag as MMM
                val intent = Intent().apply {
                    putExtra("video", mediaFile.url)
                }
                // The caller receives the path from the DATA column under the key "video"; leaving
                // through the back button keeps the default RESULT_CANCELED with no data.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Reads every row of the external video collection, with all columns, no filter and the
     * provider's default order. It maps each row into an MMM whose name comes from TITLE and url
     * from DATA, with size and duration also set. The !! throws NullPointerException if the
     * resolver returns null, and getColumnIndexOrThrow throws IllegalArgumentException if a column
     * is absent. An empty collection yields an empty list.
     */
    fun getVideo(): ArrayList<MMM> {
        val videoList: ArrayList<MMM> = ArrayList()
        val cursor: Cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,       //视频URI
            null,       //视频属性
            null,       //查询条件
            null,       //查询参数
            null        //排序方式
        )!!
        // A fresh cursor sits before the first row, so this loop visits each row once and ends
        // when moveToNext returns false.
        while (cursor.moveToNext()) {

            /**
             * 分别获取视频的ID、名称、专辑、歌手、大小、文件类型、路径、时间长度
             */
            val id: Int = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
            val title: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
            val album: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM))
            val artist: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST))
            val displayName: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
            val mimeType: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
            val path: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
            val duration: Long = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
            val size: Long = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))

            //创建一个Video对象
            val video = MMM().apply {
                name = title
                this.size = size
                url = path
                this.duration = duration
            }
            //将Video对象添加到List
            videoList.add(video)
        }
        cursor.close()
        return videoList
    }
}
