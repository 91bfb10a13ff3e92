/*
 * Holds WeChat Pay app request fields, including nonce, timestamp and signature, as strings.
 */
package com.ixvoro.app.oil.bean

data class WeixinPayBean(
    val appid: String,
    val extdata: String,
    val noncestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
