package com.ixvoro.app.oil.base

/**
 * @Description: 数据基类
 */
data class BaseBean<T>(
    var code: Int,
    var msg: String,
    var data: T
)
