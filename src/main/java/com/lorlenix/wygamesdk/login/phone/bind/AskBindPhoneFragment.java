/*
 * Shows a prompt asking the player whether to bind a phone number before login continues. It has a
 * bind button, a continue button and a "no remind again" toggle. The realNameAction string from
 * the arguments steers the flow: any value containing "mobile_must" opens the bind page at once
 * from initViews, while continue picks real-name verification or the privacy check by exact match
 * on the action. The toggle's state lives in noRemindChecked and is written through SpHelper when
 * the fragment is destroyed. The account info is passed unchanged to whichever page comes next.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bindPhoneLayout;
    private ImageView noRemindIcon;
    private TextView bindPhoneButton;
    private TextView continueLoginButton;
    private AccountInfo accountInfo;
    private String realNameAction;
    private LinearLayout noRemindLayout;
    /**
     * Starts false and is reset to false in onActivityCreated; toggleNoRemind flips it and
     * onDestroy saves it.
     */
    private boolean noRemindChecked = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values come from the arguments; without an action binding is optional.
            accountInfo =  getArguments().getParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")));
            realNameAction = getArguments().getString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_ask_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the view is built the toggle starts unchecked, so a choice made on an earlier
        // view of this fragment is not shown again.
        noRemindChecked = false;
        noRemindIcon.setImageResource(CommonUtils.getResourceId("wy_iv_unselected", "drawable"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置布局为可获取焦点
        getView().setFocusableInTouchMode(true);
        // 获取焦点
        getView().requestFocus();
        // 监听
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 监听到返回按钮点击事件
                if (KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is written on every destroy, so an unchecked box stores false and replaces an
        // earlier true.
        SpHelper.getInstance().putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), noRemindChecked);
        if (noRemindChecked){
            // The time is stored in milliseconds since the epoch, and only when the box is
            // checked; an unchecked destroy leaves any earlier time in place.
            SpHelper.getInstance().put("key_no_remind_again_time", Long.valueOf(System.currentTimeMillis()));
        }
    }

    private void initViews(View view) {
        bindPhoneLayout = view.findViewById(CommonUtils.getResourceId("wy_bind_phone_rl", "id"));
        noRemindIcon = view.findViewById(CommonUtils.getResourceId("wy_no_remind_again_iv", "id"));
        bindPhoneButton = view.findViewById(CommonUtils.getResourceId("wy_bind_phone_btn", "id"));
        continueLoginButton = view.findViewById(CommonUtils.getResourceId("wy_continue_login_btn", "id"));
        noRemindLayout = view.findViewById(CommonUtils.getResourceId("wy_no_remind_again_ll", "id"));
        bindPhoneButton.setOnClickListener(this);
        continueLoginButton.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);
        // A "mobile_must" action such as "mobile_must&real_name" shows the bind page during view
        // creation instead of waiting for a click. "mobile&real_name_must" does not contain the
        // substring and keeps the prompt.
        if(realNameAction != null && realNameAction.contains("mobile_must")){
            openBindPhone();
        }
        ViewColorUtils.applyRoundedBackground(bindPhoneLayout);
        ViewColorUtils.applyThemeColor(continueLoginButton);
        ViewColorUtils.applyThemeColor(bindPhoneButton);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at run time, so each branch compares against a lookup; a click
        // from any other view does nothing.
        if(view.getId() == CommonUtils.getResourceId("wy_bind_phone_btn", "id")) {
            openBindPhone();
        }else if (view.getId() == CommonUtils.getResourceId("wy_continue_login_btn", "id")) {
            continueLogin();
        }else if (view.getId() == CommonUtils.getResourceId("wy_no_remind_again_ll", "id")) {
            toggleNoRemind();
        }
    }

    private void openBindPhone(){
        // The same account info and action are forwarded, so the bind page makes its own
        // mobile_must and real-name choices from them.
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), realNameAction);
        bindPhoneFragment.setArguments(bundle);
        BindPhoneModel model = new BindPhoneModel();
        // The fragment keeps this presenter because the constructor calls view.setPresenter(this).
        // Without this line the bind page has no presenter for its buttons.
        BindPhonePresenter presenter = new BindPhonePresenter(bindPhoneFragment,model);
        FragmentUtils.showFragment(getFragmentManager(), bindPhoneFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    private void continueLogin(){
        // Two actions are matched: "mobile&real_name" opens real-name verification as optional,
        // and "mobile&real_name_must" opens it as forced. Any other value, such as "mobile", and
        // null or empty all go to the privacy check with success true and an empty message.
        if (realNameAction != null && !realNameAction.equals("")) {
            switch (realNameAction) {
                case "mobile&real_name": openRealName(accountInfo, false); break;
                case "mobile&real_name_must": openRealName(accountInfo, true); break;
                default: checkPrivacyThenProceed(true, accountInfo, "");
            }
        } else {
            checkPrivacyThenProceed(true, accountInfo, "");
        }
    }

    private void toggleNoRemind() {
        // The icon is swapped together with the flag so the picture matches the value onDestroy
        // will save.
        if (noRemindChecked){
            noRemindChecked = false;
            noRemindIcon.setImageResource(CommonUtils.getResourceId("wy_iv_unselected", "drawable"));
        } else {
            noRemindChecked = true;
            noRemindIcon.setImageResource(CommonUtils.getResourceId("wy_iv_selected", "drawable"));
        }
    }

    /**
     * 打开实名制界面
     * @param accountInfo 账户信息
     * @param isCoerce 是否强制
     */
    public void openRealName(AccountInfo accountInfo, boolean isCoerce) {
        // Puts the account info and the forced flag under keys named by string resources, the same
        // account key that onCreate reads, then shows the real-name page in wy_content_fl.
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }


    /**
     * 打开隐私协议界面
     * @param accountInfo 账户信息
     */
    public void openUserAgreement(AccountInfo accountInfo) {
        // 第一次登陆游戏，没有选择过用户隐私是否显示，则进入用户隐私界面
        if (!SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // This tests the same preference as checkPrivacyThenProceed, so a direct call does
            // nothing once the flag is true; a missing flag counts as false.
            UserAgreementFragment agreeFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            agreeFragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), agreeFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    /**
     * 检查隐私协议，并且执行
     * @param success 是否成功登录
     * @param accountInfo 账户信息
     * @param message 错误提示
     */
    public void checkPrivacyThenProceed(boolean success, AccountInfo accountInfo, String message){
        // 第一次登陆游戏，没有选择过用户隐私是否显示，则进入用户隐私界面
        if (!SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // When the agreement page is shown, success and message go unused and no login result
            // is reported from here.
            openUserAgreement(accountInfo);
        } else {
            GameSdkHandler.onLoginResult(success, accountInfo, message);
        }
    }
}
