/*
 * Turns an ImageView into a three-position switch whose image follows the current Position.
 * Construction reads three drawable ids and the starting position from XML attributes, then draws
 * once. After that, every change goes through currentPosition and refreshState, which swaps the
 * image and notifies the listener. Clicks cycle LEFT, MIDDLE, RIGHT and back to LEFT through next,
 * unless the layout supplied its own click handler. initPosition changes the state without a
 * callback, while setPosition and the toggle methods report it.
 */
package com.solronex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solronex.R;

/**
 * @Description: 把一个ImageView作为一个左中右切换开关. 在xml里配置属性来确定初始状态是左还是中或者右.
 * getPosition/setPosition来获取或设置当前是左还是中或者右状态
 */

public class ThreeStateSwitcher extends ImageView {
    private final static String TAG = ThreeStateSwitcher.class.getSimpleName();
    /**
     * 左中右三种状态,每种状态对应一个图片
     */
    public static final int TOGGLE_BUTTON_STATE_COUNT = 3;

    /**
     * 当前所处哪一个状态
     */
    protected Position currentPosition;
    /**
     * Toggle button对应3种状态的图片
     */
    private int leftDrawableId;
    private int middleDrawableId;
    private int rightDrawableId;
    /**
     * Null until setOnStateChangeListener is called, so the refreshState run inside the
     * constructor never reports the initial position.
     */
    protected OnStateChangeListener listener;

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 左中右三种状态
     */
    public enum Position {
        /**
         * The integer values match the initialPosition XML attribute, which getPosition(int) maps
         * back to a constant.
         */
        LEFT(-1), MIDDLE(0), RIGHT(1);
        private int value;

        Position(int value) {
            this.value = value;
        }

        /**
         * 按整数值查找对应状态, 找不到时返回MIDDLE
         */
        public static Position getPosition(int integerValue) {
            // Linear scan over the three constants: 1 gives RIGHT, while 0 or an unmatched value
            // such as 5 both give MIDDLE.
            Position[] positions = values();
            for (Position position : positions) {
                if (position.value == integerValue) {
                    return position;
                }
            }
            return MIDDLE;
        }
    }


    public interface OnStateChangeListener {
        void onStateChange(Position position);
    }

    public ThreeStateSwitcher(Context context) {
        super(context);
        init(context, null, 0);
    }


    public ThreeStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public ThreeStateSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);

    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a;
        // Attributes missing from XML fall back to 0, giving drawable id 0 and initialPosition 0,
        // which maps to MIDDLE.
        a = context.obtainStyledAttributes(attrs, R.styleable.ThreeStateSwitcher, 0, 0);
        leftDrawableId = a.getResourceId(R.styleable.ThreeStateSwitcher_leftDrawable, 0);
        middleDrawableId = a.getResourceId(R.styleable.ThreeStateSwitcher_middleDrawable, 0);
        rightDrawableId = a.getResourceId(R.styleable.ThreeStateSwitcher_rightDrawable, 0);
        currentPosition = Position.getPosition(a.getInteger(R.styleable.ThreeStateSwitcher_initialPosition, 0));

        a.recycle();
        // Draws the starting image; no callback fires here because listener is still null.
        refreshState();
        // 布局没有指定 onClick 时，点击切换到下一个状态
        if (!hasOnClickListeners()) {
            // A listener set later with setOnClickListener replaces this one, so clicks then no
            // longer call next.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
    }

    /**
     * 根据当前的状态
     * 设置图片
     */
    protected void refreshState() {
        // currentPosition must not be null here, since switching on a null enum throws
        // NullPointerException; setPosition and initPosition pass their argument straight in.
        switch (currentPosition) {
            case LEFT:
                Log.d(TAG, "[refreshState]:LEFT");
                setImageResource(leftDrawableId);
                // Each case reports the position even when it equals the previous one, so
                // setPosition with the current value still fires the listener.
                if (listener != null) {
                    listener.onStateChange(Position.LEFT);
                }
                break;
            case MIDDLE:
                Log.d(TAG, "[refreshState]:MIDDLE");
                setImageResource(middleDrawableId);
                if (listener != null) {
                    listener.onStateChange(Position.MIDDLE);
                }
                break;
            case RIGHT:
                Log.d(TAG, "[refreshState]:RIGHT");
                setImageResource(rightDrawableId);
                if (listener != null) {
                    listener.onStateChange(Position.RIGHT);
                }
                break;
            default:
                Log.d(TAG, "[refreshState]:default");
                setBackgroundResource(middleDrawableId);

        }
    }




    /**
     * 切换到下一个状态
     */
    public void next(){
        // Advances one step. For example, from RIGHT it goes to LEFT via toggleLeft, which
        // refreshes the image and fires the listener.
        switch (currentPosition) {
            case LEFT:
                toggleMiddle();
                break;
            case MIDDLE:
                toggleRight();
                break;
            case RIGHT:
                toggleLeft();
                break;
            default:
                break;
        }
    }

    /**
     * Get the   Position
     */
    public Position getPosition() {
        return currentPosition;
    }

    /**
     * Set the STATE  position
     * and refresh it's view
     */
    public void setPosition(Position position) {
        currentPosition = position;
        refreshState();
    }

    public void initPosition(Position position) {
        // Detaches the listener while refreshState runs so the image changes without a callback,
        // then restores the same listener.
        OnStateChangeListener l = listener;
        listener = null;
        currentPosition = position;
        refreshState();
        listener = l;
    }


    protected void toggleLeft() {
        Log.d(TAG, "[refreshState]:" + "toggleLeft");
        // Each toggle sets the state before calling refreshState, which reads currentPosition to
        // pick the image and the reported value.
        currentPosition = Position.LEFT;
        refreshState();
    }

    protected void toggleMiddle() {
        Log.d(TAG, "[refreshState]:" + "toggleMiddle");
        currentPosition = Position.MIDDLE;
        refreshState();
    }

    protected void toggleRight() {
        Log.d(TAG, "[refreshState]:" + "toggleRight");
        currentPosition = Position.RIGHT;
        refreshState();
    }


}
