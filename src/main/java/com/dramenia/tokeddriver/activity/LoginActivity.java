package com.dramenia.tokeddriver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.core.RPC;
import com.dramenia.tokeddriver.core.TokedApp;

import org.json.JSONObject;

/**
 * Launcher. With a stored auth token it goes straight to loading the driver profile; otherwise it
 * shows the sign-in form. Once the profile is loaded it starts DrawerActivity and finishes.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * The application context, kept for RPC, which reads a string resource outside any activity.
     */
    private static Context context;
    private View form;
    private View progress;
    private EditText email;
    private EditText password;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before signIn can run, so the RPC calls below find a context.
        context = getApplicationContext();
        setContentView(R.layout.activity_login);
        this.form = findViewById(R.id.form);
        this.progress = findViewById(R.id.progress);
        this.email = (EditText) findViewById(R.id.email);
        this.password = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(LoginActivity.this.email.getText().toString(), LoginActivity.this.password.getText().toString());
            }
        });
        // An empty token is the logged-out state; any other token skips the form.
        if (!TokedApp.get().authToken().isEmpty()) {
            // A null email means "reuse the stored token". The form is shown again only if loading
            // the profile fails.
            signIn(null, null);
        }
    }

    /**
     * Logs in unless email is null (a stored token), then loads the profile, all off the main
     * thread. A failure shows the form again with the error text on the password field.
     */
    @SuppressLint("StaticFieldLeak")
    private void signIn(final String emailText, final String passwordText) {
        // From here until onPostExecute, only the progress view is visible. onPostExecute then
        // shows the form again or leaves the screen.
        this.form.setVisibility(View.GONE);
        this.progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, JSONObject>() {
            private String error;

            @Override
            protected JSONObject doInBackground(Void... params) {
                if (emailText != null) {
                    // A null result means the login worked. Any other value is the error text
                    // shown later on the password field.
                    this.error = RPC.login(emailText, passwordText);
                    if (this.error != null) {
                        return null;
                    }
                }
                // An empty body returns the current driver's profile.
                JSONObject profile = RPC.jsonPost("profile", null);
                // A reply with an "error" key counts as a failure, even after a successful login.
                if (profile.has("error")) {
                    this.error = profile.optString("error");
                    return null;
                }
                return profile;
            }

            @Override
            protected void onPostExecute(JSONObject profile) {
                // Null means either step failed, and error holds that step's text.
                if (profile == null) {
                    LoginActivity.this.progress.setVisibility(View.GONE);
                    LoginActivity.this.form.setVisibility(View.VISIBLE);
                    LoginActivity.this.password.setError(this.error);
                    LoginActivity.this.password.requestFocus();
                    return;
                }
                // The profile is stored before DrawerActivity starts.
                TokedApp.get().driverProfile(profile);
                startActivity(new Intent(LoginActivity.this, DrawerActivity.class));
                // Finishing takes the login screen off the back stack, so back from the drawer
                // does not return here.
                finish();
            }
        }.execute();
    }
}
