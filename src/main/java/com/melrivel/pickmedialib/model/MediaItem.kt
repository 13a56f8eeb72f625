/*
 * Holds the metadata for one media file and passes it between Android components as a Parcelable.
 * writeToParcel writes ten fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, so the two must change together. Equality and hashing use only path, so two
 * items with the same path count as one in sets and maps.
 */
package com.melrivel.pickmedialib.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class MediaItem() : Parcelable {

    var path: String = ""
    var name: String = ""
    var width = 0
    var height = 0
    var size: Long = 0
    var sizeText = "0B"
    var duration: Long = 0
    var durationText = "00:00"
    var dateAdded: Long = 0
    var type = 0

    /**
     * Calling this() runs the init block first, so the current time and type 1 set there are then
     * replaced by the values read from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        width = parcel.readInt()
        height = parcel.readInt()
        size = parcel.readLong()
        // A null string read back becomes empty, not the field defaults 0B or 00:00.
        sizeText = parcel.readString() ?: ""
        duration = parcel.readLong()
        durationText = parcel.readString() ?: ""
        dateAdded = parcel.readLong()
        type = parcel.readInt()
    }

    init {
        val instance = Calendar.getInstance()
        dateAdded = instance.timeInMillis
        type = 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != MediaItem::class.java) return false

        other as MediaItem

        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(path)
            writeString(name)
            writeInt(width)
            writeInt(height)
            writeLong(size)
            writeString(sizeText)
            writeLong(duration)
            writeString(durationText)
            writeLong(dateAdded)
            writeInt(type)
        }
    }

    class MediaItemCreator : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(source: Parcel): MediaItem {
            return MediaItem(source)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR = MediaItemCreator()
    }
}
