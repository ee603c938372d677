/*
 * Re-encodes an image from a content Uri as JPEG and wraps it as a multipart form part ready for
 * upload. Decoding and compression happen on the IO dispatcher, and the part is built after that
 * work has finished.
 */
package com.talrirel.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun Uri.compressAndPrepareImageForMultipartBody(context: Context, fileName: String): MultipartBody.Part {
    val compressedImageRequestBody = withContext(Dispatchers.IO) {
        val inputStream = context.contentResolver.openInputStream(this@compressAndPrepareImageForMultipartBody)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()

        val baos = ByteArrayOutputStream()
        // The image is always re-encoded as JPEG at quality 70, whatever its source format, and
        // JPEG keeps no transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        val imageBytes = baos.toByteArray()

        baos.close()

        imageBytes.toRequestBody("image/jpeg".toMediaType())
    }
    // The form field name is fixed, and fileName is sent unchanged even if its extension is not
    // .jpg.
    return MultipartBody.Part.createFormData("attached_file", fileName, compressedImageRequestBody)
}
