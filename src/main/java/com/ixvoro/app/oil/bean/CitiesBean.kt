/*
 * Names a group of City entries; equality compares the city lists element by element.
 */
package com.ixvoro.app.oil.bean

data class CitiesBean(val city: List<City>, val name: String)
