package app.platform;

import H1.o_2;
import H1.p_2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sixbict.kilometer.MainActivity;

/**
 * The boxes are shared mutable holders. Touch-down stores the start values in their e fields, and
 * each move reads them back.
 */
public final class OverlayDragListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final o_2 downRawX;
    public final o_2 downRawY;
    public final p_2 initialX;
    public final p_2 initialY;
    public final WindowManager.LayoutParams layoutParams;
    public final float density;
    public final LinearLayout overlayView;

    public OverlayDragListener(p_2 initialX, WindowManager.LayoutParams layoutParams, p_2 initialY, o_2 downRawX, o_2 downRawY, MainActivity activity, LinearLayout overlayView, float density) {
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
        int i = MainActivity.NO_OP_FLAG;
        int action = motionEvent.getAction();
        p_2 startX = this.initialX;
        WindowManager.LayoutParams params = this.layoutParams;
        p_2 startY = this.initialY;
        o_2 touchX = this.downRawX;
        o_2 touchY = this.downRawY;
        // Actions 0, 1 and 2 are down, up and move. Anything else, including cancel, is not
        // consumed.
        if (action != 0) {
            MainActivity mainActivity = this.activity;
            if (action != 1) {
                if (action != 2) {
                    return false;
                }
                // The overlay follows the finger's offset from touch-down. For example, down at
                // raw (100, 200) with params (10, 20), then a move to (130, 260), gives params
                // (40, 80).
                params.x = (int) (motionEvent.getRawX() + startX.e - touchX.e);
                params.y = (int) (motionEvent.getRawY() + startY.e - touchY.e);
                ((WindowManager) mainActivity.windowManagerProvider.a()).updateViewLayout(this.overlayView, params);
                return true;
            } else {
                // a release within the touch slop counts as a tap and reopens the app
                float slop = (int) (6 * this.density);
                if (Math.abs(motionEvent.getRawX() - touchX.e) < slop && Math.abs(motionEvent.getRawY() - touchY.e) < slop) {
                    view.performClick();
                    // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
                    mainActivity.startActivity(new Intent(mainActivity, MainActivity.class).addFlags(537001984));
                }
                // A release is consumed even when it was a drag, so no other handler sees it.
                return true;
            }
        } else {
            startX.e = params.x;
            startY.e = params.y;
            touchX.e = motionEvent.getRawX();
            touchY.e = motionEvent.getRawY();
            return true;
        }
    }
}
