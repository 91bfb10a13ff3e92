/*
 * Sends WeChat SDK requests for payment, image sharing, webpage sharing and login. Each public
 * method first builds a new IWXAPI for Constant.WXAppId and stores it in the shared iwxapi field.
 * It then fills in one request object and hands it to sendReq. The two share methods attach a PNG
 * thumbnail made by bmpToByteArray and a transaction id made by buildTransaction. Because the
 * field is replaced on every call, the most recent caller's context is the one that stays held.
 */
package com.ixvoro.app.oil.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.WeixinPayBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.IOException

object WeixinUtils {

    /**
     * Every public method assigns this before reading it, so the lateinit field is never read
     * before it is set.
     */
    private lateinit var iwxapi: IWXAPI

    /**
     * Copies the order fields in bean into a PayReq, with packageValue fixed to "Sign=WXPay". The
     * request is sent from a newly started thread, so this method returns before sendReq runs.
     */
    fun weixinPay(context: Context, bean: WeixinPayBean) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        iwxapi.registerApp(Constant.WXAppId)
        val payRunnable = Runnable {
            val request = PayReq()
            request.appId = Constant.WXAppId
            request.partnerId = bean.partnerid
            request.prepayId = bean.prepayid
            request.packageValue = "Sign=WXPay"
            request.nonceStr = bean.noncestr
            request.timeStamp = bean.timestamp
            request.sign = bean.sign
            iwxapi.sendReq(request)
        }
        val thread = Thread(payRunnable)
        thread.start()
    }

    /**
     * MediaStore.Images.Media.getBitmap throws IOException when the uri cannot be opened or
     * decoded, and that exception reaches the caller.
     */
    @Throws(IOException::class)
    fun weixinShareImg(context: Context, uri: String) {
        val selectUri = Uri.parse(uri)
        val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, selectUri)
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        iwxapi.registerApp(Constant.WXAppId)
        val wxImageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImageObject
        // The thumbnail is forced to 100x100 whatever the aspect ratio, so a 400x200 image is
        // squashed. bmpToByteArray then recycles the thumbnail.
        val thumbBmp =
            Bitmap.createScaledBitmap(bitmap, 100, 100, true)
        bitmap.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        iwxapi.sendReq(req)
    }

    /**
     * A flag of 0 sends to a single chat (WXSceneSession). Any other value sends to Timeline.
     */
    fun weixinShareUrl(context: Context, flag: Int = 0) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        iwxapi.registerApp(Constant.WXAppId)
        val wxWebpageObject = WXWebpageObject()
        wxWebpageObject.webpageUrl = "http://url.cn/wunT0zfK"
        val msg = WXMediaMessage(wxWebpageObject)
        msg.title = "一起来省油"
        msg.description = "我发现一个省油神器, 真的很有效哦!"
        // The decoded logo is passed with needRecycle true, so it is freed right after being
        // compressed.
        val thumbBmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        iwxapi.sendReq(req)
    }

    /**
     * When WeChat is not installed, only a toast is shown and no request is sent. Registration and
     * the SendAuth request with scope "snsapi_userinfo" happen only on the installed path.
     */
    fun weixinLogin(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        if (!iwxapi.isWXAppInstalled) {
            ToastUtils.showMsg("您还没有安装微信客户端")
        } else {
            iwxapi.registerApp(Constant.WXAppId)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            iwxapi.sendReq(req)
        }
    }

    /**
     * Adds the current time in milliseconds to the type, so "img" becomes "img" plus digits such
     * as "img1234567890123". A null type gives the digits alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The bytes are taken before the
     * stream is closed, and a failure on close is only printed, so the result is still returned.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
