/*
 * Supplies one list row per ordered product from five parallel arrays indexed by row position.
 * getView inflates a fresh row on each call and fills its image, name, price and quantity from the
 * arrays at that position. A tap on the row opens the product detail screen with that position's
 * values. The product id array is also passed to ArrayAdapter, so its length sets the row count,
 * and the other four arrays must be at least that long.
 */
package in.jbl.store.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.jbl.store.DetailPage;
import in.jbl.store.R;

public class OrderItemAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] productIds;
    private String[] productNames;
    private String[] prices;
    private String[] productImages;
    private String[] quantities;
    /**
     * Reassigned on every getView call, so it only refers to the most recently built row; the
     * click listeners capture position and the arrays, not this field.
     */
    ItemViewHolder holder;

    public OrderItemAdapter(Activity activity, String[] productIds, String[] productNames,
                            String[] price, String[] productImages, String[] quantities) {
        super(activity, R.layout.myorderdetailitem, productIds);
        this.activity = activity;
        this.productIds = productIds;
        this.productNames = productNames;
        this.prices = price;
        this.productImages = productImages;
        this.quantities = quantities;
    }
    /**
     * Groups a row's child views with its formatted price and quantity strings; bindViewHolder
     * fills it, and it is never stored on the row as a tag.
     */
    private static class ItemViewHolder {
        public ImageView productImage;
        public TextView productNameView;
        public TextView priceView;
        public LinearLayout itemLayout;
        public String priceText;
        public String quantityText;
        public TextView quantityView;

    }

    private void bindViewHolder(ItemViewHolder viewHolder, View rowView) {
        viewHolder.productImage = (ImageView) rowView.findViewById(R.id.image);
        viewHolder.productNameView = (TextView) rowView.findViewById(R.id.product);
        viewHolder.priceView = (TextView) rowView.findViewById(R.id.price);
        viewHolder.quantityView = (TextView) rowView.findViewById(R.id.textView52);
        viewHolder.itemLayout = (LinearLayout) rowView.findViewById(R.id.item);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        holder = new ItemViewHolder();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Uses a null parent and never reads the passed-in recycled view, so each call builds and
        // returns a new row.
        View rowView = inflater.inflate(R.layout.myorderdetailitem, null, true);
        bindViewHolder(holder, rowView);

        // The image URL is the serverendimage string resource with the product's image path
        // appended; Glide's SOURCE strategy caches the downloaded original on disk.
        Glide.with(activity).load(activity.getString(R.string.serverendimage) + productImages[position])
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);
        holder.productNameView.setText(productNames[position]);
        // A price string of 499 is shown as "Rs. 499"; the value is not parsed or formatted.
        holder.priceText = "Rs. " + prices[position];
        holder.priceView.setText(holder.priceText);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DetailPage.class);
                // The extras come from the same arrays at the captured position, so the detail
                // screen gets exactly the values shown in this row.
                intent.putExtra("product_id", productIds[position]);
                intent.putExtra("product_name", productNames[position]);
                intent.putExtra("price", prices[position]);
                intent.putExtra("product_image", productImages[position]);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0); //0 for no animation
            }
        });
        // A qty of 2 gives "Qty :2", with no space after the colon.
        holder.quantityText = "Qty :" + quantities[position];
        holder.quantityView.setText(holder.quantityText);
        return rowView;
    }
}
