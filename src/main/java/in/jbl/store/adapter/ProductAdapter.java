/*
 * Shows product rows in a list from parallel string maps. Each map supplies "id", "product",
 * "price" and "image". Every getView call inflates featured_product_item, copies those values into
 * its text views, and loads the image through Glide from serverendimage plus the "image" path.
 */
package in.jbl.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.jbl.store.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> items;
    Context context;
    LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list, so getCount reflects later changes to it once the
     * list view refreshes.
     */
    public ProductAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders; rows expose their data only through the
        // text views, the id included.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new row are built on every call, and convertView is not consulted, so
        // the holder lives only for this call.
        final ViewHolder holder = new ViewHolder();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.featured_product_item, parent, false);
        holder.data = items.get(position);
        holder.productImage = (ImageView) view.findViewById(R.id.productim);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.priceView = (TextView) view.findViewById(R.id.price);
        holder.idView = (TextView) view.findViewById(R.id.id);
        holder.idView.setText(holder.data.get("id"));
        holder.nameView.setText(holder.data.get("product"));
        // The price is prefixed as shown, so a "price" of "250" displays as "Rs. 250".
        String price = "Rs. " + holder.data.get("price");
        holder.priceView.setText(price);
        Glide.with(context).load(context.getString(R.string.serverendimage) + holder.data.get("image")).into(holder.productImage);
        return view;
    }

    private static class ViewHolder {
        HashMap<String, String> data = new HashMap<>();
        TextView nameView, priceView, idView;
        ImageView productImage;
    }
}
