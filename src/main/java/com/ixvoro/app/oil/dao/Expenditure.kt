/*
 * Expense record stored through LitePal; it refers to user, car and expenditure type by id.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class Expenditure(
    var expenditureId: String,
    var userId: Int,
    var carId: String,
    var date: String,
    var money: Double,
    var expenditureTypeId: Int,
    var remark: String
) : LitePalSupport()
