/*
 * Pager that reads its tag as a comma-separated list of page indexes; when the current page is
 * listed (for example, tag "0,2" with currentItem 2), it asks itself and its ancestors not to
 * intercept touches.
 */
package brivodex.ba.rutmap.util.design.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPagerMap(ctx: Context, attrs: AttributeSet) : ViewPager(ctx, attrs) {

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (tag != null) {
            val pageList = tag.toString().split(",")
            for (page in pageList) {
                if (currentItem == page.toInt()) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
