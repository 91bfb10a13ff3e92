/*
 * Stores one user's home and company location, the distance between them and a holiday distance,
 * persisted through LitePal.
 */
package com.ixvoro.app.oil.dao

import java.io.Serializable

import org.litepal.crud.LitePalSupport

/**
 * No parameter has a default, so every value must be given when constructing; it also implements
 * Serializable.
 */
data class Address(var userId:Int,//用户Id
              var cityName:String,//城市名
              var homeName: String,//家的具体地址名称，比如家的小区名称
              var companyName: String,//公司名称
              var fromHomeToCompanyKm: Float,//家到公司有多远
              var homeLat: Double,//家的经纬度
              var homeLng: Double,
              var companyLat: Double,//公司的经纬度
              var companyLng: Double,
              var holidayKm: Int//在节假日时的路程
) : LitePalSupport(),Serializable
