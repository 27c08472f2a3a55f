/*
 * Holds the views of one pay method row, so PayMethodAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

    TextView titleText;
    LinearLayout extendLayout;
    TextView extendText1;
    TextView extendText2;
    TextView extendText3;
    ImageView leftIcon;
    ImageView rightIcon;
    RelativeLayout rootLayout;
}
