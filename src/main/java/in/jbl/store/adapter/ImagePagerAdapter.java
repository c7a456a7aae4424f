/*
 * Feeds a ViewPager with one image page per entry of a JSON array of image paths. The constructor
 * copies the paths into imageUrls once, and that array alone sets the page count and the URLs.
 * Each page inflates custom_layout and loads serverendimage plus the path through Glide.
 */
package in.jbl.store.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import in.jbl.store.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private JSONArray imageArray;
    String[] imageUrls;

    public ImagePagerAdapter(Context context, JSONArray imageArray) {
        this.context = context;
        this.imageArray = imageArray;
        // The array length is fixed here. An entry whose getString throws stays null and still
        // counts as a page.
        imageUrls = new String[imageArray.length()];
        for (int i = 0; i < imageArray.length(); i++) {
            try {
                imageUrls[i] = imageArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so identity is the correct
        // page-to-key test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.custom_layout, null);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
        // The full URL is the serverendimage string followed by the stored path.
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
        Glide.with(context).load(context.getString(R.string.serverendimage) + imageUrls[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        ((ViewPager) view).addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }


}
