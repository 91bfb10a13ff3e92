/*
 * Holds one message's id, title, text, creation time and check flag.
 */
package com.ixvoro.app.oil.bean

data class MyMessageBean(
    val id: Int,
    val title: String,
    val message: String,
    val createTime: String,
    val check: Boolean
)
