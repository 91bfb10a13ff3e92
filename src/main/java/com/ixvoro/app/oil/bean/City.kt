/*
 * Names a city and holds its area names as plain strings.
 */
package com.ixvoro.app.oil.bean

data class City(val area: List<String>, val name: String)
