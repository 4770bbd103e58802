/*
 * Downloads a URL's body into memory and shrinks bitmaps so that neither side exceeds a bound
 * while keeping their proportions. decodeScaledBitmap decodes bytes and passes the result to
 * scaleBitmap, while downloadBytes blocks the calling thread until the whole body is read.
 */
package app.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

object ImageUtils {

    fun downloadBytes(url: String): ByteArray? {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.setRequestProperty("Connection", "close")
        conn.readTimeout = 15 * 1000
        conn.connectTimeout = 15 * 1000
        conn.connect()

        // Any status other than 200, including other 2xx codes, yields null instead of bytes.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect()
            return null
        }

        return conn.inputStream.use { input -> ByteArrayOutputStream().use { output ->
            val buffer = ByteArray(1024 * 4)

            while (true) {
                val size = input.read(buffer)

                // read returns -1 at end of stream, so the loop copies 4 KiB chunks until then; a
                // zero-length read also ends it.
                if (size <= 0) break

                output.write(buffer, 0, size)
            }

            output.toByteArray()
        } }
    }

    fun scaleBitmap(image: Bitmap, size: Int): Bitmap {
        // An image already within bounds is returned as the same instance, not a new bitmap.
        if (image.width <= size && image.height <= size) {
            return image
        }

        val width: Int
        val height: Int

        // The longer side becomes size and the other keeps the image's proportions, at least one
        // pixel. Square images take the else branch.
        if (image.width > image.height) {
            width = size
            // Example: 4000x3000 with size 1000 gives 1000x750; integer division truncates, so
            // 1000x1 with size 100 gives 100x0, which maxOf raises to 1.
            height = maxOf(1, image.height * size / image.width)
        } else {
            width = maxOf(1, image.width * size / image.height)
            height = size
        }

        val newImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newImage)
        // A null source rect stretches the whole bitmap into the destination, and the result is
        // always ARGB_8888 whatever the input's config.
        canvas.drawBitmap(image, null, Rect(0, 0, canvas.width, canvas.height), null)
        return newImage
    }

    // Null when the data is not an image that can be decoded.
    fun decodeScaledBitmap(imageData: ByteArray, size: Int): Bitmap? {
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.size)?.let { scaleBitmap(it, size) }
    }

}
