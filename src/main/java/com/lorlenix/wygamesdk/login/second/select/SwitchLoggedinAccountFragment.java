/*
 * Shows the last logged-in account with a login button, a dropdown popup listing the other saved
 * accounts, and a link to the first-login screen. The account comes from the arguments in onCreate
 * and is shown in onActivityCreated. The popup is built only when the presenter calls
 * showAccountList, which togglePopup requests the first time it is used. Logging in hides the
 * fragment, shows a dialog and, after a delay, posts presenter.login. The presenter then answers
 * through hideLoading, openBindPhone, openRealName or closeLogin. The presenter must be bound with
 * setPresenter before any click, because togglePopup and the delayed login call it directly.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;
import com.lorlenix.wygamesdk.view.RecyclerViewDivider;

import java.util.List;

/**
 * 切换账号第一个界面，用于展示当前上次登录账号信息
 */
public class SwitchLoggedinAccountFragment extends BaseFragment implements View.OnClickListener,
        SwitchContract.SwitchAccountView {
    private LinearLayout layoutSwitchAccount;
    private TextView tvAccount;
    private ImageView ivAccountType;
    private TextView tvOtherLogin;
    private Button btnLogin;

    private LinearLayout layoutRoot;

    private RecyclerView recyclerView;
    private AccountAdapter accountAdapter;
    private PopupWindow popupWindow;

    /**
     * The account currently selected for login. Selecting or removing an account in the popup
     * changes it, and loginRunnable reads it when it runs.
     */
    private AccountInfo accountInfo;
    private ImageView ivGameIcon;
    private TextView tvTitle;

    private SwitchContract.SwitchAccountPresenter presenter;

    private LoggingInDialog loggingInDialog;

    Bitmap logoBitmap = null;

    /**
     * Reads accountInfo at run time, so the account used is the one selected when the delay
     * expires.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.login(accountInfo);
        }
    };

    /**
     * A message with what 0 must carry a Bitmap in obj, which is set on the game icon; other codes
     * are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ivGameIcon.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }

        }
    };

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    public void bindPresenter(SwitchContract.SwitchAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_switch_loggedin_account", "layout"), container, false);
        view.setOnTouchListener(this);

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateAccountInfo();
    }

    private void initViews(View view) {
        layoutSwitchAccount = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_switch_account_ll", "id"));
        tvAccount = (TextView) view.findViewById(CommonUtils.getResourceId("xx_account_tv", "id"));
        ivAccountType = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_account_type_icon_iv", "id"));
        tvOtherLogin = (TextView) view.findViewById(CommonUtils.getResourceId("wy_other_login_way_iv", "id"));
        btnLogin = (Button) view.findViewById(CommonUtils.getResourceId("wy_login_btn", "id"));

        layoutRoot = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_fragment_switch_loggedin_account_ly", "id"));

        ivGameIcon = view.findViewById(CommonUtils.getResourceId("wk_game_iv", "id"));
        tvTitle = view.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));

        layoutSwitchAccount.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        tvTitle.setText(DeviceUtil.getAppName());
        // 根据游戏图标来显示标题或者游戏图标
        String logoUrl = resolveValue("wyLogoImUrl", SdkConfig.logoImageUrl);
        if (!TextUtils.isEmpty(logoUrl)) {
            ivGameIcon.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            ImageUtils.loadImage(logoUrl, ivGameIcon);
        } else {
            ivGameIcon.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            ViewColorUtils.applyThemeColor(tvTitle);
        }

        ViewColorUtils.applyRoundedBackground(layoutRoot);
        ViewColorUtils.applyThemeColor(ivAccountType);
        ViewColorUtils.applyThemeColor(btnLogin);
        ViewColorUtils.applyThemeColor(tvOtherLogin);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonUtils.getResourceId("wy_switch_account_ll", "id")) {
            togglePopup();
        } else if (v.getId() == CommonUtils.getResourceId("wy_other_login_way_iv", "id")) {
            openFirstLogin();
        } else if (v.getId() == CommonUtils.getResourceId("wy_login_btn", "id")) {
            doLogin();
        }
    }

    private void updateAccountInfo() {
        // With no account in the arguments, the row keeps its layout defaults.
        if (accountInfo == null) {
            return;
        }

        tvAccount.setText(accountInfo.getAccount());
        String loginType = accountInfo.getLoginType();
        // Unlike AccountViewHolder.bindAccount, there is no fallback branch: an unmatched login
        // type leaves the icon that was shown before.
        if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_visitor_login_small", "drawable"));
        } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_wk_account_login_small", "drawable"));
        } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_wx_login_small", "drawable"));
        } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_phone_verification_code", "string")).equals(loginType)) {
            ivAccountType.setImageResource(CommonUtils.getResourceId("wy_iv_phone_login_small", "drawable"));
        }
    }

    /**
     * 切换账号列表弹框切换显示、隐藏
     */
    private void togglePopup() {
        // The popup is created once, in showAccountList. Later toggles only show or hide it, so
        // the list is not loaded again.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // The vertical offset comes from a dimension resource and must match the one used
                // in showAccountList, so the popup opens in the same place every time.
                popupWindow.showAsDropDown(layoutSwitchAccount, 0, (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_popup_window_drop_distance", "dimen")));
            }
        } else {
            presenter.loadAccounts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in RealNameFragment, focus plus this listener consume the back key's ACTION_UP, so
        // back cannot leave this screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        // 返回true,代表消费点击事件,点击返回无效
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void openFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        Bundle argument = new Bundle();
        // isSwitchAccount tells the first-login screen that it was opened from account switching.
        argument.putBoolean("isSwitchAccount", true);
        firstLoginFragment.setArguments(argument);
        FirstLoginModel loginModel = new FirstLoginModel();

        // The presenter is built with the fragment and a new model, but no reference to it is kept
        // here.
        new FirstLoginPresenter(firstLoginFragment, loginModel);
        FragmentUtils.replaceFragment(getFragmentManager(), firstLoginFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    private void doLogin() {
        // Needs accountInfo to be non-null, because its account name is shown in the dialog. The
        // fragment is hidden while the dialog shows, and hideLoading brings it back.
        hideFragment();
        loggingInDialog = new LoggingInDialog(getActivity(), accountInfo.getAccount());
        loggingInDialog.show();
        // The delay comes from an integer resource and is given in milliseconds to postDelayed.
        handler.postDelayed(loginRunnable, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_delayed_login_duration", "integer")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the popup here keeps it from outliving the fragment's view it is anchored to.
        dismissPopup();
    }

    @Override
    public void showAccountList(final List<AccountInfo> accounts) {

        // The listener changes the same list the adapter holds, so each removal is seen by the
        // adapter after notifyDataSetChanged.
        accountAdapter = new AccountAdapter(accounts, new AccountAdapter.AccountActionListener() {
            @Override
            public void onAccountSelected(int position) {
                // 选择账号
                accountInfo = accounts.get(position);
                updateAccountInfo();
                dismissPopup();
            }

            @Override
            public void onAccountRemoved(int position) {
                // 删除某个账号
                AccountInfo removedAccount = accounts.get(position);
                accounts.remove(position);
                accountAdapter.notifyDataSetChanged();
                // 删除的是第一个账号或当前选中的账号时，重新设置当前选中的账号
                if ((0 == position || removedAccount.getUid().equals(accountInfo.getUid())) && accounts.size() > 0) {
                    accountInfo = accounts.get(0);
                    updateAccountInfo();
                }
                // The UI list is updated before the presenter is told to remove the stored
                // account.
                presenter.removeAccount(removedAccount.getUid());
            }
        });

        recyclerView = new RecyclerView(CommonUtils.getContext());
        recyclerView.setBackgroundResource(CommonUtils.getResourceId("wy_shape_popup_window", "drawable"));
        recyclerView.setPadding((int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_rv_padding", "dimen")),
                (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_rv_padding", "dimen")),
                (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_rv_padding", "dimen")),
                (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_rv_padding", "dimen")));
        recyclerView.setLayoutManager(new LinearLayoutManager(CommonUtils.getContext()));
        recyclerView.setAdapter(accountAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The divider is one unit thick and light gray.
        RecyclerViewDivider divider = new RecyclerViewDivider(1);
        divider.setSize(1);
        divider.setColor(0xffdddddd);
        recyclerView.addItemDecoration(divider);

        // The popup is as wide as a dimension resource and as tall as its content; the same
        // RecyclerView stays its content for the whole life of the fragment.
        popupWindow = new PopupWindow(recyclerView,
                (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_right_common_width", "dimen")),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.showAsDropDown(layoutSwitchAccount, 0, (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_popup_window_drop_distance", "dimen")));
    }

    @Override
    public void showToast(String tip) {
        ToastUtils.show(tip);
    }

    public void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void openBindPhone(AccountInfo accountInfo, String realNameAction) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        argument.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), realNameAction);
        askBindPhoneFragment.setArguments(argument);
        FragmentUtils.replaceFragment(getFragmentManager(), askBindPhoneFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void openRealName(AccountInfo accountInfo, boolean isMust) {
        // 直接使用实名制度的实名认证
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        // true：表示强制实名认证，false：表示可不实名认证
        argument.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isMust);
        realNameFragment.setArguments(argument);
        FragmentUtils.replaceFragment(getFragmentManager(), realNameFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void hideLoading() {
        // The dialog exists only after doLogin, so the null check covers any call made before the
        // first login attempt.
        if (null != loggingInDialog && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        showFragment();
    }

    @Override
    public void closeLogin(boolean success, AccountInfo accountInfo, String msg) {
        GameSdkHandler.onLoginResult(success, accountInfo, msg);
    }

    /**
     * Returns value if it is not empty, otherwise the string stored under key in SpHelper,
     * otherwise an empty string. For example, an empty SdkConfig.logoImageUrl and a stored
     * "wyLogoImUrl" gives the stored URL.
     */
    private String resolveValue(String key, String value) {
        String finalValue = "";
        if (!TextUtils.isEmpty(value)) {
            finalValue = value;
        } else if (!TextUtils.isEmpty(SpHelper.getInstance().getString(key))) {
            finalValue = SpHelper.getInstance().getString(key);
        }
        return finalValue;
    }

    @Override
    public void setPresenter(SwitchContract.SwitchAccountPresenter presenter) {
        bindPresenter(presenter);
    }
}
