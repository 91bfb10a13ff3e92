/*
 * Serializable comment record whose like state, sub-comment count and single nullable subComment
 * can be changed in place.
 */
package com.ixvoro.app.oil.bean

import java.io.Serializable

data class Comment(
    val commentId: Int,
    val content: String,
    val expId: Int,
    val headerImg: String,
    val isReplayExp: Int,
    var likeNum: Int,
    var likeComment: Boolean,
    val name: String,
    val parentCommentId: Int,
    var subCommentCount: Int,
    val time: String,
    val userId: Int,
    var subComment: Comment?
) : Serializable
