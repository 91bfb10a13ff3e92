/*
 * Record pairing an expenditureTypeId with a name, stored through LitePal.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class ExpenditureType(
    var expenditureTypeId: Int,
    var name: String
) : LitePalSupport()
