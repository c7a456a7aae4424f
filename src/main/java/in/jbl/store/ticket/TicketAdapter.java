/*
 * Turns parallel string arrays of ticket data into list rows, and a tap on a row opens the chat
 * screen for that ticket. The row count comes from the ids array passed to the superclass, and
 * every other array is read at the same position. So all five arrays must be at least as long as
 * the ids. Each row is inflated fresh and its views are looked up through the small holder.
 */
package in.jbl.store.ticket;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.jbl.store.R;
import in.jbl.store.chat.Chatpage;

public class TicketAdapter extends ArrayAdapter<String> {
    private Activity activity;

    private String[] ticketTitles;
    private String[] ticketDates;
    private String[] ticketIds;
    private String[] ticketTokens;
    private String[] ticketStatuses;
    TicketViewHolder holder;

    public TicketAdapter(Activity activity, String[] ticketIds,String[] ticketTitles,String[] ticketDates,
                         String[] ticketTokens, String[] ticketstatus) {
        // Passing the ids as the backing list makes the adapter's count equal ticketIds.length,
        // e.g. three ids give three rows.
        super(activity, R.layout.ticketitem, ticketIds);

        this.activity = activity;

        this.ticketIds = ticketIds;
        this.ticketTitles = ticketTitles;
        this.ticketDates = ticketDates;
        this.ticketTokens = ticketTokens;
        this.ticketStatuses = ticketstatus;

    }

    private void bindViews(TicketViewHolder holder, View rowView) {
        holder.title = (TextView)rowView.findViewById(R.id.title);
        holder.date = (TextView)rowView.findViewById(R.id.date);
        holder.item = (RelativeLayout)rowView.findViewById(R.id.item);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Builds a new holder and inflates a new row on each call instead of reusing the passed
        // view, so each row shows only what is set below.
        holder = new TicketViewHolder();

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.ticketitem,
                null, true);
        bindViews(holder, rowView);

        holder.title.setText(ticketTitles[position]);
        holder.date.setText(ticketDates[position]);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Chatpage.class);
                // The chat screen receives the ticket id, status and token under the keys chat_id,
                // status and tocken. The position is captured as final, so each listener reads its
                // own row's values.
                intent.putExtra("chat_id", ticketIds[position]);
                intent.putExtra("status",ticketStatuses[position]);
                intent.putExtra("tocken",ticketTokens[position]);
                activity.startActivity(intent);
                activity.overridePendingTransition(0,0);
            }
        });

        return rowView;
    }

    private static class TicketViewHolder{
        TextView title;
        TextView date;
        RelativeLayout item;
    }
}
