/*
 * Top-level Kotlin helpers, visible to Java as MediaStoreUtils, that list media files from folders
 * and keep the system video table in step when a file is deleted or renamed. Listing walks the
 * disk on a new thread and posts to the main looper, so callers get the list asynchronously.
 */
@file:JvmName("MediaStoreUtils")

package media.store

import android.content.ContentValues
import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.doris.media.picker.model.MediaModel
import java.io.File

/**
 * Names are lowercased before matching, so "CLIP.MP4" matches ".mp4".
 */
private val VIDEO_SUFFIXES = listOf(".mp4", ".3gp", ".mkv", ".webm", ".mov")
private val IMAGE_SUFFIXES = listOf(".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp")

/**
 * 读取目录中的视频（在后台线程读取，回调在主线程）
 */
fun loadVideos(context: Context, path: String, callback: (MutableList<MediaModel>) -> Unit) {
    // Type 2 selects the video suffixes and the duration read.
    loadMedia(listOf(File(path)), 2, callback)
}

/**
 * 读取各目录（含子目录）中的媒体文件，type 1 图片 / 2 视频，按修改时间倒序
 */
fun loadMedia(dirs: List<File>, type: Int, callback: (MutableList<MediaModel>) -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    Thread {
        val suffixes = if (type == 2) VIDEO_SUFFIXES else IMAGE_SUFFIXES
        // walkTopDown includes every nested folder; directories themselves are dropped.
        val files = dirs.flatMap { dir -> dir.walkTopDown().filter { it.isFile }.toList() }
            .filter { file -> suffixes.any { file.name.lowercase().endsWith(it) } }
            .sortedByDescending { it.lastModified() }
        // Only videos pay for a metadata read; images get duration 0.
        val list = files.map { MediaModel(it.absolutePath, it.name, type, it.length(), if (type == 2) duration(it) else 0) }
        handler.post { callback(list.toMutableList()) }
    }.start()
}

private fun duration(file: File): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(file.absolutePath)
        // A missing or non-numeric duration tag gives 0, as does a file the retriever cannot open.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
    } catch (e: RuntimeException) {
        0
    } finally {
        retriever.release()
    }
}

/**
 * 删除文件及其媒体库记录（媒体库中没有、或不属于本应用的记录不处理）
 */
fun deleteMedia(context: Context, path: String) {
    // The file goes first; the media row is then matched by exact DATA path, so a row stored under
    // another spelling of the path stays.
    File(path).delete()
    try {
        context.contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.DATA + "=?", arrayOf(path)
        )
    } catch (e: SecurityException) {
        // the file is gone; the media scanner drops its entry
    }
}

/**
 * 文件改名后，媒体库记录随之指向新路径
 */
fun renameMedia(context: Context, oldPath: String, newPath: String) {
    val values = ContentValues()
    values.put(MediaStore.Video.Media.DATA, newPath)
    values.put(MediaStore.Video.Media.DISPLAY_NAME, File(newPath).name)
    // Only rows whose DATA equals oldPath change; none match if the file was never indexed.
    context.contentResolver.update(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
        MediaStore.Video.Media.DATA + "=?", arrayOf(oldPath)
    )
}
