/*
 * Lets the user drag a floating overlay window and treats a short press as a tap that brings the
 * app forward. On down, it records the window's position and the raw touch point. On each move, it
 * shifts the window by the finger's travel and pushes the new layout to the window manager. On up,
 * it compares the total travel with a slop scaled by density.
 */
package app.platform;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sixbict.kilometer.MainActivity;

/**
 * The arrays are shared mutable holders. Touch-down stores the start values in their first
 * elements, and each move reads them back.
 */
public final class OverlayDragListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final float[] downRawX;
    public final float[] downRawY;
    public final int[] initialX;
    public final int[] initialY;
    public final WindowManager.LayoutParams layoutParams;
    public final float density;
    public final LinearLayout overlayView;

    public OverlayDragListener(int[] initialX, WindowManager.LayoutParams layoutParams, int[] initialY, float[] downRawX, float[] downRawY, MainActivity activity, LinearLayout overlayView, float density) {
        this.initialX = initialX;
        this.layoutParams = layoutParams;
        this.initialY = initialY;
        this.downRawX = downRawX;
        this.downRawY = downRawY;
        this.activity = activity;
        this.overlayView = overlayView;
        this.density = density;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int[] startX = this.initialX;
        WindowManager.LayoutParams params = this.layoutParams;
        int[] startY = this.initialY;
        float[] touchX = this.downRawX;
        float[] touchY = this.downRawY;
        // Only down, up and move are consumed, not cancel or any other action.
        if (action != MotionEvent.ACTION_DOWN) {
            MainActivity mainActivity = this.activity;
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                // Raw screen coordinates keep the offset independent of the moving view. For
                // example, a window at x=100 pressed at rawX 300 and moved to 340 gives 340 + 100
                // - 300 = 140.
                params.x = (int) (motionEvent.getRawX() + startX[0] - touchX[0]);
                params.y = (int) (motionEvent.getRawY() + startY[0] - touchY[0]);
                mainActivity.windowManagerProvider.get().updateViewLayout(this.overlayView, params);
                return true;
            } else {
                // a release within the touch slop counts as a tap and reopens the app
                float slop = (int) (6 * this.density);
                if (Math.abs(motionEvent.getRawX() - touchX[0]) < slop && Math.abs(motionEvent.getRawY() - touchY[0]) < slop) {
                    view.performClick();
                    // These flags bring an existing MainActivity to the front instead of stacking
                    // a new instance.
                    mainActivity.startActivity(new Intent(mainActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                // Up is consumed even after a real drag.
                return true;
            }
        } else {
            startX[0] = params.x;
            startY[0] = params.y;
            touchX[0] = motionEvent.getRawX();
            touchY[0] = motionEvent.getRawY();
            return true;
        }
    }
}
