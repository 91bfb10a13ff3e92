package com.ixvoro.app.oil.base

/**
 * @Description: 校验JD商品是否已失效返回Bean
 */

/**
 * {"skuId":32535578199,
 * "price":6.50,
 * "img":"https://img30.360buyimg.com/pop/jfs/t1/98947/32/2031/331708/5e8caebeE158ab893/41ff527948d54f65.jpg",
 * "cid3Name":"洗发/护发/染发",
 * "goodsName":"绿联（Ufee）洗头神器洗头膏按摩挤压式压泡泡洗头器发廊美发店居家旁可用理发厅挤压泡沫 黑色",
 * "chitUrl":"...",
 * "chitPrice":6.2300,
 * "isLose":0}
 */
data class JDReturnBean(
    val skuId: String,
    val price: Double,
    val img: String,
    val cid3Name: String,
    val goodsName: String,
    val chitUrl: String,
    val chitPrice: Double,
    var isLose: Int
)
