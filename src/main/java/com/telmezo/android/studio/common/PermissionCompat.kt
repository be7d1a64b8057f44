package com.telmezo.android.studio.common

import android.Manifest
import android.os.Build

/**
 * Runtime permissions whose name depends on the Android version: from Android 13 reading shared
 * audio and images takes READ_MEDIA_AUDIO / READ_MEDIA_IMAGES, before that READ_EXTERNAL_STORAGE.
 */
class PermissionCompat {

    companion object {

        fun readAudioFromExternalStorage(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_AUDIO
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        }

        fun readImageFromExternalStorage(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        }
    }
}
