/*
 * Picker adapter callbacks: preview an item, or selection limit reached.
 */
package media.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

interface MediaPickerListener {
    fun onPreview(view: View, item: MediaModel)

    fun onMaxReached()
}
