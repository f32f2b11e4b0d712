package com.qualenex.onedaycar.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualenex.onedaycar.BuildConfig;
import com.qualenex.onedaycar.R;

import kr.co.dorvanix.coremis.keyboard.CoreMis;

/**
 * Asks the password of a certificate. With BuildConfig.USE_MIS the password is typed on the secure
 * keyboard (CoreMis), shown at once and again on a tap of the field; otherwise in a password field
 * with an OK button. The result is RESULT_OK with EXTRA_PASSWORD, or RESULT_CANCELED with
 * EXTRA_MESSAGE when the keyboard could not be shown.
 */
public class CertPasswordActivity extends AppCompatActivity {
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_MESSAGE = "message";
    public static final int REQUEST_KEYPAD = 1;
    /** No web form field: the keyboard then hands back the input as it is, not URL-encoded. */
    public static final String INPUT_ID = null;

    public EditText passwordView;
    public Button okButton;
    public CoreMis coreMis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.cert_password_title);
        layout.addView(title);
        passwordView = new EditText(this);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordView);
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> finishWithPassword(passwordView.getText().toString()));
        layout.addView(okButton);
        setContentView(layout);

        if (BuildConfig.USE_MIS) {
            coreMis = new CoreMis(this, this);
            ShowKeypadListener showKeypad = new ShowKeypadListener(this);
            passwordView.setFocusable(false);
            passwordView.setOnClickListener(showKeypad);
            okButton.setEnabled(false);
            showKeypad.onClick(passwordView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_KEYPAD && resultCode == RESULT_OK && data != null) {
            String password = coreMis.decryptString(data.getStringExtra(CoreMis.INPUT_STRING));
            finishWithPassword(password == null ? "" : password);
        }
    }

    public void finishWithPassword(String password) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PASSWORD, password));
        finish();
    }

    public void finishCanceled(String message) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_MESSAGE, message));
        finish();
    }
}
