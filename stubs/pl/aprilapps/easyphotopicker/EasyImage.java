/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker, 2.0.x API): a small working replacement
 * written for this project; not the vendor's library. Only the members the app calls are here,
 * and only the gallery path is implemented (no camera).
 *
 * How a pick works:
 *  - openChooserWithGallery(activity, title, type) starts, for result with request code
 *    REQUEST_PICK_FROM_GALLERY (0x1A2B = 6699), Intent.createChooser(ACTION_GET_CONTENT of "image/*",
 *    title). `type` is remembered (SharedPreferences "easyimage_standin") and handed back to the
 *    callbacks.
 *  - The activity's onActivityResult must pass that request code on to handleActivityResult:
 *      RESULT_OK with data.getData() = a content:// or file:// Uri -> the content is copied (via
 *        ContentResolver.openInputStream; file:// is read directly) to
 *        <external storage>/Pictures/<images folder name>/<generated name>.<ext>
 *        (ext from the Uri's display name or path, else from its MIME type, else "jpg"), then
 *        onImagesPicked([that file], GALLERY, type);
 *      RESULT_CANCELED -> onCanceled(GALLERY, type);
 *      RESULT_OK without a Uri, or any failure while copying -> onImagePickerError(e, GALLERY, type).
 *    Other request codes are ignored.
 *  The folder is Environment.getExternalStorageDirectory()/Pictures (the public pictures folder on
 *  a device), because that is where the app reads the picked file back. With
 *  setCopyPickedImagesToPublicGalleryAppFolder(false) the copy goes to <cache dir>/EasyImage.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class EasyImage {

    /** Request code used for the gallery chooser. */
    public static final int REQUEST_PICK_FROM_GALLERY = 0x1A2B;

    static final String PREFS = "easyimage_standin";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    /**
     * EasyImage's enum also has DOCUMENTS; this stub only ever reports GALLERY.
     */
    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static EasyImageConfiguration configuration(Context context) {
        return new EasyImageConfiguration(context);
    }

    /** True when some installed activity can hand back an image from a gallery. */
    public static boolean canDeviceHandleGallery(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return !pm.queryIntentActivities(pick, 0).isEmpty()
                || !pm.queryIntentActivities(getContent, 0).isEmpty();
    }

    /**
     * EasyImage's chooser of this name also offers camera apps; this one lists only
     * ACTION_GET_CONTENT image pickers.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_PICK_FROM_GALLERY);
    }

    /** This stand-in never takes camera photos, so there is never one left behind. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_PICK_FROM_GALLERY) {
            return;
        }
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        if (resultCode == Activity.RESULT_CANCELED) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onImagePickerError(
                    new IllegalStateException("unexpected result code " + resultCode),
                    ImageSource.GALLERY, type);
            return;
        }
        File copy;
        try {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                throw new IOException("the picker returned no image Uri");
            }
            copy = copyToImagesFolder(activity, uri);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(copy);
        callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
    }

    private static File copyToImagesFolder(Activity activity, Uri uri) throws IOException {
        File folder;
        if (EasyImageConfiguration.copyPickedImagesToPublicGalleryAppFolder(activity)) {
            File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            folder = new File(pictures, EasyImageConfiguration.imagesFolderName(activity));
        } else {
            folder = new File(activity.getCacheDir(), "EasyImage");
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = "IMG_" + stamp + "_" + UUID.randomUUID().toString().substring(0, 8)
                + "." + extensionOf(activity.getContentResolver(), uri);
        File target = new File(folder, name);
        try (InputStream in = open(activity.getContentResolver(), uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            target.delete();
            throw e;
        }
        return target;
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static String extensionOf(ContentResolver resolver, Uri uri) {
        String fromName = extensionOfName(displayName(resolver, uri));
        if (fromName == null) {
            fromName = extensionOfName(uri.getLastPathSegment());
        }
        if (fromName != null) {
            return fromName;
        }
        String mime = null;
        try {
            mime = resolver.getType(uri);
        } catch (RuntimeException ignored) {
            // no provider for this Uri
        }
        String fromMime = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return fromMime == null || fromMime.isEmpty() ? "jpg" : fromMime;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (RuntimeException ignored) {
            // no provider, or it does not answer this query
        }
        return null;
    }

    private static String extensionOfName(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        return ext.matches("[a-z0-9]{1,5}") ? ext : null;
    }
}
