// Stand-in for recyclerview-animators' SlideInUpAnimator (jp.wasabeef.recyclerview.animators), written for this app: only the members it calls.
package jp.wasabeef.recyclerview.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

/**
 * Added rows slide up from one row height below into place, using [interpolator]. Removals,
 * moves and changes are left to DefaultItemAnimator.
 */
class SlideInUpAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {

    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val runningAdds = ArrayList<RecyclerView.ViewHolder>()

    /**
     * Unlike recyclerview-animators' SlideInUpAnimator, which also slides removed rows down out of
     * view, only additions slide here.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        holder.itemView.translationY = holder.itemView.height.toFloat()
        pendingAdds.add(holder)
        return true
    }

    override fun runPendingAnimations() {
        // Like DefaultItemAnimator, additions wait for the other animations of this pass.
        val othersPending = super.isRunning()
        super.runPendingAnimations()
        if (pendingAdds.isEmpty()) return
        val delay = if (othersPending) removeDuration + Math.max(moveDuration, changeDuration) else 0L
        val adds = ArrayList(pendingAdds)
        pendingAdds.clear()
        for (holder in adds) startAdd(holder, delay)
    }

    private fun startAdd(holder: RecyclerView.ViewHolder, delay: Long) {
        val view = holder.itemView
        val animation = view.animate()
        runningAdds.add(holder)
        animation.translationY(0f)
                .setDuration(addDuration)
                .setStartDelay(delay)
                .setInterpolator(interpolator)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchAddStarting(holder)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // The view's animator is shared with DefaultItemAnimator: undo our settings.
                        animation.setListener(null)
                        animation.startDelay = 0
                        animation.interpolator = DEFAULT_INTERPOLATOR
                        view.translationY = 0f
                        runningAdds.remove(holder)
                        dispatchAddFinished(holder)
                        if (!isRunning) dispatchAnimationsFinished()
                    }
                })
                .start()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // Cancelling a running add ends it through onAnimationEnd.
        if (runningAdds.contains(item)) item.itemView.animate().cancel()
        if (pendingAdds.remove(item)) {
            item.itemView.translationY = 0f
            dispatchAddFinished(item)
        }
        super.endAnimation(item)
    }

    override fun endAnimations() {
        for (holder in ArrayList(pendingAdds)) {
            pendingAdds.remove(holder)
            holder.itemView.translationY = 0f
            dispatchAddFinished(holder)
        }
        for (holder in ArrayList(runningAdds)) holder.itemView.animate().cancel()
        super.endAnimations()
    }

    override fun isRunning(): Boolean =
            super.isRunning() || pendingAdds.isNotEmpty() || runningAdds.isNotEmpty()

    private companion object {
        val DEFAULT_INTERPOLATOR: Interpolator = AccelerateDecelerateInterpolator()
    }

}
