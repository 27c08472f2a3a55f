package com.lorlenix.wygamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SDK account as the login screens pass it around and as a row of the local account table
 * (uid, account, pwd, token, login_type, phone, timestamp). Parcelable, because the screens hand it
 * on in a Bundle under the string wy_key_account_info. loginType is one of the wy_login_type_*
 * codes ("0" visitor, "1" account, "3" SMS, "5" WeChat, "6" one-click); timestamp is the last use in
 * milliseconds.
 */
public class AccountInfo implements Parcelable {

    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;
    private long timestamp;

    public AccountInfo(String uid, String account, String pwd, String token, String loginType,
                       String phone, long timestamp) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    protected AccountInfo(Parcel in) {
        uid = in.readString();
        account = in.readString();
        pwd = in.readString();
        token = in.readString();
        loginType = in.readString();
        phone = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
