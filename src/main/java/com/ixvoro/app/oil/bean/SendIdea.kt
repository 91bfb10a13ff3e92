/*
 * Holds one submitted message with phone, user id, status and time.
 */
package com.ixvoro.app.oil.bean

data class SendIdea(
    val id: Int,
    val message: String,
    val phone: String,
    val userId: Int,
    val status: Int,
    val createTime: String
)
