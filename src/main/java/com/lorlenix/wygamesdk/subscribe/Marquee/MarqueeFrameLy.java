/*
 * Builds one marquee overlay. It is a FrameLayout that inflates its own layout and hands every
 * styling string and the message to the BarrageView inside. When clicking is enabled and a jump
 * URL is given, clicks on that view go to ClickActionHandler. onRemove lets the owner give the
 * inner view a GONE window visibility when the overlay is taken down.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.utils.ClickActionHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;

public class MarqueeFrameLy extends FrameLayout {
    private BarrageView mqttMarqueeMv;
    private LinearLayout mLinearLy;

    public MarqueeFrameLy(Context context, AttributeSet attrs) {
        // Delegates with default style 0. The programmatic constructor also enters through this
        // chain, with null attrs.
        this(context, attrs, 0);
    }

    public MarqueeFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MarqueeFrameLy(final Context context, String speed, String count, String position, String direction, String textColor, String bgColor, String bgAlpha, String fontSize, final boolean isClickEnable, final String jumpUrl, final String message) {
        this(context, null);
        // The layout is inflated with this frame as its root, so the lookups below find its
        // children. Ids come from CommonUtils.getResourceId by name and resource type.
        inflate(context, CommonUtils.getResourceId("wy_marquee_frame_layout", "layout"), this);
        //initView
        mLinearLy = (LinearLayout) findViewById(CommonUtils.getResourceId("wy_mqtt_marquee_ll", "id"));
        mqttMarqueeMv = (BarrageView) findViewById(CommonUtils.getResourceId("wy_mqtt_marquee_mv", "id"));
        mqttMarqueeMv.initParam(true, speed, count, position, direction, textColor, bgColor, bgAlpha, fontSize, message);
        mqttMarqueeMv.setOnClickActionListener(new BarrageView.OnClickActionListener() {
            @Override
            public void onClick(String content) {
                // The click content is ignored and only jumpUrl is acted on. A null or empty URL
                // does nothing.
                if (isClickEnable && !TextUtils.isEmpty(jumpUrl)) {
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        ClickActionHandler.handleAction(jumpUrl);
                    }
                }
            }
        });
    }

    public void onRemove() {
        if (mqttMarqueeMv != null) {
            // onWindowVisibilityChanged is called directly with GONE. The field stays null when
            // only the XML constructors ran, so nothing happens then.
            mqttMarqueeMv.onWindowVisibilityChanged(View.GONE);
        }
    }
}
