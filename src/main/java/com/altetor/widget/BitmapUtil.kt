/*
 * Converts one NV21 camera frame into an ARGB_8888 bitmap. Each pixel's YUV values become RGB
 * through fixed coefficients, with every channel clamped to 0..255, and the pixels form a source
 * bitmap. One Matrix then applies the rotation and, for a front camera, a horizontal mirror in a
 * single copy.
 */
package com.altetor.widget

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * 相机预览帧（NV21）转换为图片。
 */
object BitmapUtil {
    /**
     * 把 NV21 帧转成 ARGB 图片，按 rotation 度旋转；frontCamera 时左右镜像（前置相机的画面是反的），
     * recycleSource 时释放旋转前的中间图片。
     */
    @JvmStatic
    fun parseYUVToBitmap(nv21: ByteArray, width: Int, height: Int, rotation: Int, frontCamera: Boolean, recycleSource: Boolean): Bitmap {
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val luma = (nv21[y * width + x].toInt() and 0xFF).toFloat()
                // NV21 holds width*height luma bytes, followed by V,U pairs that each cover a 2x2
                // block. For width 4, height 2 and pixel (3,1), uvIndex = 8 + 0*4 + 1*2 = 10, so V
                // is byte 10 and U is byte 11.
                val uvIndex = width * height + (y / 2) * width + (x / 2) * 2
                val v = (nv21[uvIndex].toInt() and 0xFF) - 128f
                val u = (nv21[uvIndex + 1].toInt() and 0xFF) - 128f
                val r = (luma + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (luma - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (luma + 1.772f * u).toInt().coerceIn(0, 255)
                pixels[y * width + x] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        val source = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        if (frontCamera) matrix.postScale(-1f, 1f)
        val result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
        // When the matrix leaves the image unchanged, createBitmap can return source itself, and
        // recycling it then would break the returned bitmap.
        if (recycleSource && result != source) source.recycle()
        return result
    }
}
