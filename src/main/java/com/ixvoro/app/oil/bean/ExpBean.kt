/*
 * Holds one experience post's counts, comments, content blocks and issuer details; its var
 * counters and like/collect flags can change in place, and Serializable allows Java serialization.
 */
package com.ixvoro.app.oil.bean

import java.io.Serializable

data class ExpBean(
    val browseNums: Int,
    var collectNums: Int,
    var commentNums: Int,
    val comments: List<Comment>,
    val contents: List<Content>,
    val expId: Int,
    val expType: Int,
    val headerImg: String,
    val issuerTime: String,
    val issuerUserId: Int,
    var likeNums: Int,
    val name: String,
    val title: String,
    var collectExp: Boolean,
    var likeExp: Boolean
) : Serializable
