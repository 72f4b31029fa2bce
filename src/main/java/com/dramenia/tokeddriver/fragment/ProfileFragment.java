/*
 * Shows the driver's cached profile in an editable form, lets the user pick a new avatar image,
 * and saves both to the server. saveProfile checks the fields on the UI thread, then a background
 * task posts the fields to "profile", stores the returned JSON as the cached profile and, if an
 * image was picked, uploads its bytes to "profile/avatar". newAvatarUri is the state shared
 * between the picker result and that task. On success onPostExecute writes the picked URI into the
 * cached profile, refreshes the drawer header and leaves the screen. On failure it shows a toast
 * and brings the form back, using showProgress to swap the form and the progress view.
 */
package com.dramenia.tokeddriver.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.activity.DrawerActivity;
import com.dramenia.tokeddriver.core.CircleTransform;
import com.dramenia.tokeddriver.core.RPC;
import com.dramenia.tokeddriver.core.TokedApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private View mProgressView;
    private View mFormView;
    private ImageView mAvatar;
    private EditText mFirstname;
    private EditText mLastname;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mPasswordRepeat;

    /**
     * Message for failures that carry no server text: a null profile response, an image stream
     * that cannot be opened, or any exception while reading or uploading the image.
     */
    private final String mAvatarGenericError = "Internal error during avatar upload";
    /**
     * Set only by onActivityResult and reset to null each time the view is built; null means no
     * new image was picked, so saving skips the upload.
     */
    protected Uri newAvatarUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final View rootView = getView();
        // optString returns "" for a missing key, so absent profile fields show as empty text and
        // an absent avatar takes the placeholder branch below.
        final JSONObject profile = TokedApp.get().driverProfile();

        mFormView = rootView.findViewById(R.id.form);
        mProgressView = rootView.findViewById(R.id.progress);

        mAvatar = (ImageView) rootView.findViewById(R.id.avatar);
        mFirstname = (EditText) rootView.findViewById(R.id.firstname);
        mLastname = (EditText) rootView.findViewById(R.id.lastname);
        mPhone = (EditText) rootView.findViewById(R.id.phone);
        mEmail = (EditText) rootView.findViewById(R.id.email);
        mPassword = (EditText) rootView.findViewById(R.id.password);
        mPasswordRepeat = (EditText) rootView.findViewById(R.id.password_repeat);

        DrawableTypeRequest img;
        if (!profile.optString("avatar").isEmpty())
            img = Glide.with(this).load(profile.optString("avatar"));
        else
            img = Glide.with(this).load(R.drawable.avatar_missing);
        // Both sources share one chain: a circular crop, a quarter-size thumbnail shown first, and
        // no disk cache, so a replaced avatar image is not served from the disk cache.
        img.crossFade()
                .thumbnail(0.25f)
                .bitmapTransform(new CircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mAvatar);
        newAvatarUri = null;

        mFirstname.setText(profile.optString("firstname"));
        mLastname.setText(profile.optString("lastname"));
        mPhone.setText(profile.optString("phone"));
        mEmail.setText(profile.optString("email"));

        mAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the only one onActivityResult handles; the chooser lets any
                // app that returns image content answer.
                startActivityForResult(Intent.createChooser(intent,"Complete action using"), 1);
            }
        });

        rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A null result intent keeps any earlier pick; the new image is only previewed
                // here, and it is uploaded when the user saves.
                if (data != null) {
                    newAvatarUri = data.getData();
                    Glide.with(this).load(newAvatarUri)
                            .crossFade()
                            .thumbnail(0.5f)
                            .bitmapTransform(new CircleTransform(getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mAvatar);
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveProfile() {
        // Errors from the previous attempt are cleared so only the current problems are marked.
        mFirstname.setError(null);
        mLastname.setError(null);
        mPhone.setError(null);
        mEmail.setError(null);
        mPassword.setError(null);
        mPasswordRepeat.setError(null);

        final String firstname = mFirstname.getText().toString();
        final String lastname = mLastname.getText().toString();
        final String phone = mPhone.getText().toString();
        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();
        final String passwordRepeat = mPasswordRepeat.getText().toString();
        View focusView = null;
        final Map<String, String> profile = new HashMap<>();

        // Every check runs, so all bad fields are marked at once, and focusView ends at the last
        // failing field in check order; for example, an empty first name plus mismatched passwords
        // puts focus on the repeat field.
        if (firstname.isEmpty()) {
            mFirstname.setError("Firstname is required");
            focusView = mFirstname;
        }
        if (lastname.isEmpty()) {
            mLastname.setError("Lastname is required");
            focusView = mLastname;
        }

        if (email.isEmpty()) {
            mEmail.setError("Email is required");
            focusView = mEmail;
        } else if (!email.contains("@")) {
            mEmail.setError("Email is not valid");
            focusView = mEmail;
        }
        // Two empty password fields count as matching, so the password may be left blank.
        if (!password.equals (passwordRepeat)) {
            mPasswordRepeat.setError("Passwords do not match");
            focusView = mPasswordRepeat;
        }
        if (focusView != null)
            focusView.requestFocus();
        else {
            // The activity is captured on the UI thread so that the task and its callbacks keep
            // using it after the fragment may have been detached.
            final DrawerActivity drawerActivity = (DrawerActivity) getActivity();
            profile.put("firstname", firstname);
            profile.put("lastname", lastname);
            profile.put("phone", phone);
            profile.put("email", email);
            // A password is sent only when one was typed.
            if (!password.isEmpty()) {
                profile.put("password", password);
            }
            // The keyboard is hidden only when some view holds focus, because a window token is
            // needed.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            showProgress(true);
            new AsyncTask<Void, Void, Boolean>() {
                private String mError;
                private String mAvatarUri = null;

                @Override
                protected Boolean doInBackground(Void... params) {
                    // This runs off the UI thread; a null response or one with an "error" key
                    // fails the whole save before any upload.
                    JSONObject res = RPC.jsonPost("profile", profile);
                    if (res == null || res.has("error")) {
                        mError = res != null ? res.optString("error") : mAvatarGenericError;
                        return false;
                    }
                    // The server's response replaces the cached profile before the avatar upload,
                    // so a failed upload still leaves the new field values cached.
                    TokedApp.get().driverProfile(res);

                    if (newAvatarUri != null) {
                        String fileType = null;
                        InputStream is = null;
                        if (newAvatarUri != null)
                        {
                            // A content URI gets its type from the resolver; any other URI has its
                            // type guessed from the lower-cased file extension, so "JPG" and "jpg"
                            // map alike, and the type is null when nothing matches.
                            if (newAvatarUri.getScheme().equals("content"))
                                fileType = drawerActivity.getContentResolver().getType(newAvatarUri);
                            else {
                                String fileExt = MimeTypeMap.getFileExtensionFromUrl(newAvatarUri.toString());
                                fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
                            }
                            try {
                                is = drawerActivity.getContentResolver().openInputStream(newAvatarUri);
                            } catch (Exception e) {
                                mError = mAvatarGenericError;
                                return false;
                            }
                        }

                        try {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            // The whole image is read into memory in chunks of up to 65535 bytes
                            // and is sent as one request body.
                            byte[] buf = new byte[65535];
                            int l;
                            while ((l = is.read(buf)) != -1)
                                os.write(buf, 0, l);
                            os.flush();
                            res = RPC.httpRequest("profile/avatar", fileType, os.toByteArray());
                            // Any exception in reading or sending, including one from a null
                            // response, falls to the catch below and its generic message.
                            if (res.has("error")) {
                                mError = res.optString("error");
                                return false;
                            }
                        } catch (Exception e) {
                            mError = mAvatarGenericError;
                            return false;
                        } finally {
                            // The stream is closed on both success and failure; errors from
                            // closing are ignored.
                            try {
                                is.close();
                            } catch (Exception e) {
                            }
                        }
                        // Recorded only after the upload succeeded; onPostExecute copies it into
                        // the cached profile.
                        mAvatarUri = newAvatarUri.toString();
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    if (success) {
                        if (mAvatarUri != null) {
                            try {
                                // The local URI becomes the cached avatar, so later loads from the
                                // cached profile show the picked image.
                                TokedApp.get().driverProfile().put("avatar", mAvatarUri);
                            } catch (JSONException e) {
                                Toast.makeText(getContext(), "Avatar update failed", Toast.LENGTH_LONG).show();
                            }
                        }

                        drawerActivity.updateNavHeader();
                        // The screen is left only while this fragment is visible, so a user who
                        // has already moved elsewhere is not sent back again.
                        if (isVisible())
                            drawerActivity.onBackPressed();
                    } else {
                        // The activity shows the error even when the user has left this screen
                        // meanwhile.
                        Toast.makeText(drawerActivity, mError, Toast.LENGTH_LONG).show();
                        // The form comes back only on failure, while the fragment is attached. On
                        // success the progress view stays while the fragment is left.
                        if (isAdded())
                            showProgress(false);
                    }
                }

                @Override
                protected void onCancelled() {
                    showProgress(false);
                }
            }.execute();
        }
    }
    /**
     * Crossfades between the form and the progress view using the platform's short animation time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is applied at once and again when each fade ends, so the end state holds
        // after the alpha animation finishes.
        mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
