/*
 * Shows the previously logged-in accounts as rows in a RecyclerView and reports row taps and
 * delete taps to an AccountActionListener as list positions. The adapter keeps the list reference
 * it is given, so a listener that removes from that list and then calls notifyDataSetChanged keeps
 * the rows in sync.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.CommonUtils;

import java.util.List;

/**
 * 已登录账号列表RecyclerView适配器
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
    private List<AccountInfo> accounts;
    private AccountActionListener listener;

    public AccountAdapter(List<AccountInfo> accounts, AccountActionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(CommonUtils.getContext()).inflate(CommonUtils.getResourceId("wy_item_loggedin_account", "layout"), parent, false);
        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        // Position is the one captured at bind time; after a removal, notifyDataSetChanged rebinds
        // the rows so their click handlers get fresh positions.
        final AccountInfo accountInfo = accounts.get(position);

        holder.bindAccount(accountInfo.getAccount(), accountInfo.getLoginType());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountSelected(position);
            }
        });
        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountRemoved(position);
            }
        });
        // 只有一个账号时，不显示“删除”
        if (1 == accounts.size()) {
            holder.btnClear.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    interface AccountActionListener {
        // 选中了此项
        void onAccountSelected(int position);

        // 删除此项
        void onAccountRemoved(int position);
    }

}
