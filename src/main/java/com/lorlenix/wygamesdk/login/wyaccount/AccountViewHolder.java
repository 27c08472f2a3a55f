/*
 * Binds one saved account name into a list row and reports taps on that row to the adapter's
 * listener by position. The click listener reads the position field at tap time, so after bind
 * reuses the holder for another row, taps report the newly bound position.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.CommonUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    private AccountAdapter.AccountItemListener listener;
    private int position;


    private TextView accountText;

    public AccountViewHolder(View itemView, AccountAdapter.AccountItemListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountViewHolder.this.listener.onItemClick(AccountViewHolder.this.position);
                    }
                });
        accountText = itemView.findViewById(CommonUtils.getResourceId("wk_account_tv", "id"));
    }

    public void bind(String accountName, int position) {
        this.position = position;
        accountText.setText(accountName);
    }
}
