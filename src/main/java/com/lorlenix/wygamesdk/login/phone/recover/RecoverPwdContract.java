/*
 * Declares the three roles of the password recovery screen and how they talk to each other. The
 * view hands over the typed phone number, code and password, and it displays the results. The
 * presenter reacts to the two actions. The model sends the two network requests and reports each
 * response to an RxJava Observer.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;

import okhttp3.ResponseBody;

public interface RecoverPwdContract {
    interface RecoverPwdView extends PresenterView<RecoverPwdPresenter> {
        String getVerificationCode();

        void showMessage(String message);

        String getPhoneNum();

        String getPassword();

        void startCountDown();

        void showAccountInfo(String account, String password);


    }

    interface RecoverPwdPresenter extends Startable {
        void requestVerificationCode();

        void resetPassword();
    }

    interface RecoverPwdModel {
        void requestVerificationCode(String phoneNum, Observer<ResponseBody> observer);

        /**
         * encryptPwd is the already encoded password, because the presenter encodes it before
         * calling.
         */
        void resetPassword(String phoneNum, String code, String encryptPwd, Observer<ResponseBody> observer);
    }
}
