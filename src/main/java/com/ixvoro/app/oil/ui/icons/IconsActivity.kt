/*
 * Screen showing the activity_icons layout, opened with a shared-element animation and closed by
 * its back image.
 */
package com.ixvoro.app.oil.ui.icons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity

class IconsActivity : BaseActivity() {

    companion object {
        /**
         * Animates tv into this screen under the transition name "title"; the matching view in the
         * new layout needs that same name for the pair to animate.
         */
        fun start(context: Activity, tv: TextView) {
            context.startActivity(
                Intent(
                    context,
                    IconsActivity::class.java
                ),
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    tv,
                    "title"
                ).toBundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icons)
        // Tapping the back image only finishes the activity; no result goes back to the caller.
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
    }
}
