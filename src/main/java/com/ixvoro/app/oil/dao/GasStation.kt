/*
 * Gas station record stored through LitePal, with name, snippet, coordinates and userId; every
 * field has a default.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class GasStation(
    var id: Long = 0,
    var gasId: String = "",
    var userId: Int = 0,
    var gasName: String = "",
    var gasSnippet: String = "",
    var gasLat: Double = 0.0,
    var gasLng: Double = 0.0,
    var addTimes: Int = 0
) : LitePalSupport()
