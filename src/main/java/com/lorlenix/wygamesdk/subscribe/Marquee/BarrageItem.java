package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.widget.TextView;

/**
 * Plain holder for one marquee entry; every field is public and set directly.
 */
public class BarrageItem {

    public TextView textView;  // View对象
    public String text; // 文本内容
    public int verticalPos;  // 纵坐标
    public int moveSpeed;  // 移动速度
    public int textColor;//text颜色
    public int textSize;//textsize
    public int textMeasuredWidth;  // 文本的长度

}
