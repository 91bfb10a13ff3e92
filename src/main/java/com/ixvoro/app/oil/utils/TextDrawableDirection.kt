/*
 * Names the TextView edge on which setDrawableLTRB places its drawable.
 */
package com.ixvoro.app.oil.utils

enum class TextDrawableDirection {
    TOP, LEFT, RIGHT, BOTTOM
}
