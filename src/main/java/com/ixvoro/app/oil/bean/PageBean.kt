/*
 * Pairs a payload of type T with current page and total pages.
 */
package com.ixvoro.app.oil.bean

data class PageBean<T>(
    val allPage: Int,
    val currentPage: Int,
    val data: T
)
