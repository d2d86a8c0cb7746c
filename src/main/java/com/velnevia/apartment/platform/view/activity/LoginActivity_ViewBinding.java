/*
 * Binds the login screen's views into a LoginActivity. The constructor looks up the phone input,
 * the message-code input, the code button, the login button and the version text by id in the
 * given root view, and assigns each one to the matching activity field. unbind clears the same
 * five fields and drops the target.
 */
package com.velnevia.apartment.platform.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    public LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'mPhoneEdit'", XEditText.class);
        target.mMsgCodeEdit = Utils.findRequiredViewAsType(source, R.id.msgCodeEdit, "field 'mMsgCodeEdit'", XEditText.class);
        target.mMsgCodeBtn = Utils.findRequiredViewAsType(source, R.id.msgCodeBtn, "field 'mMsgCodeBtn'", Button.class);
        target.mLogBtn = Utils.findRequiredViewAsType(source, R.id.logBtn, "field 'mLogBtn'", Button.class);
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'mVersionText'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound at
        // most once; target is cleared before the fields so that this check keeps holding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneEdit = null;
        target.mMsgCodeEdit = null;
        target.mMsgCodeBtn = null;
        target.mLogBtn = null;
        target.mVersionText = null;
    }
}
