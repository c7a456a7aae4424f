package in.jbl.store.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.o;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.d.b.b_2;
import com.b.a.e_2;

import in.jbl.store.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagePagerAdapter extends o {
    private LayoutInflater inflater;
    private Context context;
    private JSONArray imageArray;
    String[] imageUrls;

    public ImagePagerAdapter(Context context, JSONArray imageArray) {
        this.context = context;
        this.imageArray = imageArray;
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
    public int a() {
        return imageUrls.length;
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override
    public Object a(ViewGroup view, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.custom_layout, null);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
        e_2.b(context).a(context.getString(R.string.serverendimage) + imageUrls[position]).a(b_2.SOURCE).a(imageView);
        ((ViewPager) view).addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public void a(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }


}
