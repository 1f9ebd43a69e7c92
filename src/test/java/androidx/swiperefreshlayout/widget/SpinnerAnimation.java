package androidx.swiperefreshlayout.widget;

/**
 * Robolectric draws no frames, so after a pull the spinner's "move to refresh position" animation
 * never reports its end, which is where SwipeRefreshLayout calls the app's OnRefreshListener.
 */
public final class SpinnerAnimation {
    private SpinnerAnimation() {
    }

    /** Ends the spinner's current animation as a drawn frame would. */
    public static void end(SwipeRefreshLayout layout) {
        layout.mCircleView.onAnimationEnd();
    }
}
