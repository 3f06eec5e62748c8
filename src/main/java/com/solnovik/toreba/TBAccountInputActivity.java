/*
 * Email-and-password screen: it prefills both fields from the stored session, enables the next
 * button only while the email matches the platform email pattern and the password has at least six
 * characters, and on tap hands the values to the inherited startLogin. The check box chooses
 * between registration and login. When opened with NO_ACCOUNT, the close button is hidden and back
 * goes through onRootBackPressed instead of returning to the previous screen. A separate button
 * opens the password reissue web page in the session language.
 */
package com.solnovik.toreba;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.util.Logger;

/**
 * アカウントログイン画面
 */
public class TBAccountInputActivity extends TBAccountActivity {
    @BindView(R.id.loginMailAddress)
    EditText emailBox;
    @BindView(R.id.loginPassword)
    EditText passwordBox;
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.closeButton)
    Button closeButton;
    @BindView(R.id.createAccountBox)
    CheckBox registerCheckBox;
    @BindView(R.id.reissue)
    Button reissue;
    private boolean noAccount;

    @Override
    public void initialize() {
        super.initialize();
        setContentView(R.layout.tb_account_input);
        ButterKnife.bind(this);
        Intent lastIntent = this.getIntent();
        // TBAccountSelectActivity sets this extra when the device has no matching accounts; other
        // callers get false.
        noAccount = lastIntent.getBooleanExtra("NO_ACCOUNT", false);
    }

    @Override
    public void setupLayout() {
        Logger.info("setLayout");
        if (noAccount) {
            // INVISIBLE hides the button but keeps its space in the layout.
            closeButton.setVisibility(View.INVISIBLE);
        }

        nextButton.setEnabled(false);

        emailBox.setText(session.getEmail(this));
        passwordBox.setText(session.getPassword(this));

        // The watcher is attached after the stored values are filled in, so it is run once
        // below to check the prefilled credentials.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //メールアドレスが不正かパスワードが6文字未満の場合はログインボタン非アクティブ化
                if(TextUtils.isEmpty(emailBox.getText()) || !Patterns.EMAIL_ADDRESS.matcher(emailBox.getText()).matches() || passwordBox.length() <= 5) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        };
        emailBox.addTextChangedListener(textWatcher);
        passwordBox.addTextChangedListener(textWatcher);
        // The argument is ignored, since the watcher reads both boxes itself; this call just sets
        // the initial button state.
        textWatcher.afterTextChanged(passwordBox.getText());
    }

    @Override
    public void onBackPressed() {
        if(noAccount) {
            onRootBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick
    public void login() {
        tracker.logButtonSelect("tb_account_next");
        String email = emailBox.getText().toString();
        //メールアドレスが入力されていない場合はエラーダイアログ出す
        if(email.length() <= 0) {
            // Code 108 with an empty message shows the EMAIL_VALID_ERROR text.
            showErrorDialog(108, "");
            return;
        }
        String password = passwordBox.getText().toString();
        //パスワードが入力されていない場合はエラーダイアログ出す
        if(password.length() <= 0) {
            // Code 109 with an empty message shows the PASSWORD_VALID_ERROR text.
            showErrorDialog(109, "");
            return;
        }
        try {
            // A checked box sends a registration request; an unchecked one sends a login request.
            startLogin(registerCheckBox.isChecked(), email, password);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @OnClick
    public void forgotPassword() {
        tracker.logButtonSelect("tb_account_reissue");
        // Built as base URL, "/", language, "/genpassword"; language "en" gives base URL plus
        // "/en/genpassword". It opens outside the app through ACTION_VIEW.
        Uri forgotPasswordUri = Uri.parse(WebUrls.INSTANCE.getBaseUrl() + "/" + session.language + "/genpassword");
        startActivity(new Intent(Intent.ACTION_VIEW, forgotPasswordUri));
    }

    @OnClick
    public void close() {
        tracker.logButtonSelect("tb_account_close");
        finish();
    }
}
