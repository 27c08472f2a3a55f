/*
 * Checks both passwords against a minimum length taken from resources, hashes them with
 * PasswordUtils.md5 and sends the change through the model, with a ChangePwdObserver that carries
 * the new hash for storing after success.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.PasswordUtils;

public class ChangePwdPresenterImpl implements ChangePwdContract.ChangePwdPresenter {
    private ChangePwdContract.ChangePwdModel model;
    ChangePwdContract.ChangePwdView view;

    public ChangePwdPresenterImpl(ChangePwdContract.ChangePwdView view, ChangePwdContract.ChangePwdModel model) {
        this.view = view;
        this.model = model;
        // Registers itself with the view, so creating this presenter is what makes the fragment's
        // finish button work.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submit() {
        String oldPasswordStr = view.getOldPassword();
        String newPasswordStr = view.getNewPassword();
        // Both trimmed lengths must reach the wy_pwd_min_length integer; with a minimum of 6, an
        // old password of 8 characters and a new one of 5 fail here and no request is sent.
        if (newPasswordStr.length()<CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_pwd_min_length","integer"))
                || oldPasswordStr.length()<CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_pwd_min_length","integer"))){
            view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_pwd_length", "string")));
            return;
        }
        String oldMD5 = PasswordUtils.md5(oldPasswordStr);
        final String newMD5 = PasswordUtils.md5(newPasswordStr);

        model.changePwd(oldMD5, newMD5, new ChangePwdObserver(this, "",newMD5));
    }

}
