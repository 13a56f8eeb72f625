package com.melrivel.pickmedialib.model

/**
 * The picked items, in the order they were picked, and the request code of the request.
 */
class MediaPickerResult(val requestCode: Int, val mediaItems: List<MediaItem>) {

    val isPicked: Boolean
        get() = mediaItems.isNotEmpty()

    /**
     * The first picked item's path.
     */
    val path: String?
        get() = mediaItems.firstOrNull()?.path
}
