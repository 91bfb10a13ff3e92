/*
 * Medal record stored through LitePal and made Serializable, with an experience threshold field
 * per level; equals and hashCode replace the data class defaults.
 */
package com.ixvoro.app.oil.dao

import java.io.Serializable

import org.litepal.crud.LitePalSupport

data class Medal(
    var medalId: Int,
    var userId: Int,
    var name: String?,
    var medalLevel: Int,
    var medalOnNeedExp: Int,
    var medalTwoNeedExp: Int,
    var medalThreeNeedExp: Int
) : LitePalSupport(), Serializable {
    // Two medals are the same when their id and level match; other fields are ignored.
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else {
            other as Medal
            if (medalId != other.medalId) {
                false
            } else {
                medalLevel == other.medalLevel
            }
        }
    }

    /**
     * Matches equals by using only medalId and medalLevel; for example, id 2 and level 3 give 2 *
     * 31 + 3 = 65.
     */
    override fun hashCode(): Int {
        return medalId * 31 + medalLevel
    }
}
