/*
 * Shows the driver's orders in a swipe-to-refresh list and handles the logout menu item.
 * onActivityCreated wires up the views, installs an empty adapter and starts the first load. Each
 * load runs FetchOrdersTask, which posts "orders" with no body off the main thread. The adapter's
 * contents are replaced only when the reply has an "entries" array. An "Authentication failed"
 * reply opens LoginActivity. Logout clears the stored auth token and replaces this screen with the
 * login screen.
 */
package com.dramenia.tokeddriver.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.activity.LoginActivity;
import com.dramenia.tokeddriver.core.RPC;
import com.dramenia.tokeddriver.core.TokedApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends Fragment {

    ListView listView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Static, so it is shared across instances and replaced each time onActivityCreated runs; a
     * finishing task fills whichever adapter was installed last.
     */
    private static OrderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Not null here, because onCreateView returned the inflated layout.
        View rootView = getView();
        listView = (ListView) rootView.findViewById(R.id.listview);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.listviewrefresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        adapter = new OrderListAdapter(new ArrayList<JSONObject>(), getActivity());
        // With auto-notify off, the clear and addAll in onPostExecute do not redraw the list on
        // their own; the single notifyDataSetChanged after them does.
        adapter.setNotifyOnChange(false);
        listView.setAdapter(adapter);

        // refreshList uses refreshLayout, so this call must come after the view lookups above.
        refreshList();

        super.onActivityCreated(savedInstanceState);
    }

    private class FetchOrdersTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            // The request body is empty; the driver is identified only by the X-Toked-Auth header
            // that RPC adds.
            JSONObject res = RPC.jsonPost("orders", null);
            ArrayList<JSONObject> orders = new ArrayList<>();
            if (null != res) {
                try {

                    // Matches the server's exact text. Parsing continues afterwards, and the
                    // missing "entries" makes it a failed load.
                    if (res.optString("error").equals("Authentication failed")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // The log-in screen replaces the task, so the drawer beneath it closes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    // A missing "entries" throws, and null is returned so the shown rows stay.
                    JSONArray entries = res.getJSONArray("entries");

                    // Each entry must be an object; a single non-object entry throws and fails the
                    // whole load.
                    for (int i = 0; i < entries.length(); i++) {
                        orders.add(entries.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e("TokedDriver", "Order List Exception", e);
                    return null;
                }
            }

            // An empty "entries" array gives an empty list, which clears the shown rows.
            return orders;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            if (result == null) {
                // A failed load keeps the shown rows and tells the driver.
                Toast.makeText(refreshLayout.getContext(), "Order list update failed", Toast.LENGTH_LONG).show();
            } else {
                adapter.clear();
                adapter.addAll(result);
                adapter.notifyDataSetChanged();
            }
            // Stops the spinner after both success and failure.
            refreshLayout.setRefreshing(false);
        }
    }

    private void refreshList() {
        // Also shows the spinner for the first load, not only for a pull.
        refreshLayout.setRefreshing(true);

        // A fresh task is created on each refresh, because an AsyncTask can be executed only once.
        FetchOrdersTask task = new FetchOrdersTask();

        task.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if( item.getItemId() == R.id.action_logout )
        {
            // Persists the empty token, so the next start reads it as logged out and RPC stops
            // sending the header.
            TokedApp.get().authToken("");

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            // Removes only this activity, so Back does not return to it; unlike the
            // authentication-failure path, the rest of the task is not cleared.
            getActivity().finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
