/*
 * Builds one list row per gift from five parallel string arrays, where the name, image path,
 * description, type and status of a gift share one index. The names array goes to ArrayAdapter, so
 * its length sets the row count, and getView reads the other four arrays at the same position, so
 * each must be at least that long. Each row shows labelled text and an image loaded through Glide.
 */
package in.jbl.store.giftzone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.jbl.store.R;

public class GiftAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] productNames;

    private String[] imageUrls, descriptions,types,statuses;
    GiftAdapter.ViewHolder holder;
    /**
     * Only names is handed to the superclass; the other arrays are read by index in getView, so a
     * shorter array fails on its first missing row.
     */
    public GiftAdapter(Activity activity, String[] names, String[] productImages, String[] productDescriptions,String[] type,String[] status) {
        super(activity, R.layout.offeritem, names);
        this.activity = activity;
        this.productNames = names;
        this.imageUrls = productImages;
        this.descriptions = productDescriptions;
        this.types=type;
        this.statuses=status;
        this.statuses=status;
    }

    /**
     * Groups a row's widgets with the label strings built for them.
     */
    private static class ViewHolder {
        TextView productName,typeView,statusView,descriptionView;
        ImageView productImage;

        String descriptionText,typeText,statusText;


    }
    /**
     * Looks up the five widgets in an inflated offeritem row; it must run before any setText on
     * the holder, otherwise the fields are still null.
     */
    private void bindViews(GiftAdapter.ViewHolder holder, View view) {
        holder.productName = (TextView) view.findViewById(R.id.product);
        holder.typeView = (TextView) view.findViewById(R.id.textView42);

        holder.statusView = (TextView) view.findViewById(R.id.textView44);

        holder.descriptionView = (TextView) view.findViewById(R.id.textView45);
        holder.productImage = (ImageView) view.findViewById(R.id.image);


    }
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        holder = new GiftAdapter.ViewHolder();
        // Every call inflates and binds a new row, so the holder field always refers to the most
        // recently built row.
        View rowView = activity.getLayoutInflater().inflate(R.layout.offeritem, null, true);
        bindViews(holder, rowView);
        holder.productName.setText(productNames[position]);
        // Each value gets a fixed label prefix, so with a type of Voucher the row reads "Gift Type
        // :Voucher".
        holder.typeText = "Gift Type     :" + types[position];
        holder.typeView.setText(holder.typeText);
        holder.statusText = "Gift Status  :" + statuses[position];
        holder.statusView.setText(holder.statusText);
        holder.descriptionText = "Description: " + descriptions[position];
        holder.descriptionView.setText(holder.descriptionText);

        // The image address is the serverendimage string resource followed by the stored path, and
        // DiskCacheStrategy.SOURCE keeps the downloaded original in Glide's disk cache.
        Glide.with(activity).load(activity.getString(R.string.serverendimage) + imageUrls[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);

        return rowView;
    }


}
