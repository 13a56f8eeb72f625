package com.melrivel.pickmedialib.param

import java.io.Serializable

/**
 * What the picker is asked for: the media type, how many items and the request code that the
 * result carries back.
 */
class MediaPickerParameter : Serializable {
    var requestCode = 0
    var maxCount = 1
    var minCount = 1
    var mediaType = 0
        private set

    fun pickVideo() {
        mediaType = 1
    }
}
