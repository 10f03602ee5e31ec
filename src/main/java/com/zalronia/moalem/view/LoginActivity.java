/*
 * Signs a user in. The click handler checks that both fields are filled, and the nested task
 * clears the stored Token and Employee rows. It then requests an access token, fetches the
 * employee with that token and stores both through Orm. The task returns a status code that
 * onPostExecute turns into a message, or, on success, into starting MainActivity and finishing
 * this screen. Text watchers move focus from username to password to the button when Enter adds a
 * newline.
 */
package com.zalronia.moalem.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Token;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.NetworkUtil;
import com.zalronia.sqlite.Orm;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

    private EditText username;
    private EditText password;
    private CheckBox remmberme;
    private Button signin;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        remmberme = findViewById(R.id.remmberme);

        signin = findViewById(R.id.signin);
        message = findViewById(R.id.message);

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty fields are rejected; whitespace-only input passes and is sent.
                if (username.getText().toString().equals("")
                        || password.getText().toString().equals("")) {
                    message.setText("نام کاربری و رمز عبور را وارد نمایید");
                    return;
                }
                //Start Process
                String[] userAndPass = new String[]{username.getText().toString(),
                        password.getText().toString(), remmberme.isChecked()?"1":"0"};
                NetworkUtil.hideKeyboard(LoginActivity.this);
                new SigninUser().execute(userAndPass);
            }
        });

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text ends in a newline from the Enter key, focus moves to the password
                // field. The newline itself stays in the text.
                if (s.toString().endsWith("\n"))
                    password.requestFocus();
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the password field, moving focus to the sign-in button.
                if (s.toString().endsWith("\n"))
                    signin.requestFocus();
            }
        });
    }

    /**
     * signin User and get AccessToken From Server
     */
    class SigninUser extends AsyncTask<String, String, Integer> {

        /**
         * Holds the exception text for result 4, which onPostExecute shows in a toast.
         */
        String error;

        /**
         * Result codes: 0 is success, 1 means no token or no employee came back, 2 means no
         * connection, 3 a socket timeout, and 4 any other exception.
         */
        @Override
        protected Integer doInBackground(String... args) {
            // Every stored token and employee is removed before any check. Even a failed or
            // offline attempt leaves no stored session.
            Orm.delete(Token.class);
            Orm.delete(Employee.class);

            try {
                // With no connection, the task returns 2 before any request is made.
                if (NetworkUtil.getConnectivityStatus(LoginActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    return 2;
                }

                Map<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("username", args[0]);
                nameValuePairs.put("password", args[1]);
                // These are the form fields of an OAuth2 password grant, where the token endpoint
                // exchanges the username and password for an access token.
                nameValuePairs.put("grant_type", "password");
                nameValuePairs.put("client_id", "YOUR_CLIENT_ID");
                nameValuePairs.put("client_secret", "");
                nameValuePairs.put("client_version", "1.1");

                HttpClient httpClient = new HttpClient();

                Token token = httpClient.AccessToken(
                        "https://api.example/token", nameValuePairs);
                // A null token is reported as wrong credentials.
                if (token == null)
                    return 1;

                // The token is stored before the employee request, which authenticates with the
                // token's access token.
                Orm.insert(token);

                Employee employee = httpClient.Get(
                        "https://api.example/api/employees", token.getAccessToken(), Employee.class);
                if (employee == null)
                    return 1;

                // The employee row carries the session: the access token, its expiry, the typed
                // username, the remember-me flag and an active mark.
                employee.setAccessToken(token.getAccessToken());
                employee.setExpiresAt(token.getExpiresAt());
                employee.setUserName(args[0]);
                employee.setSaved(args[2].equals("1"));
                employee.setActived(true);

                Orm.insert(employee);
            } catch (SocketTimeoutException ex) {
                return 3;
            } catch (Exception ex) {
                error = ex.toString();
                return 4;
            }
            return 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            message.setText("در حال ارتباط با سامانه...");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The switch has no default branch; codes 0 to 4 are the only values doInBackground
            // returns.
            switch (result) {
                case 0:
                    //Success
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                    break;
                case 1:
                    message.setText("نام کاربری یا رمز عبور صحیح نمی باشد");
                    break;
                case 2:
                    message.setText("اتصال به اینترنت قطع می باشد");
                    break;
                case 3:
                    message.setText("در حال حاضر امکان ارتباط با سامانه وجود ندارد");
                    break;
                case 4:
                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                    message.setText("مشکل نامشخصی در ارتباط با سامانه وجود دارد");
                    break;
            }
        }
    }
}
