package com.mitemex.hangzhoubanshi.tool.helper

import android.graphics.Bitmap

/**
 * Blurs a bitmap with three passes of a box blur (close to a Gaussian blur of the radius).
 */
object FastBlur {

    /**
     * @param radius blur radius in pixels; below 1 gives null
     * @param canReuseInBitmap true to blur sentBitmap itself (when it is mutable), else a copy
     */
    @JvmStatic
    fun doBlur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap? {
        if (radius < 1) return null
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) sentBitmap
        else sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true) ?: return null
        val w = bitmap.width
        val h = bitmap.height
        if (w == 0 || h == 0) return bitmap
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        repeat(3) {
            boxBlur(pix, tmp, w, h, radius, true)
            boxBlur(tmp, pix, w, h, radius, false)
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * One box pass along rows (horizontal) or columns, with a running sum per channel; pixels past
     * the edge repeat the edge pixel.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val step = if (horizontal) 1 else w
        val div = 2 * r + 1
        for (line in 0 until lines) {
            val start = if (horizontal) line * w else line
            var sa = 0
            var sr = 0
            var sg = 0
            var sb = 0
            for (i in -r..r) {
                val p = src[start + i.coerceIn(0, len - 1) * step]
                sa += p ushr 24
                sr += (p shr 16) and 0xff
                sg += (p shr 8) and 0xff
                sb += p and 0xff
            }
            for (i in 0 until len) {
                dst[start + i * step] = ((sa / div) shl 24) or ((sr / div) shl 16) or ((sg / div) shl 8) or (sb / div)
                val out = src[start + (i - r).coerceIn(0, len - 1) * step]
                val inp = src[start + (i + r + 1).coerceIn(0, len - 1) * step]
                sa += (inp ushr 24) - (out ushr 24)
                sr += ((inp shr 16) and 0xff) - ((out shr 16) and 0xff)
                sg += ((inp shr 8) and 0xff) - ((out shr 8) and 0xff)
                sb += (inp and 0xff) - (out and 0xff)
            }
        }
    }
}
