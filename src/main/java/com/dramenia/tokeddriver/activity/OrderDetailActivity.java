/*
 * Shows one order from the JSON string in the "json" extra: header fields, a tappable phone number
 * and email, item rows, the total and the status history, each read with optString, so missing
 * keys show as empty text. Tapping the phone opens the dialer with hyphens removed, asking for
 * CALL_PHONE first if it is not granted; onRequestPermissionsResult finishes the dial once the
 * permission is granted. The floating button passes the same order on to
 * OrderNavigationDetailActivity. onResume and onPause set the slide animations for arriving and
 * leaving.
 */
package com.dramenia.tokeddriver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramenia.tokeddriver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to carry out a pending dial.
     */
    static final int PERMISSION_CALL = 1;
    /**
     * Kept as a field so the permission callback can still dial after the request returns.
     */
    String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JSONObject data;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        try {
            // If the extra is not valid JSON, the method returns with the layout set but no
            // toolbar and no fields filled in.
            data = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A missing id leaves the title as just "Order #".
        getSupportActionBar().setTitle("Order #" + data.optString("id"));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderNavigationDetailActivity.class);
                // Sends the JSON serialized again from the parsed object, not the original extra
                // string.
                intent.putExtra("json", data.toString());
                OrderDetailActivity.this.startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.distance)).setText(data.optString("distance") + " miles");
        ((TextView) findViewById(R.id.orderFullname)).setText(data.optString("fullname"));
        ((TextView) findViewById(R.id.shippingAddress)).setText(data.optString("address"));
        TextView phoneNumberTextView = (TextView) findViewById(R.id.phoneNumber);
        this.phoneNumber = data.optString("phone");
        phoneNumberTextView.setText("PHONE: " + this.phoneNumber);
        // An empty phone value leaves the text with no click handler.
        if (!this.phoneNumber.isEmpty()) {
            phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the system says a rationale should be shown, the click does nothing and
                    // no request is made.
                    if (ContextCompat.checkSelfPermission(OrderDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(OrderDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            // The answer arrives in onRequestPermissionsResult under
                            // PERMISSION_CALL, which dials only if the permission was granted.
                            ActivityCompat.requestPermissions(OrderDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, OrderDetailActivity.PERMISSION_CALL);
                            return;
                        }
                        return;
                    }
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; removing
                    // hyphens turns 555-123-4567 into tel:5551234567.
                    callIntent.setData(Uri.parse("tel:" + OrderDetailActivity.this.phoneNumber.replaceAll("-", "")));
                    OrderDetailActivity.this.startActivity(callIntent);
                }
            });
        }
        TextView emailAddress = (TextView) findViewById(R.id.emailAddress);
        final String email = data.optString("email");
        emailAddress.setText("EMAIL: " + email);
        if (!email.isEmpty()) {
            emailAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    // setData clears any type set before it, so the intent is matched on the
                    // mailto URI alone; Uri.encode percent-escapes the address first.
                    emailIntent.setType("text/plain");
                    emailIntent.setData(Uri.parse("mailto:" + Uri.encode(email)));
                    OrderDetailActivity.this.startActivity(emailIntent);
                }
            });
        }
        ((TextView) findViewById(R.id.deliveryDetails)).setText("DELIVERY DETAILS:\n\n" + data.optString("details"));
        // optJSONArray returns null when the key is missing or is not an array, which skips the
        // whole section.
        JSONArray items = data.optJSONArray("items");
        if (items != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup container = (ViewGroup) findViewById(R.id.itemList);
            // Cleared first, so only this order's rows appear.
            container.removeAllViews();
            for (int i = 0; i < items.length(); i++) {
                try {
                    // An entry that is not an object throws here and is skipped without adding a
                    // row.
                    JSONObject item = items.getJSONObject(i);
                    View view = inflater.inflate(R.layout.row_order_detail, null);
                    ((TextView) view.findViewById(R.id.itemName)).setText(item.optString("title"));
                    ((TextView) view.findViewById(R.id.itemQty)).setText("QTY: " + item.optString("qty"));
                    ((TextView) view.findViewById(R.id.itemPrice)).setText(item.optString("total"));
                    container.addView(view);
                } catch (JSONException e) {
                }
            }
        }
        ((TextView) findViewById(R.id.orderTotal)).setText(data.optString("itemsTotal"));
        JSONArray history = data.optJSONArray("history");
        if (history != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup container = (ViewGroup) findViewById(R.id.historyList);
            container.removeAllViews();
            for (int i = 0; i < history.length(); i++) {
                try {
                    JSONObject item = history.getJSONObject(i);
                    View view = inflater.inflate(R.layout.row_history_detail, null);
                    ((TextView) view.findViewById(R.id.historyStatus)).setText(item.optString("status"));
                    // A date string that fails to parse with this pattern is shown raw instead;
                    // one that parses is shown in the device's medium date and time formats.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    try {
                        Date date = format.parse(item.optString("date"));
                        ((TextView) view.findViewById(R.id.historyDate)).setText(DateFormat.getMediumDateFormat(this).format(date) + " " + DateFormat.getTimeFormat(this).format(date));
                    } catch (ParseException e) {
                        ((TextView) view.findViewById(R.id.historyDate)).setText(item.optString("date"));
                    }
                    container.addView(view);
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALL:
                // Only the first result is checked, since a single permission is requested; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + this.phoneNumber.replaceAll("-", "")));
                    startActivity(callIntent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the slide-in-from-right pair for arriving at this screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the reverse pair, sliding this screen out to the right as it leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
