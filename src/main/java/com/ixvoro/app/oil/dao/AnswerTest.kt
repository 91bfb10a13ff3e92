/*
 * Stores one scored test result with its creation date and remark.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class AnswerTest(
    val id: Long = 0,
    val score: Int = 0,
    val createDate: String = "",
    val remark: String = ""
) : LitePalSupport()
