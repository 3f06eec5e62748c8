/*
 * Lets the user pick one of the device's "com.google" accounts and registers with it. With no
 * accounts, initialize forwards to the input screen with NO_ACCOUNT and finishes. Otherwise
 * setupLayout adds one radio button per account, using the array index as the button id, so the
 * checked id doubles as the index that login reads. The next button stays disabled until a button
 * is checked, and another button opens manual input.
 */
package com.solnovik.toreba;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.Logger;

public class TBAccountSelectActivity extends TBAccountActivity {
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    private Account[] accounts = null;
    /**
     * Stays -1 until a radio button is checked; setupLayout enables the next button at the same
     * moment it sets this.
     */
    private int selectedIndex = -1;

    @Override
    public void initialize() {
        super.initialize();
        Logger.info("onCreate");
        setContentView(R.layout.tb_account_select);
        ButterKnife.bind(this);

        AccountManager am = AccountManager.get(this);
        accounts = am.getAccountsByType("com.google");
        if(accounts.length == 0) {
            Intent inputIntent = new Intent(this, TBAccountInputActivity.class);
            // NO_ACCOUNT makes the input screen hide its close button and leave through
            // onRootBackPressed.
            inputIntent.putExtra("NO_ACCOUNT", true);
            startActivity(inputIntent);
            finish();
        }
    }

    @Override
    public void setupLayout() {
        Logger.info("setLayout");

        nextButton.setEnabled(false);
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for(int i=0; i<accounts.length; i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
            // Id equals the index, so checking the third account reports id 2, which is then used
            // as accounts[2].
            radioButton.setId(i);
            radioButton.setText(accounts[i].name);
            radioButton.setLayoutParams(params);
            // Opaque black text at 18 sp.
            radioButton.setTextColor(0xFF000000);
            radioButton.setTextSize(18);
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                nextButton.setEnabled(true);
                selectedIndex = checkedId;
            }
        });
    }

    @Override
    public void onBackPressed() {
        onRootBackPressed();
    }

    @OnClick
    public void login() {
        tracker.logButtonSelect("tb_account_next");
        // Always a registration request, with the account name as the email and an empty password.
        startLogin(true, accounts[selectedIndex].name, "");
    }

    @OnClick
    public void startAccountInput() {
        tracker.logButtonSelect("tb_account_input");
        Intent inputIntent = new Intent(this, TBAccountInputActivity.class);
        startActivity(inputIntent);
    }
}
