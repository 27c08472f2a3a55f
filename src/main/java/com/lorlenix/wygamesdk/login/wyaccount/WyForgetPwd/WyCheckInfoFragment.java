/*
 * Shows a read-only block of diagnostic values: server and SDK settings from SdkConfig, the fusion
 * channel id, the app package name and the common request parameters formatted as JSON. The text
 * is built once in initViews, so values that change later are not shown until the fragment's view
 * is created again. Tapping the close text pops the back stack.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.JsonFormatter;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class WyCheckInfoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView infoText, closeText;
    /**
     * Empty unless the run environment is test, so elsewhere its slot in the text is a blank line.
     */
    private String checkInfoStr = "";

    public static WyCheckInfoFragment newInstance() {
        return new WyCheckInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(CommonUtils.getResourceId("wy_fragment_check_info", "layout"), container, false);
        v.setOnTouchListener(this);

        initViews(v);
        return v;
    }

    private void initViews(View v) {
        rootLayout = v.findViewById(CommonUtils.getResourceId("wy_root_ll", "id"));
        infoText = v.findViewById(CommonUtils.getResourceId("wy_check_info_tv", "id"));
        closeText = v.findViewById(CommonUtils.getResourceId("wy_close_check_info_tv", "id"));
        closeText.setOnClickListener(this);

        ViewColorUtils.applyRoundedBackground(rootLayout);
        ViewColorUtils.applyThemeColor(closeText);

        // Extra test-environment text is added only when runEnv is exactly test.
        if (SdkConfig.runEnv.equals("test")) {
            checkInfoStr = SdkConfig.testEnvInfo;
        }
        // Each entry is followed by a line holding a single space for spacing. The second
        // packageId label shows the Android application package name, while the first shows
        // SdkConfig.packageId.
        infoText.setText(
                "server_version：" + SdkConfig.serverVersion + "\n" +
                        " \n" +
                        " run_env：" + SdkConfig.runEnv + "\n" +
                        " \n" +
                        "timestamp：" + SdkConfig.serverTimestamp + "\n" +
                        " \n" +
                        "product_id：" + SdkConfig.productId + "\n" +
                        " \n" +
                        "versionId：" + SdkConfig.versionId + "\n" +
                        " \n" +
                        "packageId：" + SdkConfig.packageId + "\n" +
                        " \n" +
                        "campaignId：" + SdkConfig.campaignId + "\n" +
                        " \n" +
                        "otherChannelId：" + FusionUtil.getInstance().getOtherChannelId(CommonUtils.getContext()) + "\n" +
                        " \n" +
                        "wySdkVersion：" + SdkConfig.sdkVersion + "\n" +
                        " \n" +
                        "packageId：" + CommonUtils.getContext().getPackageName() + "\n" +
                        " \n" +
                        checkInfoStr + "\n" +
                        " \n" +
                        JsonFormatter.formatJson(RequestParamsBuilder.getInstance().getCommonParams().toString())
        );
        ViewColorUtils.applyTextColor(infoText);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the close text has this listener, so it is the single click handled.
        if (v.getId() == CommonUtils.getResourceId("wy_close_check_info_tv", "id")) {
            getFragmentManager().popBackStack();
        }
    }
}
