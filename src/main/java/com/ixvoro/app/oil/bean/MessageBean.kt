/*
 * Wraps a single integer type code in an immutable data class.
 */
package com.ixvoro.app.oil.bean

data class MessageBean(
    val type: Int
)
