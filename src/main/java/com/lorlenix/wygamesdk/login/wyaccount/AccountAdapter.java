/*
 * Supplies the rows of a RecyclerView from a list of account-name strings, inflating one row
 * layout per holder and giving each holder its name and position. A click travels back through
 * AccountItemListener as a position only, so the listener has to index into the same list the
 * adapter was built with.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.utils.CommonUtils;

import java.util.List;

/**
 * 账号登录页的已存账号下拉列表适配器
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
    /**
     * The constructor keeps the caller's list itself, so the owner and this adapter read the same
     * entries.
     */
    private List<String> accountNames;
    private AccountItemListener listener;

    public AccountAdapter(List<String> accountNames, AccountItemListener listener) {
        this.accountNames = accountNames;
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is looked up by name at run time, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(CommonUtils.getResourceId("wy_item_wk_account", "layout"), parent, false);
        return new AccountViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        // Position is always below getItemCount, so it stays inside accountNames.
        holder.bind(accountNames.get(position), position);
    }

    @Override
    public int getItemCount() {
        return accountNames.size();
    }

    /**
     * Only the position is reported, not the name.
     */
    public interface AccountItemListener {
        // 选中了此项
        void onItemClick(int position);
    }
}
