/*
 * Offers two address buttons, home and work, and opens a context menu for the tapped one, with the
 * button's label as its title. onCreateContextMenu records which address ("home" or "work") and
 * which title the menu belongs to. onContextItemSelected reads those two fields, so it relies on
 * the menu having been built for the same button. Choosing edit starts AddressEditActivity with
 * the address id and title as extras.
 */
package com.dramenia.tokeddriver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.activity.AddressEditActivity;

public class SettingsFragment extends Fragment {
    /**
     * Written by onCreateContextMenu and read by onContextItemSelected; both hold the values for
     * the button whose menu was opened last.
     */
    private String   contextTitle;
    private String   contextAddressId;
    private Button   mAddressHome;
    private Button   mAddressWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final View rootView = getView();
        mAddressHome = (Button) rootView.findViewById(R.id.addressHome);
        mAddressWork = (Button) rootView.findViewById(R.id.addressWork);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short tap opens the same menu as a long press; this works because both buttons
                // are registered for context menus below.
                getActivity().openContextMenu(view);
            }
        };

        mAddressHome.setOnClickListener(clickListener);
        mAddressWork.setOnClickListener(clickListener);
        registerForContextMenu(mAddressHome);
        registerForContextMenu(mAddressWork);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Any other view returns before inflating, so it gets no address items and the stored id
        // and title stay unchanged.
        if (v == mAddressHome) contextAddressId = "home";
        else if (v == mAddressWork) contextAddressId = "work";
        else return;
        contextTitle = ((Button) v).getText().toString();
        menu.setHeaderTitle(contextTitle);
        getActivity().getMenuInflater().inflate(R.menu.address_book, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.navigate:
                break;
            case R.id.edit:
                Intent addrIntent = new Intent(getContext(), AddressEditActivity.class);
                // AddressEditActivity receives the extras "addressId" ("home" or "work") and
                // "title" (the button label).
                addrIntent.putExtra("addressId", contextAddressId);
                addrIntent.putExtra("title", contextTitle);
                startActivity(addrIntent);
                break;
            // Items this menu does not define go to the default handling, and its result is
            // returned.
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }
}
