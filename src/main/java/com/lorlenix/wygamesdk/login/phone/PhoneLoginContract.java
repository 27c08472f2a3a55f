package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

/**
 * Groups the view, presenter and model roles of SMS login. The presenter reaches the view and the
 * model only through these interfaces.
 */
public interface PhoneLoginContract {

    interface LoginViewContract extends PresenterView<LoginPresenterContract> {
        /**
         * show 提示
         *
         * @param showText 显示的信息
         */
        void showToast(String showText);

        /**
         * 显示倒计时
         */
        void showCountDown();

        /**
         * 获取手机号码
         *
         * @return 手机号码
         */
        String getPhoneNum();

        /**
         * 获取用户输入的验证码
         *
         * @return 验证码
         */
        String getVerificationCode();

        /**
         * @param errorText 提示信息
         */
        void showError(String errorText);

        /**
         * actionType is one of the combined strings built by the presenter, such as "mobile" or
         * "mobile_must&real_name".
         */
        void openBindPhone(AccountInfo accountInfo, String actionType);

        /**
         * isCoerce true means the real-name step was marked forced.
         */
        void openRealName(AccountInfo accountInfo, boolean isCoerce);

        /**
         * msg is forwarded to the login result. The phone-login presenter always passes "".
         */
        void handlePrivacy(boolean loginSuccess, AccountInfo accountInfo, String msg);
    }

    interface LoginPresenterContract extends Startable {
        /**
         * 验证码登录
         */
        void onLoginClick();

        /**
         * 获取验证码
         */
        void onGetCodeClick();
    }

    /**
     * Both network calls report their outcome through the given observer.
     */
    interface LoginApi {
        /**
         * 请求短信验证码
         */
        void requestSmsCode(String phoneNum, Observer<ResponseBody> observer);

        /**
         * 使用短信登录
         */
        void loginBySms(String phoneNum, String smsCode, Observer<ResponseBody> observer);

        /**
         * 保存帐号密码
         *
         * @param userId         用户Id
         * @param account        账号
         * @param securePassword 加密密码
         * @param token          令牌
         * @param loginType      登录方式
         * @param bindPhone      手机号
         */
        void saveAccount(@NonNull String userId, @NonNull String account, @NonNull String securePassword,
                              @NonNull String token, @NonNull String loginType, @NonNull String bindPhone);
    }
}
