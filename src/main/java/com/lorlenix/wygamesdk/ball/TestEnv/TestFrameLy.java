/*
 * Overlay that inflates a test-environment layout and counts taps on its inner LinearLayout. Seven
 * taps within two seconds call GameSdkHandler.removeTestFrame() and clear the tap history.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;

/**
 * 切换到测试环境框架
 */

public class TestFrameLy extends FrameLayout {
    private int COUNTS = 7;
    /**
     * Uptime of the last COUNTS taps, with the oldest at index 0. Slots that are not yet filled
     * hold 0, which fails the time test once uptime exceeds DURATION.
     */
    private long[] mHits = new long[COUNTS];
    private long DURATION = 2000L;
    private LinearLayout mLinearLy;

    @SuppressLint("ClickableViewAccessibility")
    public TestFrameLy(Context context) {
        // Only this constructor inflates content and wires the listener, so an instance built from
        // XML attributes stays empty.
        this(context, null);
        inflate(context, CommonUtils.getResourceId("wy_test_frame_layout", "layout"), this);
        mLinearLy = (LinearLayout) findViewById(CommonUtils.getResourceId("wy_test_env_ll", "id"));
        mLinearLy.setOnClickListener(new OnClickListenerImpl());
    }

    public TestFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private class OnClickListenerImpl implements OnClickListener {
        @Override
        public void onClick(View view) {

            if (view.getId() == CommonUtils.getResourceId("wy_test_env_ll", "id")) {
                // COUNTS clicks within DURATION ms trigger the switch
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 1000, 1200 … 2200 ms fill all seven slots. mHits[0]=1000 is at
                // least 2200−2000=200, so the switch fires. If the first tap had been at 100 and
                // the seventh at 2200, then 100 < 200 and nothing happens.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    GameSdkHandler.removeTestFrame();
                    // Starting over with zeros means the next tap cannot immediately fire again
                    // off the same six earlier taps.
                    mHits = new long[COUNTS];
                }
            }
        }
    }

    public void onRemove() {
    }
}
