/*
 * Backs the pay method ListView with rows built from maps, keeping one row checked. Each map holds
 * a title, up to three note parts and a logo. getView recycles rows through ViewHolder and rebinds
 * every field, so a reused row shows only its own method. Tapping a row tells the listener its
 * position, records that position as selectedIndex and calls notifyDataSetChanged, so the
 * previously checked row is redrawn unchecked.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class PayMethodAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> items;

    private Context context;

    private int itemLayoutRes;

    /**
     * Position drawn as checked. It starts at 0, so the first row is checked before any tap,
     * matching the fragment's selectedPayIndex.
     */
    private int selectedIndex = 0;

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnItemSelectListener listener;


    public void setOnItemSelectListener(OnItemSelectListener listener)  {
        this.listener = listener;
    }

    public PayMethodAdapter(List<Map<String, Object>> items, Context context, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Offers no autofill choices.
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }




    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once, then kept in the tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            holder.titleText = convertView.findViewById(CommonUtils.getResourceId("wy_pay_info_type_title","id"));

            holder.rootLayout = convertView.findViewById(CommonUtils.getResourceId("wy_pay_main_ry","id"));
            holder.extendLayout = convertView.findViewById(CommonUtils.getResourceId("wy_pay_info_type_extend_ly","id"));
            holder.extendText1 = convertView.findViewById(CommonUtils.getResourceId("wy_pay_info_type_extend1","id"));
            holder.extendText2 = convertView.findViewById(CommonUtils.getResourceId("wy_pay_info_type_extend2","id"));
            holder.extendText3 = convertView.findViewById(CommonUtils.getResourceId("wy_pay_info_type_extend3","id"));

            holder.leftIcon = convertView.findViewById(CommonUtils.getResourceId("wy_pay_left_icon","id"));
            holder.rightIcon = convertView.findViewById(CommonUtils.getResourceId("wy_pay_right_icon","id"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String, Object> map = items.get(pos);
        holder.titleText.setText((String)map.get("wy_pay_info_type_title"));

        // There are three cases. With no first part the note area is hidden. With a first and
        // second part, all three parts are shown. With a first part alone, only that text is
        // shown. Example: "Save ", "5", " today" fill three views, while "Cash back" alone clears
        // the other two.
        if (TextUtils.isEmpty((String)map.get("wy_pay_info_type_extend1"))) {
            holder.extendLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty((String)map.get("wy_pay_info_type_extend1"))
                && !TextUtils.isEmpty((String)map.get("wy_pay_info_type_extend2"))) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            holder.extendText1.setText((String)map.get("wy_pay_info_type_extend1"));
            holder.extendText2.setText((String)map.get("wy_pay_info_type_extend2"));
            holder.extendText3.setText((String)map.get("wy_pay_info_type_extend3"));
        } else if (!TextUtils.isEmpty((String)map.get("wy_pay_info_type_extend1"))) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            holder.extendText1.setText((String)map.get("wy_pay_info_type_extend1"));
            // A recycled row may still hold another method's second and third parts.
            holder.extendText2.setText("");
            holder.extendText3.setText("");
        }


        // Loads the logo string into the left icon on every bind.
        ImageUtils.loadImage((String)map.get("wy_pay_left_icon"), holder.leftIcon);

        // The checked state comes only from selectedIndex, so each bind sets both the icon and the
        // background.
        if (pos == selectedIndex) {
            holder.rightIcon.setImageDrawable(CommonUtils.getContext().getResources().getDrawable(
                    CommonUtils.getResourceId("wy_iv_coupon_true", "drawable")));
            holder.rootLayout.setBackgroundResource(CommonUtils.getResourceId(
                    "wy_coupon_select_list_bg", "drawable"));
        } else {
            holder.rightIcon.setImageDrawable(CommonUtils.getContext().getResources().getDrawable(
                    CommonUtils.getResourceId("wy_iv_pay_un_check", "drawable")));
            holder.rootLayout.setBackgroundResource(CommonUtils.getResourceId(
                    "wy_coupon_un_select_list_bg", "drawable"));
        }
        // Final copies let the click handler update this row's views straight away.
        final ImageView rightIconRef = holder.rightIcon;
        final RelativeLayout rootRef = holder.rootLayout;

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears pos first. The row is then drawn checked at once, and
                // notifyDataSetChanged redraws the rest, unchecking the previous choice.
                listener.onSelect(view, pos, true);
                rightIconRef.setImageDrawable(CommonUtils.getContext().getResources().getDrawable(
                        CommonUtils.getResourceId("wy_iv_coupon_true", "drawable")));
                rootRef.setBackgroundResource(CommonUtils.getResourceId(
                        "wy_coupon_select_list_bg", "drawable"));
                selectedIndex = pos;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface OnItemSelectListener {
        void onSelect(View view, int selectIndex, boolean isSelect);
    }
}
