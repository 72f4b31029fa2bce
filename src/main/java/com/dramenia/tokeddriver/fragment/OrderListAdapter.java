/*
 * Binds each order JSONObject to a row of the order list, reusing inflated rows through a
 * ViewHolder kept in the view's tag. getView fills in the name, distance, id with date, address
 * and status, and picks an entry animation from the scroll direction. It also writes the computed
 * distance back into the order. Tapping a row uses the holder's position to fetch the order and
 * opens OrderDetailActivity with the order serialized in the "json" extra. Distances show only
 * when the context is a DrawerActivity.
 */
package com.dramenia.tokeddriver.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.activity.DrawerActivity;
import com.dramenia.tokeddriver.activity.OrderDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class OrderListAdapter extends ArrayAdapter<JSONObject> implements View.OnClickListener {
    private ArrayList<JSONObject> dataSet;
    /**
     * Starts at -1 so the first row counts as moving down. Binding row 5 after row 4 picks
     * up_from_bottom; binding row 3 after row 4 picks down_from_top.
     */
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView orderFullname;
        TextView addressDistance;
        TextView orderId;
        TextView shippingAddress;
        TextView orderStatus;
        /**
         * Rewritten on every bind, because a recycled view can move to another row.
         */
        int position;
    }

    public OrderListAdapter(ArrayList<JSONObject> data, Context context) {
        super(context, R.layout.row_order_list, data);
        this.dataSet = data;
    }

    @Override
    public void onClick(View v) {

        // getView sets the tag and this listener together, so the cast holds and the position is
        // the one last bound to this view.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        JSONObject dataModel = getItem(viewHolder.position);
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // Sends the whole order, including the "distance" added in getView when it could be
        // computed.
        intent.putExtra("json", dataModel.toString());
        getContext().startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            JSONObject dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.row_order_list, parent, false);
                viewHolder.orderFullname = (TextView) convertView.findViewById(R.id.orderFullname);
                viewHolder.addressDistance = (TextView) convertView.findViewById(R.id.addressDistance);
                viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
                viewHolder.shippingAddress = (TextView) convertView.findViewById(R.id.shippingAddress);
                viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

        viewHolder.position = position;
        convertView.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        viewHolder.orderFullname.setText(dataModel.optString("fullname"));

        try {
            // A missing "lat" or "lng" reads as "", so Double.valueOf throws; a context that is
            // not a DrawerActivity also throws. Both cases show "n/a". A distance of 1.234 is
            // shown as "1.23 miles", with the decimal separator of the default locale.
            String distanceStr = String.format("%.2f",((DrawerActivity) getContext()).distanceFromSelf(
                                Double.valueOf(dataModel.optString("lat")),
                                Double.valueOf(dataModel.optString("lng"))));

            // Changes the shared order object, so the detail screen opened on tap receives the
            // distance.
            dataModel.put("distance", distanceStr);
            viewHolder.addressDistance.setText(distanceStr + " miles");
        } catch(Exception e) {
            viewHolder.addressDistance.setText("n/a");
        }

        // The Z pattern expects a numeric offset such as +0000. A date that does not parse is
        // shown as its raw string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String orderDate;
        try {
            Date parsed = simpleDateFormat.parse(dataModel.optString("date"));
            orderDate = DateFormat.getMediumDateFormat(getContext()).format(parsed) + " " + DateFormat.getTimeFormat(getContext()).format(parsed);
        } catch(ParseException e) {
            orderDate = dataModel.optString("date");
        }
        // The row text reads "#" followed by the id, a space and the formatted date.
        viewHolder.orderId.setText("#" + dataModel.optString("id") + " " + orderDate);
        viewHolder.shippingAddress.setText(dataModel.optString("address"));
        viewHolder.orderStatus.setText(dataModel.optString("status"));

        return convertView;
    }

}
