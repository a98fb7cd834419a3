/*
 * A two-state slide switch drawn as a background image with a ball ImageView on top. initView
 * decodes the bitmaps once to fix the view's size and the ball's travel, places the ball at the
 * "on" end, and listens to its own touches. A tap that moves under 5.5 pixels, or a drag toward
 * the other end, starts a 220 ms translate animation. switchOn flips when the animation is built;
 * when the animation ends, the background is swapped and the listener gets the new state.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class SlideSwitchsButton extends ViewGroup implements View.OnTouchListener {
    private boolean switchOn = true;
    private float bgWidth = 0;
    private float bgHeight = 0;
    private float ballWidth = 0;
    private float slideDistance;
    private OnChangedListener changeListener = null;
    ImageView ball = null;
    private boolean slideStarted = false;
    private float downX = 0;

    public SlideSwitchsButton(Context context) {
        super(context);
    }

    public SlideSwitchsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_open"));
        bgWidth = bitmap.getWidth();
        bgHeight = bitmap.getHeight();
        bitmap = BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_slide_boll"));
        ballWidth = bitmap.getWidth();
        // For example, a 100-pixel background with a 40-pixel ball gives a travel of 60: the ball
        // sits at x 60 to 100 when on and is translated 60 to the left when off.
        slideDistance = bgWidth - ballWidth;

        ball = new ImageView(getContext());
        ball.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_slide_boll"));
        // The ball is positioned by hand once, here; onLayout does nothing, so this position is
        // the one the animations start from.
        ball.layout((int) (slideDistance), 1, (int) (ballWidth + slideDistance), (int) (ballWidth) + 1);

        switchOn = true;
        setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_open"));

        addView(ball);
        ball.setVisibility(View.VISIBLE);

        setOnTouchListener(this);
    }

    /**
     * Left empty so the child keeps the position set in initView and is never re-laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Do nothing
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always takes the pixel size of the "open"
        // background bitmap.
        setMeasuredDimension((int) bgWidth, (int) bgHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // slideStarted allows only one animation per gesture, however many move events
                // follow.
                if (isSlideAllowed(downX, event.getX()) && !slideStarted) {
                    startSlide();
                    slideStarted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5.5 pixels of the press counts as a tap when no drag animation
                // has started. Clearing slideStarted gets the next gesture ready.
                if (!slideStarted && Math.abs(event.getX() - downX) < 5.5) {
                    startSlide();
                }
                slideStarted = false;
                break;
        }
        invalidate();
        return true;
    }

    private boolean isSlideAllowed(float originX, float toX) {
        float offset = originX - toX;
        // When on, only a leftward drag counts (downX 80, x 50 gives offset 30); when off, only a
        // rightward drag counts. Any other direction is ignored.
        return (offset > 0 && switchOn) || (offset < 0 && !switchOn);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changeListener = listener;
    }

    private void startSlide() {
        TranslateAnimation animation;
        // Offsets are relative to the ball's laid-out "on" position: turning off moves it from 0
        // to -slideDistance, and turning on moves it back from -slideDistance to 0.
        if (switchOn)
            animation = new TranslateAnimation(0, -slideDistance, 0, 0);
        else
            animation = new TranslateAnimation(-slideDistance, 0, 0, 0);
        animation.setDuration(220);
        animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
        // setFillAfter keeps the ball at its end position, because its layout position never
        // changes.
        animation.setFillAfter(true);
        // Flipping before the animation runs means the next direction check and the next tap
        // already see the new state.
        switchOn = !switchOn;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background and the listener change only after the animation finishes, so the
                // listener always receives the already-flipped state.
                updateBackground();
                changeListener.onStateChanged(switchOn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ball.setAnimation(animation);
    }

    private void updateBackground() {
        if (switchOn) {
            setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_open"));
        } else {
            setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_close"));
        }
    }

    public interface OnChangedListener {
        public void onStateChanged(boolean curSwitchOn);
    }
}
