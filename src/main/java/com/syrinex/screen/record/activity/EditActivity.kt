/*
 * Trims a video between two times typed in seconds and writes the piece as a new MP4 without
 * re-encoding. init fills the fields from the MediaModel extra, with start 0 and end at the whole
 * duration. save validates the numbers, converts them to microseconds and runs cut, which copies
 * samples from a MediaExtractor straight into a MediaMuxer. Success sets RESULT_OK and closes the
 * page; failure deletes the partial file and shows an error tip.
 */
package com.syrinex.screen.record.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.doris.media.picker.model.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.syrinex.screen.record.App
import com.syrinex.screen.record.R
import com.syrinex.screen.record.base.BaseActivity
import com.syrinex.screen.record.utils.FileUtils
import java.io.File
import java.nio.ByteBuffer

/**
 * 视频剪辑：按输入的开始、结束时间（秒）截取视频，另存到视频目录（不重新编码）
 */
class EditActivity : BaseActivity() {
    private lateinit var model: MediaModel

    companion object {
        private const val EXTRA_MODEL = "model"

        fun start(context: Context, model: MediaModel) {
            context.startActivity(returnIntent(context, model))
        }

        /**
         * Builds the intent on its own so a caller can launch it for a result; start just launches
         * it.
         */
        fun returnIntent(context: Context, model: MediaModel): Intent =
            Intent(context, EditActivity::class.java).putExtra(EXTRA_MODEL, model)
    }

    override fun getLayoutId() = R.layout.activity_edit

    override fun init() {
        model = intent.getSerializableExtra(EXTRA_MODEL) as MediaModel
        findViewById<QMUITopBarLayout>(R.id.edit_top_bar).apply {
            setTitle("视频剪辑")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tv_edit_info).text = "${model.name}  时长：${model.durationTransform}"
        findViewById<EditText>(R.id.et_start).setText("0")
        // The end field starts at the whole seconds of the duration: 95,800 ms shows 95.
        findViewById<EditText>(R.id.et_end).setText((model.duration / 1000).toString())
        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }
    }

    private fun save() {
        // Input that is not a number counts as 0.0, so an empty or garbled end field fails the
        // end-after-start check below.
        val startSec = findViewById<EditText>(R.id.et_start).text.toString().toDoubleOrNull() ?: 0.0
        val endSec = findViewById<EditText>(R.id.et_end).text.toString().toDoubleOrNull() ?: 0.0
        val topBar = findViewById<QMUITopBarLayout>(R.id.edit_top_bar)
        if (endSec <= startSec) {
            showErrorTip(topBar, "结束时间需大于开始时间")
            return
        }
        // The file name is timestamped, ends in _edit.mp4 and sits in the app's video folder.
        val output = App.getInstance().videoPath + "/" + FileUtils.getTimestampName() + "_edit.mp4"
        try {
            // Seconds become microseconds: 2.5 s is 2,500,000 µs.
            cut(model.path, output, (startSec * 1000000).toLong(), (endSec * 1000000).toLong())
        } catch (e: Exception) {
            // Any exception during the cut removes the half-written file before the tip is shown.
            File(output).delete()
            showErrorTip(topBar, "剪辑失败")
            return
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 把 [startUs, endUs) 之间的样本原样复制到新文件
     */
    private fun cut(input: String, output: String, startUs: Long, endUs: Long) {
        // Both objects are released in finally whatever happens. Constructing the MediaMuxer
        // already opens the output file, which is why save deletes it on failure.
        val extractor = MediaExtractor()
        val muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            extractor.setDataSource(input)
            // Maps each selected extractor track index to the muxer track index that addTrack
            // returns.
            val tracks = HashMap<Int, Int>()
            var bufferSize = 1024 * 1024
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                // Tracks without a MIME type are skipped, and so are tracks that are neither video
                // nor audio. Only selected tracks ever reach the copy loop.
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    extractor.selectTrack(i)
                    tracks[i] = muxer.addTrack(format)
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The read buffer must hold the largest sample, so its size is 1 MiB or
                        // the largest declared max input size, whichever is bigger.
                        bufferSize = maxOf(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                    }
                }
            }
            // All tracks must be added before start, which is why the muxer starts only after the
            // loop.
            muxer.start()
            // Seeking lands on the sync sample at or before startUs, so the copy begins on a
            // keyframe a player can decode.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            while (true) {
                info.size = extractor.readSampleData(buffer, 0)
                // A negative size means no samples are left. Otherwise the copy stops at the first
                // sample of any track timed at or after endUs.
                if (info.size < 0 || extractor.sampleTime >= endUs) break
                info.offset = 0
                // Times shift so the cut begins at zero. Samples before startUs are clamped to 0;
                // for example, a keyframe at 2,000,000 µs with a start of 2,500,000 µs.
                info.presentationTimeUs = maxOf(0, extractor.sampleTime - startUs)
                // Sync and other flags are copied so keyframes stay marked in the output.
                info.flags = extractor.sampleFlags
                // getValue always finds the index, because only tracks put in the map were
                // selected.
                muxer.writeSampleData(tracks.getValue(extractor.sampleTrackIndex), buffer, info)
                extractor.advance()
            }
            muxer.stop()
        } finally {
            muxer.release()
            extractor.release()
        }
    }
}
