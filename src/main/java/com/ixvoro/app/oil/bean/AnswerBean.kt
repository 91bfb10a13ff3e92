/*
 * Pairs an integer score with a title; equality compares both fields.
 */
package com.ixvoro.app.oil.bean

data class AnswerBean(val score: Int, val title: String)
