/*
 * Defines a LitePal-backed row for one car owned by a user, holding names, brand data and mass
 * figures.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class MyCar(
    var userId: Int = 0,
    var carId: String = "",
    var name: String = "",
    var aliasName: String = "",
    var brand: String = "",
    var brandImg: String = "",
    var realMass: Double = 0.0,
    var myOilType: Int = 0,
    var isShow: Int = 0,
    var tank: Int = 0,
    var officialMass: Double = 0.0,
    var ownerNum: Int = 0
) : LitePalSupport()
