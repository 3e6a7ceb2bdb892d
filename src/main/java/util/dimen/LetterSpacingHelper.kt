package util.dimen

import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import de.regiocast.barbaradio.R

object LetterSpacingHelper {

    // ======================
    // Calculation helpers
    // ======================

    private fun calculateEm(textSize: Float, px: Float): Float {
        // Letter spacing is set in em, a fraction of the text size, e.g. 2 px at a 20 px text size
        // gives 0.1 em.
        return px / textSize
    }

    // ======================
    // Public API
    // ======================

    /**
     * Sets letter spacing using SP units.
     * Converts SP → px → em.
     */
    @JvmStatic
    fun setLetterSpacingSp(textView: TextView, sp: Float) {
        // letterSpacing exists only from API 21, so older devices keep their default spacing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        val ctx = textView.context ?: return
        val px = ctx.spToPx(sp)
        // Uses the current text size, so the spacing will be off if the text size is changed after
        // this call.
        val em = calculateEm(textView.textSize, px)

        textView.letterSpacing = em
    }

    /**
     * Applies letter spacing defined in XML via attrs.
     * The attribute value is given in SP and converted to em.
     */
    @JvmStatic
    fun applyLetterSpacingAttr(textView: TextView, attrs: AttributeSet?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        textView.readLetterSpacingAttr(attrs)?.let { em ->
            textView.letterSpacing = em
        }
    }

    // ======================
    // Attr reader
    // ======================

    private fun TextView.readLetterSpacingAttr(attrs: AttributeSet?): Float? {
        if (attrs == null) return null

        val ctx = context ?: return null

        val ta = ctx.obtainStyledAttributes(
            attrs,
            R.styleable.CustomTextView,
            0,
            0
        )
        val attrValue = ta.getFloat(
            R.styleable.CustomTextView_letterSpacingSp,
            0f
        )

        // Zero or negative attribute values leave the existing spacing untouched instead of
        // clearing it.
        val result = if (attrValue > 0f) {
            // SP → px → em conversion
            val px = ctx.spToPx(attrValue)
            val em = calculateEm(textSize, px)

            em
        } else {
            null
        }

        // The typed array is recycled on both branches before returning.
        ta.recycle()
        return result
    }
}
