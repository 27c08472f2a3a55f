/*
 * Defines the three roles of the password change screen: the presenter pulls both passwords from
 * the view, the model sends them with an observer, and every outcome comes back through the view's
 * methods.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;

import okhttp3.ResponseBody;

public interface ChangePwdContract {
    interface ChangePwdView extends PresenterView<ChangePwdPresenter> {
        void showError(String errorMsg);
        String getOldPassword();
        String getNewPassword();
        void closeAndShowFloatBall();
    }

    interface ChangePwdPresenter extends Startable {
        void submit();
    }

    interface ChangePwdModel {
        void changePwd(String oldPassword, String newPassword, Observer<ResponseBody> observer);
    }
}
