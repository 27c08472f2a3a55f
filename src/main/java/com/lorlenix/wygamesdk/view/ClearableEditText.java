/*
 * Provides an EditText that shows a clear icon at its right edge and empties itself when that icon
 * is tapped. init picks the icon: the right compound drawable set in the layout, or else a
 * drawable resource looked up by name, sized to a 15 dp square. A text watcher and a global layout
 * listener toggle the icon by swapping the right compound drawable. onTouchEvent tests whether a
 * finger lift lands in the icon's horizontal band.
 */
package com.lorlenix.wygamesdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.lorlenix.wygamesdk.utils.CommonUtils;

public class ClearableEditText extends EditText {

    private Context mContext;
    private Drawable mRightDrawable;
    /**
     * Icon edge length in dp. Both the drawable bounds and the touch band width use it.
     */
    private static final int RIGHT_DRAWABLE_SIZE = 15;

    public ClearableEditText(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
        // bottom.
        mRightDrawable = getCompoundDrawables()[2];
        if (null == mRightDrawable) {
            mRightDrawable = ContextCompat.getDrawable(mContext, CommonUtils.getResourceId("wy_clear_input", "drawable"));
        }
        // setCompoundDrawables draws with the bounds already set, so they must be set here. At
        // density 2.0 the icon becomes 30 by 30 px.
        mRightDrawable.setBounds(0, 0, dip2px(RIGHT_DRAWABLE_SIZE), dip2px(RIGHT_DRAWABLE_SIZE));

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the icon only while the field is focused and non-empty, so clearing the
                // text hides it again.
                setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. It can only show the icon, it ignores focus, and it
                // treats whitespace-only text as empty.
                if(!TextUtils.isEmpty(ClearableEditText.this.getText().toString().trim())){
                    setClearIconVisible(true);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            // a tap on the clear icon area empties the field
            if (null != right && event.getX() > getWidth() - getPaddingRight() - dip2px(RIGHT_DRAWABLE_SIZE) && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] cdls = getCompoundDrawables();
        Drawable right = visible ? mRightDrawable : null;
        // setCompoundDrawables requests a new layout. Without this check, the global layout
        // listener would set the same drawable again on every pass.
        if (cdls[2] == right) {
            return;
        }
        setCompoundDrawables(cdls[0], cdls[1], right, cdls[3]);
    }

    private int dip2px( float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
        // + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }


}
