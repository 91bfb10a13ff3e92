/*
 * Serializable read-only content record carrying text, an image URL and integer identifiers.
 */
package com.ixvoro.app.oil.bean

import java.io.Serializable

data class Content(
    val contentType: Int,
    val expId: Int,
    val id: Int,
    val imgUrl: String,
    val orderFlag: Int,
    val text: String
) : Serializable
