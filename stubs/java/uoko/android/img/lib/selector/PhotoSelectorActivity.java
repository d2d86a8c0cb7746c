// Stand-in for the uoko image library's photo picker: lists the pictures in the public Pictures
// directory; a tap returns the file's path in the "_out_selector" extra.
package uoko.android.img.lib.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Lists picture files in the public Pictures directory, chosen by extension and sorted by path; a
 * tap returns the absolute path, and finding none cancels at once.
 */
public class PhotoSelectorActivity extends Activity {

    /** The flags and the maximum count are not used: one picture is picked. */
    public static void startForResult(Activity activity, int requestCode, boolean a, boolean b, boolean c, int max) {
        activity.startActivityForResult(new Intent(activity, PhotoSelectorActivity.class), requestCode);
    }

    public static void start(Activity activity, int requestCode, boolean a, boolean b, boolean c, int max) {
        startForResult(activity, requestCode, a, b, c, max);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File[] photos = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)");
            }
        });
        if (photos == null || photos.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Arrays.sort(photos);
        String[] names = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            names[i] = photos[i].getName();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("_out_selector", photos[position].getAbsolutePath()));
            finish();
        });
        setContentView(list);
    }
}
