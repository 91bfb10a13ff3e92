/*
 * Car brand record stored through LitePal; every field has a default.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class CarBrand(
    var brandId: Int = 0,
    var name: String = "",
    var first: String = "",
    var img: String = ""
) : LitePalSupport()
