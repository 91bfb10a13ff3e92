/*
 * Image and asset helpers: saveBitmap writes a bitmap as a JPEG into app-private storage and
 * returns its file Uri, getCities and getQuestions parse bundled JSON assets into bean lists
 * through App.gson, and createWaterMaskBitmap draws a watermark over a copy of a bitmap.
 * App.appContext and App.gson are the shared state these methods depend on.
 */
package com.ixvoro.app.oil.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.bean.CitiesBean
import com.ixvoro.app.oil.bean.QuestionBean
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import kotlin.random.Random

object FileUtils {
    /**
     * Writes the bitmap as a quality-100 JPEG into the app-private "best" directory, which getDir
     * creates if it is missing. An IOException is printed and gives null.
     */
    fun saveBitmap(bmp: Bitmap): Uri? {
        var file: File? = null
        try {
            val fileName = System.currentTimeMillis()
            val imagesDir = App.appContext.getDir("best", Context.MODE_PRIVATE) //获取文件夹
            // The file name starts with "oil-" and the current epoch milliseconds from fileName.
            file = File(imagesDir, "oil-" + fileName + "-" + Random(10))
            val stream: OutputStream = FileOutputStream(file)
            // use closes the stream even when compress or flush throws.
            stream.use {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // This is reached only after the try block succeeded, so file has been assigned.
        return Uri.fromFile(file)
    }

    /**
     * Inside apply, this is the asset name, and the return leaves getCities itself. The anonymous
     * TypeToken keeps the generic element type for Gson. An IOException from assets.open is not
     * caught here and reaches the caller. The reader is closed by use.
     */
    fun getCities(context: Context): MutableList<CitiesBean> {
        "cities.json".apply {
            val assetManager = context.assets
            val type = object : TypeToken<List<CitiesBean>>() {}.type
            return BufferedReader(InputStreamReader(assetManager.open(this))).use { App.gson.fromJson(it, type) }
        }
    }

    /**
     * Reads question.json from assets the same way getCities reads cities.json.
     */
    fun getQuestions(context: Context): MutableList<QuestionBean> {
        "question.json".apply {
            val assetManager = context.assets
            val type = object : TypeToken<List<QuestionBean>>() {}.type
            return BufferedReader(InputStreamReader(assetManager.open(this))).use { App.gson.fromJson(it, type) }
        }
    }

    /**
     * 将水印和图片合成
     */
    fun createWaterMaskBitmap(src: Bitmap?, watermark: Bitmap, paddingLeft: Int, paddingTop: Int): Bitmap? {
        // A null source gives null rather than an empty bitmap.
        if (src == null) {
            return null
        }
        val w = src.width
        val h = src.height
        // 创建一个新的和SRC长度宽度一样的位图
        // 背景图
        val newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val cv = Canvas(newb)
        // 画入背景图
        cv.drawBitmap(src, 0f, 0f, null)
        // 在 paddingLeft，paddingTop 坐标开始画入水印
        cv.drawBitmap(watermark, paddingLeft.toFloat(), paddingTop.toFloat(), null)
        // 保存
        cv.save()
        // 恢复
        cv.restore()
        return newb
    }
}
