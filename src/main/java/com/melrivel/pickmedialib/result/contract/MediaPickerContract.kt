package com.melrivel.pickmedialib.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melrivel.pickmedialib.MediaPickerActivity
import com.melrivel.pickmedialib.model.MediaItem
import com.melrivel.pickmedialib.model.MediaPickerResult
import com.melrivel.pickmedialib.param.MediaPickerParameter

class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {

    private var requestCode = 0

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        requestCode = input.requestCode
        return Intent(context, MediaPickerActivity::class.java).putExtra(MediaPickerActivity.EXTRA_PARAMETER, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val items = if (resultCode == Activity.RESULT_OK) {
            intent?.getParcelableArrayListExtra<MediaItem>(MediaPickerActivity.EXTRA_ITEMS)
        } else null
        return MediaPickerResult(requestCode, items ?: emptyList())
    }
}
