/*
 * Holds one car record; both masses are Doubles, while amount is kept as a String.
 */
package com.ixvoro.app.oil.bean

data class AllCar(
    val name: String,
    val realMass: Double,
    val officialMass: Double,
    val amount: String,
    val brand: String,
    val size: String
)
