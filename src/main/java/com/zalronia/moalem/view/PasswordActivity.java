/*
 * Lets the user change their password. The button handler validates the three fields locally, then
 * ChangePassword posts the old and new passwords with the access token taken from the launching
 * intent. The task reduces every outcome to an integer code from 0 to 5, and onPostExecute clears
 * the fields and shows the message for that code. On success it also calls Orm.updateWhere on
 * Employee with IsSaved = 0.
 */
package com.zalronia.moalem.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Result;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.NetworkUtil;
import com.zalronia.sqlite.Orm;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends AppCompatActivity {

    // <editor-fold desc="Component">
    EditText oldpassword, newpassword, confirmpassword;
    Button change;
    TextView message;
    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password);

        oldpassword = findViewById(R.id.oldpassword);
        newpassword = findViewById(R.id.newpassword);
        confirmpassword = findViewById(R.id.confirmpassword);
        change = findViewById(R.id.change);
        message = findViewById(R.id.message);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order is fixed: 0 is the old password, 1 the new one, 2 the
                // confirmation and 3 the token. ChangePassword reads indexes 0, 1 and 3 by
                // position.
                String[] params = {
                        oldpassword.getText().toString(),
                        newpassword.getText().toString(),
                        confirmpassword.getText().toString(),
                        getIntent().getStringExtra("Token")};

                // The checks run in order and stop at the first failure, so only one message
                // shows. An empty old password is reported even when the other fields are also
                // empty.
                if (params[0].equals("")) {
                    message.setText("رمز عبور قدیم را وارد نمایید");
                    return;
                }

                if (params[1].equals("")) {
                    message.setText("رمز عبور جدید را وارد نمایید");
                    return;
                }

                if (params[2].equals("")) {
                    message.setText("تکرار رمز عبور جدید را وارد نمایید");
                    return;
                }

                // Length is measured on the confirmation. Because the next check requires it to
                // equal the new password, any accepted new password has at least 4 characters:
                // "abc" fails here and "abcd" passes.
                if (params[2].length() < 4) {
                    message.setText("رمز عبور وارد شده امن نمی باشد");
                    return;
                }

                if (!params[1].equals(params[2])) {
                    message.setText("رمز عبور جدید با تکرار آن مطابقت ندارد");
                    return;
                }

                NetworkUtil.hideKeyboard(PasswordActivity.this);
                new ChangePassword().execute(params);
            }
        });

    }
    // </editor-fold>

    // <editor-fold desc="AsyncTask">
    class ChangePassword extends AsyncTask<String, String, Integer> {

        /**
         * Holds the exception text, which is set only for code 4. It is written on the background
         * thread and read in onPostExecute.
         */
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            message.setText("در حال ارتباط با سامانه...");
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Codes: 0 success, 1 refused by the server, 2 offline, 3 no response or timeout, 4
            // any other exception, 5 wrong old password. Every path overwrites the initial -1.
            int result = -1;
            try {
                // When offline, the request is skipped.
                if (NetworkUtil.getConnectivityStatus(PasswordActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    result = 2;
                    return result;
                }

                Map<String, String> model = new HashMap<>();
                model.put("OldPassword", params[0]);
                model.put("NewPassword", params[1]);
                HttpClient httpClient = new HttpClient();
                // Only the old and new passwords are sent; the confirmation at params[2] is
                // checked locally and never posted.
                Result response = httpClient.PostParams("https://school-portal.example/api/employees/changepassword", params[3], model, Result.class);

                if (response == null) {
                    result = 3;
                    return result;
                }

                // A wrong old password is recognised only by this exact message text. Any other
                // failed response, including a different message, becomes code 1.
                if (!response.isSuccess() && response.getMessage().equals("Incorrect password."))
                    result = 5;
                else if (!response.isSuccess())
                    result = 1;
                else {
                    result = 0;
                    Orm.updateWhere(Employee.class, "IsSaved = ?", "0");
                }
            } catch (SocketTimeoutException ex) {
                // A timeout maps to the same code as a null response, so both show the same
                // message.
                result = 3;
            } catch (Exception ex) {
                error = ex.toString();
                result = 4;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The fields are cleared and focus returns to the old password on every outcome,
            // failures included.
            oldpassword.setText("");
            newpassword.setText("");
            confirmpassword.setText("");
            oldpassword.requestFocus();
            switch (result) {
                case 0:
                    message.setText("رمز عبور با موفقیت تغییر یافت");
                    break;
                case 1:
                    message.setText("امکان تغییر رمز عبور وجود ندارد دوباره سعی کنید");
                    break;
                case 2:
                    message.setText("اتصال به اینترنت قطع می باشد");
                    break;
                case 3:
                    message.setText("در حال حاضر امکان ارتباط با سامانه وجود ندارد");
                    break;
                case 4:
                    // Only code 4 also shows the raw exception text, in a Toast.
                    Toast.makeText(PasswordActivity.this, error, Toast.LENGTH_LONG).show();
                    message.setText("مشکل نامشخصی در ارتباط با سامانه وجود دارد");
                    break;
                case 5:
                    message.setText("رمز عبور قدیم صحیح نمی باشد");
                    break;
            }
        }
    }
    // </editor-fold>

}
