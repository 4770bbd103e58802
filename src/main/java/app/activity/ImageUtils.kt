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

        // A status other than 200 yields null; connection failures still throw.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) return null

        return ByteArrayOutputStream().use { output ->
            val buffer = ByteArray(1024 * 4)

            while (true) {
                val size = conn.inputStream.read(buffer)

                // read returns -1 at end of stream; the buffer is never empty, so 0 does not
                // occur.
                if (size <= 0) break

                output.write(buffer, 0, size)
            }

            output.toByteArray()
        }
    }

    fun scaleBitmap(image: Bitmap, size: Int): Bitmap {
        // Images within size on both sides come back as the same object, not a copy.
        if (image.width <= size && image.height <= size) {
            return image
        }

        val width: Int
        val height: Int

        // The longer side becomes size; the integer divisor is at least 1 because that side
        // exceeds size. Square images take the else branch.
        if (image.width > image.height) {
            width = size
            height = image.height / (image.width / size)
        } else {
            width = image.width / (image.height / size)
            height = size
        }

        val newImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newImage)
        canvas.drawBitmap(image, null, Rect(0, 0, canvas.width, canvas.height), null)
        return newImage
    }

    fun decodeScaledBitmap(imageData: ByteArray, size: Int): Bitmap {
        return scaleBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.size), size)
    }

}
