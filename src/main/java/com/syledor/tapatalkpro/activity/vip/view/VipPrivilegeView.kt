/*
 * A LinearLayout that builds its own icon and description views in its constructor, styling the
 * text from dimension and color resources and the current theme. When inflated from XML, it fills
 * the icon and text from the vipIcon and vipDesc attributes. Without attributes, both children
 * stay empty.
 */
package com.syledor.tapatalkpro.activity.vip.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syledor.tapatalkcrackbreey.activity.R
import core.base.common.util.ThemeHelper

class VipPrivilegeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {

        val iconImageView = ImageView(context).apply {
            this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }

        val descTextView = TextView(context).apply {
            // The first argument is extra spacing in pixels and the second is a multiplier. With
            // 1.0f, each line gets normal spacing plus the dimension value.
            setLineSpacing(
                context.resources.getDimension(R.dimen.vipPurchaseViewTextLineSpacing),
                1.0f
            )
            maxWidth =
                context.resources.getDimensionPixelSize(R.dimen.vipPrivilegeViewTextMaxWidth)
            // The color is picked once, at construction, from the theme in effect then.
            if (ThemeHelper.isLightTheme(context)) {
                setTextColor(ContextCompat.getColor(context, R.color.vipPrivilegeDescColor))
            } else {
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.all_white
                    )
                )
            }
            // getDimension already returns pixels, so the unit is set to PX. The default SP unit
            // would scale the size a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.vipPrivilegeViewTextSize)
            )
            gravity = Gravity.CENTER

            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin =
                context.resources.getDimensionPixelSize(R.dimen.vipPrivilegeViewDescMarginTop)
            this.layoutParams = layoutParams
        }

        // The icon is added first, so it always comes before the description.
        addView(iconImageView)
        addView(descTextView)

        // attrs is null when the view is created in code, and this block is then skipped.
        attrs?.also {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.VipPrivilegeView,
                0,
                0
            )
            try {
                // A missing vipIcon gives resource 0 and leaves no image. A missing vipDesc gives
                // null, which shows as empty text.
                iconImageView.setImageResource(typedArray.getResourceId(R.styleable.VipPrivilegeView_vipIcon, 0))
                descTextView.text = typedArray.getString(R.styleable.VipPrivilegeView_vipDesc)
            } finally {
                // Recycling in finally returns the TypedArray even if a setter throws.
                typedArray.recycle()
            }
        }

        gravity = Gravity.CENTER
    }

}
