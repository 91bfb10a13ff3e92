/*
 * Corrects amount text typed into an EditText and checks strings against a fixed word list. When
 * saveTwoNum changes the input, it writes the corrected text back into the field and moves the
 * cursor.
 */
package com.ixvoro.app.oil.utils

import android.widget.EditText

object EditUtils {

    // 过滤的词汇
    private val sensitiveWords: ArrayList<String> = ArrayList<String>().apply {
        add("操")
        add("fuck")
        add("shit")
        add("妈逼")
        add("傻逼")
        add("大法")
    }

    /**
     * 限制EditText输入数保留小数点后两位的问题
     * 以及不能以"."开始
     */
    fun saveTwoNum(text: CharSequence?, editText: EditText): String {
        // Null or empty input returns an empty string and leaves the field unchanged.
        if (text.isNullOrEmpty()) {
            return ""
        }

        var text = text
        var temp = text.toString().trim()
        // A lone dot becomes "0.", with the cursor placed after it.
        if (temp == ".") {
            text = "0$text"
            editText.setText(text)
            editText.setSelection(2)
            return text.toString()
        }

        if (text.toString().contains(".")) {
            // Counts the characters after the dot: "3.145" has three, so the field is cut to
            // "3.14".
            if (text.length - 1 - text.toString().indexOf(".") > 2) {
                text = text.toString().subSequence(0, text.toString().indexOf(".") + 2 + 1)
                editText.setText(text)
                editText.setSelection(text.length)
            }
            text = text.toString() + "0"
            return text.toString()
        }

        // A leading zero followed by anything other than a dot is cut to just "0", so "05" becomes
        // "0".
        if (text.toString().startsWith("0")) {
            temp = text.toString().trim { it <= ' ' }

            if (temp.length > 1) {
                if (text.toString().substring(1, 2) != ".") {
                    text = text.toString().subSequence(0, 1)
                    editText.setText(text)
                    editText.setSelection(1)
                    return text.toString()
                }
            }
        }

        return text.toString()
    }

    /**
     * 过滤敏感词
     */
    fun filterString(string: String): Boolean {
        // Matching is a case-sensitive substring test: any listed word anywhere gives false, and
        // true means none was found.
        for (s in sensitiveWords) {
            if (string.contains(s)) {
                return false
            }
        }
        return true
    }
}
