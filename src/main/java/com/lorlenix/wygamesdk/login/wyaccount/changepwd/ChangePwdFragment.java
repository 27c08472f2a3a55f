/*
 * Shows the password change form for the logged-in account and routes its buttons. The finish
 * button asks the bound presenter to submit, the close button reports a login result and shows the
 * floating ball sidebar, and two icons toggle whether each password field is masked. The presenter
 * reads the typed passwords back through the getters and reports problems through showError. A
 * presenter must be bound through setPresenter before the finish button is tapped, and the back
 * key is swallowed while the root view holds focus.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class ChangePwdFragment extends BaseFragment implements View.OnClickListener, ChangePwdContract.ChangePwdView {
    /**
     * Set by setPresenter, which ChangePwdPresenterImpl's constructor calls; onClick dereferences
     * it directly, so it must be bound before the finish button can be tapped.
     */
    private ChangePwdContract.ChangePwdPresenter presenter;
    private LinearLayout changePwdLayout;
    private TextView titleView;
    private TextView accountView;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private ImageView newPwdToggle;
    private ImageView oldPwdToggle;
    private Button finishButton;
    private ImageView closeButton;
    private ImageView backIcon;
    /**
     * Track whether each password field currently shows plain text; both start false, so the first
     * tap on a toggle reveals its field.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id below are looked up by name at run time through
        // CommonUtils.getResourceId rather than through generated R constants.
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_change_pwd", "layout"), container, false);
        // Passes the fragment itself as touch listener for the whole root, which relies on
        // BaseFragment implementing View.OnTouchListener.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so titleView has already been found by initViews.
        titleView.setText(getString(CommonUtils.getResourceId("wy_change_pwd_title", "string")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root must be focusable and hold focus, otherwise the key listener set below never
        // receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //拦截返回键
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    // Only the ACTION_UP of the back key is consumed; its ACTION_DOWN and all
                    // other keys return false and go on to normal handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so setup
     * belongs in the lifecycle methods, not here.
     */
    public ChangePwdFragment() {
    }

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    private void initViews(View rootView) {
        changePwdLayout = rootView.findViewById(CommonUtils.getResourceId("wy_change_pwd_ll", "id"));

        titleView = rootView.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));
        accountView = rootView.findViewById(CommonUtils.getResourceId("wy_account_tv", "id"));
        oldPwdInput = rootView.findViewById(CommonUtils.getResourceId("wy_old_pwd_tv", "id"));
        newPwdInput = rootView.findViewById(CommonUtils.getResourceId("wy_new_pwd_tv", "id"));
        newPwdToggle = rootView.findViewById(CommonUtils.getResourceId("wy_iv_psd_un_look", "id"));
        oldPwdToggle = rootView.findViewById(CommonUtils.getResourceId("wy_iv_old_psd_un_look", "id"));
        finishButton = rootView.findViewById(CommonUtils.getResourceId("wy_finish_btn", "id"));
        closeButton = rootView.findViewById(CommonUtils.getResourceId("wy_close_change_pwd_iv", "id"));
        backIcon = rootView.findViewById(CommonUtils.getResourceId("wy_back_iv", "id"));
        // Hides the back arrow, leaving the close button as the on-screen way to leave the form.
        backIcon.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
        oldPwdToggle.setOnClickListener(this);
        // Only the new password field gets the hide-keyboard-on-focus-loss behaviour; the old
        // password field does not.
        TextHelper.hideKeyboardOnFocusLoss(newPwdInput);
        // Shows the account held in SdkConfig; it is read once here, so a later change of
        // SdkConfig.account is not reflected until the view is recreated.
        accountView.setText(SdkConfig.account);
        ViewColorUtils.applyRoundedBackground(changePwdLayout);
        ViewColorUtils.applyThemeColor(finishButton);

    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by comparing their id with ids resolved by name at each click,
        // since the ids are not compile-time constants here.
        if (v.getId() == CommonUtils.getResourceId("wy_finish_btn", "id")) {
            presenter.submit();
        } else if (v.getId() == CommonUtils.getResourceId("wy_close_change_pwd_iv", "id")) {
            closeAndShowFloatBall();
        } else if (v.getId() == CommonUtils.getResourceId("wy_iv_psd_un_look", "id")) {
            // When the field is visible it goes back to masked text with the wy_iv_psd_unlook
            // icon, otherwise it shows plain text with wy_iv_psd_look; the flag flips after either
            // branch, so it always matches the state just applied.
            if (newPwdVisible) {
                newPwdToggle.setImageResource(CommonUtils.getResourceId("wy_iv_psd_unlook", "drawable"));
                newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                newPwdToggle.setImageResource(CommonUtils.getResourceId("wy_iv_psd_look", "drawable"));
                newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            newPwdVisible = !newPwdVisible;
        } else if (v.getId() == CommonUtils.getResourceId("wy_iv_old_psd_un_look", "id")) {
            // Same toggle for the old password field with its own flag, so the two fields are
            // shown or masked independently.
            if (oldPwdVisible) {
                oldPwdToggle.setImageResource(CommonUtils.getResourceId("wy_iv_psd_unlook", "drawable"));
                oldPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                oldPwdToggle.setImageResource(CommonUtils.getResourceId("wy_iv_psd_look", "drawable"));
                oldPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            oldPwdVisible = !oldPwdVisible;
        }
    }

    @Override
    public void goBack() {
        // Pops the back stack of the fragment manager that holds this fragment.
        getFragmentManager().popBackStack();
    }

    @Override
    public void showError(String error) {
        // Errors appear only as a toast; the form stays open so the user can correct the input and
        // submit again.
        ToastUtils.show(error);
    }

    @Override
    public String getOldPassword() {
        // Trimmed before returning, so leading or trailing spaces are neither hashed nor counted
        // by the presenter's length check; "  abc123 " counts as six characters.
        return oldPwdInput.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return newPwdInput.getText().toString().trim();
    }

    public void bindPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        // Delegates to bindPresenter, which only stores the reference.
        bindPresenter(presenter);
    }

    @Override
    public void closeAndShowFloatBall() {
        // Reports a successful login result to GameSdkHandler with no data and an empty message,
        // then shows the floating ball sidebar; both the close button and a successful password
        // change end up here.
        GameSdkHandler.onLoginResult(true, null,"");

        FloatingMagnetView.showFloatBallSidebar();
    }
}
