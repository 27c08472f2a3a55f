/*
 * Holds the views of one account row and fills them in: bindAccount picks a small icon for the
 * login type, tints it with the theme color and shows the account name. itemLayout and btnClear
 * are public so the adapter can attach its click listeners to them directly.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemLayout;
    private ImageView ivAccountType;
    private TextView tvAccount;
    public Button btnClear;

    public AccountViewHolder(View itemView) {
        super(itemView);
        // The row layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        itemLayout = (RelativeLayout) itemView;
        ivAccountType = (ImageView) itemView.findViewById(CommonUtils.getResourceId("wy_account_type_icon_iv", "id"));
        tvAccount = (TextView) itemView.findViewById(CommonUtils.getResourceId("wy_logged_in_account_tv", "id"));
        btnClear = (Button) itemView.findViewById(CommonUtils.getResourceId("wy_clear_btn", "id"));
    }

    public void bindAccount(String account, String loginType) {
        // The resource string is the receiver of equals, so a null loginType is safe and falls
        // through to the last branch.
        if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_visitor_login_small", "drawable"));
        } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_wk_account_login_small", "drawable"));
        } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_wx_login_small", "drawable"));
        } else {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_phone_login_small", "drawable"));
        }
        ViewColorUtils.applyThemeColor(ivAccountType);
        tvAccount.setText(account);
    }
}
