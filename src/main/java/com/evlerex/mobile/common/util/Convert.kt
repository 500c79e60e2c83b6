/*
 * Wraps one shared Gson instance for parsing and serializing JSON, and turns files and bitmaps
 * into Base64 strings with a WebP data-URI prefix. bitMapToBase64 writes a bitmap as WebP into a
 * temp file and passes that file to fileToBase64. compressBitMap rescales a bitmap to given pixel
 * dimensions. The Gson is built lazily, the first time any JSON method runs.
 */
package com.evlerex.mobile.common.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.lang.reflect.Type

/**
 * gson封装类
 */
object Convert {

    /**
     * 单例模式创建gson实例对象
     */
    private object GsonHolder {
        /**
         * The nested object is initialized on first access, so Gson is constructed once and every
         * call after that reuses it.
         */
        val gson = Gson()
    }

    /**
     * 获取单例gson对象实例
     */
    private fun create(): Gson {
        return GsonHolder.gson
    }

    @Throws(JsonIOException::class, JsonSyntaxException::class)
    fun <T : Any> fromJson(json: String, type: Class<T>): T =
            create().fromJson(json, type)

    /**
     * Takes a Type rather than a Class, so generic targets such as a list of a model class keep
     * their type argument.
     */
    fun <T : Any> fromJson(json: String, type: Type): T =
            create().fromJson(json, type)


    @Throws(JsonIOException::class, JsonSyntaxException::class)
    fun <T : Any> fromJson(reader: JsonReader, typeOfT: Type): T =
            create().fromJson(reader, typeOfT)


    @Throws(JsonSyntaxException::class, JsonIOException::class)
    fun <T : Any> fromJson(json: Reader, classOfT: Class<T>): T =
            create().fromJson(json, classOfT)


    @Throws(JsonIOException::class, JsonSyntaxException::class)
    fun <T : Any> fromJson(json: Reader, typeOfT: Type): T =
            create().fromJson(json, typeOfT)


    /** 将参数对象转换成json字符串 */
    fun toJson(src: Any): String = create().toJson(src)

    /**
     * Passing typeOfSrc keeps generic parameters that src's runtime class alone would lose.
     */
    fun toJson(src: Any, typeOfSrc: Type): String = create().toJson(src, typeOfSrc)


    /**
     * 将File转成Base64
     */
    fun fileToBase64(file: File): String? {
        val base64 = null
        var `in`: InputStream? = null
        try {
            `in` = FileInputStream(file)
            // The buffer is sized from available(), and only the count that this single read
            // returned is encoded.
            val bytes = ByteArray(`in`!!.available())
            var length = `in`.read(bytes)
            // Base64.DEFAULT wraps the output into lines; each 3 input bytes become 4 characters,
            // e.g. 300 bytes give 400 characters plus line breaks.
            return "data:image/webp;base64," + Base64.encodeToString(bytes, 0, length, Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The finally block closes the stream after both the successful return and the caught
            // exceptions.
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        // Reached only after one of the exceptions above was caught and printed.
        return "data:image/webp;base64," + base64

    }


    /***
     *
     * 将bitmap压缩成base64字符串
     * @param quality 0-1
     */
    fun bitMapToBase64(bitmap: Bitmap, quality: Double): String? {
        // Creates a file in the default temp directory whose name starts with "temp" and ends with
        // ".webp".
        val destFile = File.createTempFile("temp", ".webp")
        var bos: BufferedOutputStream
        bos = BufferedOutputStream(FileOutputStream(destFile.canonicalPath), 8192)
        // Quality is scaled to Bitmap's 0–100 range and truncated, e.g. 0.8 gives 80 and 0.555
        // gives 55.
        if (bitmap.compress(Bitmap.CompressFormat.WEBP, (100 * quality).toInt(), bos)) {
            bos.flush()
            bos.close()
            Log.w("msg", "WebP格式保存成功")
            Log.w("dir", destFile.absolutePath)
        }

        // The temp file is read back whether or not compress reported success.
        return fileToBase64(destFile)
    }

    fun compressBitMap(bitmap: Bitmap, height: Int, width: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height

        val matrix = Matrix()
        // Scale factors are target over source, e.g. a width of 200 from an 800-pixel bitmap gives
        // 0.25.
        val scaleWidht = width.toFloat() / w
        val scaleHeight = height.toFloat() / h
        matrix.postScale(scaleWidht, scaleHeight)

        // With the scale matrix, the output is about width by height pixels; the false flag turns
        // off bilinear filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false)
    }


}
