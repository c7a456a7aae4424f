/*
 * Feeds a list with one row per order from six parallel string arrays, where index i in each array
 * describes the same order. Each row shows the order id, date, product count, amount and status.
 * Tapping a row opens Orderdetaillist with that order's unique id.
 */
package in.jbl.store.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.jbl.store.R;
import in.jbl.store.orderdetail.Orderdetaillist;

public class OrderAdapter extends ArrayAdapter<String> {

    private Activity activity;
    /**
     * Parallel arrays read by the same position. Each must be at least as long as orderUnIds,
     * because that array sets the row count.
     */
    private String[] orderIds, orderUnIds,dates,pcounts,amounts,statuses;

    ViewHolder holder;



    public OrderAdapter(Activity activity,
                        String[] orderIds, String[] orderUnIds,String[] dates,String[] pcounts,String[] amounts,String[] statuses) {
        // Passing orderUnIds to the superclass makes its length the list's item count; for
        // example, three ids give positions 0 to 2.
        super(activity, R.layout.orderitem, orderUnIds);
        this.activity = activity;
        this.orderIds = orderIds;
        this.orderUnIds = orderUnIds;
        this.dates = dates;
        this.pcounts = pcounts;
        this.amounts = amounts;
        this.statuses = statuses;

    }

    private static class ViewHolder {


        TextView orderIdView;
        TextView dateView;
        TextView pcountView;
        TextView amountView;
        TextView statusView;
        LinearLayout itemLayout;

    }

    /**
     * Looks up the row's widgets by id once the layout is inflated. It must run before any setText
     * call on the holder.
     */
    private void bindHolder(ViewHolder holder, View v) {

        holder.orderIdView = (TextView) v.findViewById(R.id.textView32);
        holder.dateView = (TextView) v.findViewById(R.id.textView34);
        holder.pcountView = (TextView) v.findViewById(R.id.textView36);
        holder.amountView = (TextView) v.findViewById(R.id.textView38);
        holder.statusView = (TextView) v.findViewById(R.id.textView40);
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.item);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call builds a new holder and inflates a fresh row, so the holder field only ever
        // refers to the last row built.
        holder = new ViewHolder();
        LayoutInflater inflater = activity.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.orderitem, null, true);
        bindHolder(holder, rowView);


        holder.orderIdView.setText(orderIds[position]);
        holder.dateView.setText(dates[position]);
        holder.pcountView.setText(pcounts[position]);
        holder.amountView.setText(amounts[position]);
        holder.statusView.setText(statuses[position]);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Orderdetaillist.class);
                // Sends the unique id, not the displayed order id, under the "cat_id" key.
                intent.putExtra("cat_id", orderUnIds[position]);
                activity.startActivity(intent);
                // Zero animation ids turn off the transition between the two screens.
                activity.overridePendingTransition(0, 0);

            }
        });

        return rowView;
    }

}
