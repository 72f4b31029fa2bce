package com.dramenia.tokeddriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.core.TokedApp;

/**
 * Edits one of the driver's addresses. The "addressId" extra ("home" or "work") is the key the
 * address is kept under in the app's preferences; the "title" extra is the screen title.
 */
public class AddressEditActivity extends AppCompatActivity {
    private String addressId;
    private EditText address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // The extra is used as the preference key as it stands. The same id must be passed here as
        // when the address was saved, or the field reads a different entry.
        this.addressId = getIntent().getStringExtra("addressId");
        this.address = (EditText) findViewById(R.id.address);
        // A missing key reads as "", so an address never saved shows an empty field.
        this.address.setText(TokedApp.get().prefString(this.addressId));
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is stored only on this tap. Leaving with Up or back keeps the stored
                // address as it was.
                TokedApp.get().prefString(AddressEditActivity.this.addressId, AddressEditActivity.this.address.getText().toString());
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back: the screen closes without saving.
        onBackPressed();
        return true;
    }
}
