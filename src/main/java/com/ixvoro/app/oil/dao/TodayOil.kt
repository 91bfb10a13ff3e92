/*
 * Defines a LitePal-backed row pairing a time string with four Double fields named after fuel
 * grades.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class TodayOil(
    val id: Int = 0,
    val time: String = "",
    val oil92: Double = 0.0,
    val oil95: Double = 0.0,
    val oil98: Double = 0.0,
    val oil0: Double = 0.0
) : LitePalSupport()
