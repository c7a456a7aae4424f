/*
 * Stand-in for EasyImage's EasyImageConfiguration: a small working replacement written for this
 * project; not the vendor's library. Settings are kept in the app's SharedPreferences
 * ("easyimage_standin"); the images folder name defaults to "EasyImage".
 */
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.content.SharedPreferences;

public class EasyImageConfiguration {

    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_COPY_PICKED = "copy_picked_to_public";
    private static final String DEFAULT_FOLDER = "EasyImage";

    private final Context context;

    EasyImageConfiguration(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(EasyImage.PREFS, Context.MODE_PRIVATE);
    }

    public EasyImageConfiguration setImagesFolderName(String folderName) {
        prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
        return this;
    }

    /** The stand-in takes no camera photos, so there is nothing to copy. */
    public EasyImageConfiguration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
        // The flag is dropped here, unlike EasyImage's configuration, which stores it with its
        // other settings.
        return this;
    }

    public EasyImageConfiguration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
        prefs(context).edit().putBoolean(KEY_COPY_PICKED, copy).apply();
        return this;
    }

    static String imagesFolderName(Context context) {
        String name = prefs(context).getString(KEY_FOLDER, null);
        return name == null || name.isEmpty() ? DEFAULT_FOLDER : name;
    }

    static boolean copyPickedImagesToPublicGalleryAppFolder(Context context) {
        return prefs(context).getBoolean(KEY_COPY_PICKED, false);
    }
}
