/*
 * Pairs one question string with its list of AnswerBean answers.
 */
package com.ixvoro.app.oil.bean

data class QuestionBean(
    val answer: List<AnswerBean>,
    val question: String
)
