/*
 * Shows either the user agreement or the privacy policy, chosen by an "isUserPrivacy" argument,
 * under the app's name and a close button. onCreateView reads that flag and an optional
 * AccountInfo from the arguments, and bindViews then picks the title and text source. The text
 * comes from a configured URL, fetched on a worker thread and delivered through contentHandler, or
 * from a bundled raw resource when no URL is set. In privacy mode the button records that the
 * policy was shown and reports a successful login; otherwise it only navigates back.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class UserAgreementFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Selects the content mode; false shows the agreement. It must be read from the arguments
     * before bindViews runs, because bindViews branches on it.
     */
    private boolean isUserPrivacy = false;
    /**
     * Stays null when there are no arguments or no parcel under the key; it is passed unchanged to
     * GameSdkHandler.onLoginResult in privacy mode.
     */
    private AccountInfo accountInfo;
    private TextView agreementTv;
    private Button backLoginButton;

    private TextView agreementTitleTv;

    private TextView titleTv;

    private LinearLayout rootLayout;

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_user_agreement", "layout"), container, false);
        view.setOnTouchListener(this);
        // Arguments are optional, and without them the fragment falls back to agreement mode with
        // no account.
        Bundle b = getArguments();
        if (b != null){
            isUserPrivacy = b.getBoolean("isUserPrivacy",false);
            // The key is the value of the string resource wy_key_account_info, so the caller must
            // store the parcel under that same resource string.
            accountInfo = getArguments().getParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info","string")));
        }
        // Bound after the arguments are parsed so that the privacy and agreement branches see the
        // final flag.
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(CommonUtils.getResourceId("wy_root_ll", "id"));
        agreementTitleTv=view.findViewById(CommonUtils.getResourceId("wy_user_agreement_title_tv","id"));
        titleTv=view.findViewById(CommonUtils.getResourceId("wy_title_tv","id"));
        agreementTv = view.findViewById(CommonUtils.getResourceId("wy_user_agreement_tv", "id"));
        backLoginButton = view.findViewById(CommonUtils.getResourceId("wy_back_login_btn", "id"));
        backLoginButton.setOnClickListener(this);
        if (isUserPrivacy){
            agreementTitleTv.setText(CommonUtils.getString(CommonUtils.getResourceId("wk_user_privacy","string")));
            if (!TextUtils.isEmpty(SdkConfig.userPrivacyUrl)){
                // The fetch runs on a worker thread and the result is posted to contentHandler, so
                // agreementTv is only changed on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String responseData = TextHelper.fetchUrlContent(SdkConfig.userPrivacyUrl);
                        Message message = new Message();
                        // Must match case 1 in contentHandler; 0 is used for the agreement.
                        message.what = 1;
                        message.obj = responseData;
                        contentHandler.sendMessage(message);
                    }
                }).start();
            }else {
                // No URL is configured, so the bundled text is shown straight away; the scrolling
                // movement method lets the TextView scroll long text without a ScrollView.
                agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementTv.setText(TextHelper.readRawResource("wy_user_privacy"));
            }
        }else {
            agreementTitleTv.setText(CommonUtils.getString(CommonUtils.getResourceId("wy_user_agreement","string")));
            if (!TextUtils.isEmpty(SdkConfig.userAgreementUrl)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String responseData = TextHelper.fetchUrlContent(SdkConfig.userAgreementUrl);
                        Message message = new Message();
                        // Must match case 0 in contentHandler, which shows the fetched text or
                        // falls back to the agreement resource.
                        message.what = 0;
                        message.obj = responseData;
                        contentHandler.sendMessage(message);
                    }
                }).start();
            }else {
                agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementTv.setText(TextHelper.readRawResource("wy_user_agreement"));
            }
        }

        // The outer title is the application name in both modes; only agreementTitleTv differs
        // between them.
        titleTv.setText(DeviceUtil.getAppName());

        ViewColorUtils.applyRoundedBackground(rootLayout);
        ViewColorUtils.applyThemeColor(backLoginButton);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        // The id is resolved at runtime by name, the same way bindViews looked up the button.
        if (v.getId() == CommonUtils.getResourceId("wy_back_login_btn", "id")){
            if (isUserPrivacy){
                // The flag is stored before the login result is sent, so the callback sees the
                // policy as already shown. The empty string is passed as the third argument.
                SpHelper.getInstance().put("wy_user_privacy_is_show",true);
                GameSdkHandler.onLoginResult(true,accountInfo,"");
            }else {
                // Agreement mode only leaves this screen and reports nothing.
                goBack();
            }

        }
    }

    // what 为 0 时显示用户协议，为 1 时显示隐私政策；内容为空时使用本地文本
    private Handler contentHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            String responseData;
            switch (msg.what) {
                case 0:
                    // TextUtils.isEmpty is true for both null and "", so a failed or empty fetch
                    // shows the local agreement text.
                    responseData = (String) msg.obj;
                    if (!TextUtils.isEmpty(responseData)){
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(responseData);
                    }else {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(TextHelper.readRawResource("wy_user_agreement"));
                    }

                    break;
                case 1:
                    // Example: if fetchUrlContent returns "", the privacy branch shows the
                    // wy_user_privacy raw resource instead.
                    responseData = (String) msg.obj;
                    if (!TextUtils.isEmpty(responseData)){
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(responseData);
                    }else {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(TextHelper.readRawResource("wy_user_privacy"));
                    }
                    break;
                // Any other code is ignored, so a message whose what is not 0 or 1 leaves
                // agreementTv unchanged.
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
