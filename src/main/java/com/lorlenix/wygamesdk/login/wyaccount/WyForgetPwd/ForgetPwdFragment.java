/*
 * Shows the customer-support options for a forgotten password: a web page button, a chat link and
 * a phone number, each hidden when its SdkConfig value is empty. Views are found by resource name
 * through CommonUtils.getResourceId and themed through ViewColorUtils, and all clicks come to
 * onClick, which compares the view id against each name. Three quick taps on the customer icon
 * open WyCheckInfoFragment in the wy_content_fl container.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout rootLayout;
    private LinearLayout questionLayout;
    private LinearLayout phoneLayout;
    private TextView serviceText, questionText, customerPhoneText;
    private ImageView customerIcon;
    private Button contactButton;
    private ImageView serviceIcon, questionIcon, phoneIcon;

    // Debug: tap customer icon to show info
    private int tapCount = 3;
    /**
     * Latest tap times in uptime milliseconds, oldest at index 0; its length equals tapCount.
     */
    private long[] tapTimes = new long[tapCount];
    /**
     * Window in milliseconds within which all tapCount taps must fall.
     */
    private long timeOut = 2000;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and ids are looked up by name at run time, so the names here must match the
        // resource files exactly; no compile-time check covers them.
        View v = inflater.inflate(CommonUtils.getResourceId("wy_fragment_forget_pwd", "layout"), container, false);
        v.setOnTouchListener(this);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        rootLayout = v.findViewById(CommonUtils.getResourceId("wy_root_ll", "id"));
        questionLayout = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_q_ll", "id"));
        phoneLayout = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_phone_ll", "id"));
        serviceText = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_service_tv", "id"));
        questionText = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_q_tv", "id"));
        customerPhoneText = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_phone_tv", "id"));
        customerIcon = v.findViewById(CommonUtils.getResourceId("wy_customer_icon_iv", "id"));
        contactButton = v.findViewById(CommonUtils.getResourceId("wy_contact_customer", "id"));
        serviceIcon = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_service_iv", "id"));
        questionIcon = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_q_iv", "id"));
        phoneIcon = v.findViewById(CommonUtils.getResourceId("wy_please_call_customer_phone_iv", "id"));
        // Only these four views get the click listener; the labels and icons beside them do not
        // respond.
        contactButton.setOnClickListener(this);
        questionText.setOnClickListener(this);
        customerPhoneText.setOnClickListener(this);
        customerIcon.setOnClickListener(this);

        ViewColorUtils.applyRoundedBackground(rootLayout);
        ViewColorUtils.applyThemeColor(contactButton);
        ViewColorUtils.applyThemeColor(customerIcon);
        ViewColorUtils.applyThemeColor(serviceIcon);
        ViewColorUtils.applyThemeColor(questionIcon);
        ViewColorUtils.applyThemeColor(phoneIcon);
        ViewColorUtils.applyTextColor(serviceText);
        ViewColorUtils.applyTextColor(questionText);
        ViewColorUtils.applyTextColor(customerPhoneText);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each contact row or button is hidden when its SdkConfig value is empty, read at the
        // moment the activity is created.
        if (TextUtils.isEmpty(SdkConfig.customerServiceUrl)) {
            contactButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(SdkConfig.customerQq)) {
            String qStr = CommonUtils.getString(CommonUtils.getResourceId("wy_contact_customer_q", "string"));
            // The label from resources is placed directly before the number with no separator
            // added.
            questionText.setText(qStr + SdkConfig.customerQq);
        } else {
            questionLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(SdkConfig.customerPhone)) {
            String phoneStr = CommonUtils.getString(CommonUtils.getResourceId("wy_contact_customer_service", "string"));
            customerPhoneText.setText(phoneStr + SdkConfig.customerPhone);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonUtils.getResourceId("wy_back_login_btn", "id")) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == CommonUtils.getResourceId("wy_please_call_customer_q_tv", "id")) {
            try {
                String qq = SdkConfig.customerQq;
                // Builds the chat deep link from the configured number; if no installed app
                // handles the scheme, startActivity throws ActivityNotFoundException and a toast
                // asks the user to check the client install.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_check_client_install", "string")));
            }
        } else if (v.getId() == CommonUtils.getResourceId("wy_please_call_customer_phone_tv", "id")) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the
            // user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SdkConfig.customerPhone));
            startActivity(intent);
        } else if (v.getId() == CommonUtils.getResourceId("wy_customer_icon_iv", "id")) {
            // Shifts the older times left and puts the newest at the end. Taps at 1000, 1800 and
            // 2500 ms leave 1000 at index 0; since 1000 is at least 2500 minus 2000, the info
            // screen opens. Before three taps, zeros remain at index 0 and fail the check.
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
            if (tapTimes[0] >= SystemClock.uptimeMillis() - timeOut) {
                showCheckInfo();
                // Clearing the array means the next trigger needs three fresh taps, not just one
                // more.
                tapTimes = new long[tapCount];
            }
        } else if (v.getId() == CommonUtils.getResourceId("wy_contact_customer", "id")) {
            if (!TextUtils.isEmpty(SdkConfig.customerServiceUrl)) {
                CommonUtils.openUrl(SdkConfig.customerServiceUrl);
            }
        }
    }

    private void showCheckInfo() {
        WyCheckInfoFragment fragment = WyCheckInfoFragment.newInstance();
        FragmentUtils.showFragment(getFragmentManager(), fragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
