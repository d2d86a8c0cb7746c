/*
 * Bottom-sheet picker of province, city and district, drawn from a SQLite region table bundled as
 * an asset. show opens the sheet and, unless regions are already cached, copies the database to
 * app storage if needed. It then reads every row on an IO thread, builds a
 * province-to-city-to-district tree and fills the province column on the main thread. Moving the
 * province column reloads cities and then districts, and moving the city column reloads districts.
 * Confirm hands the three selected Region objects to the listener; dismissing disposes the pending
 * load and closes the database, while the built tree stays in regions for the next show.
 */
package app.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.view.widget.picker.ULoopView;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import app.ui.bottomsheet.ConfirmBottomSheet;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择行政区划
 */
@Instrumented
public class RegionPicker {

    /**
     * Each Region is one table row, and children holds the next level down once the tree is built.
     */
    public static class Region implements ULoopView.LoopItem {

        public Region(long id, long parentId, int level, double longitude, double latitude, String name, String shortName) {
            this.id = id;
            this.parentId = parentId;
            this.level = level;
            this.name = name;
            this.shortName = shortName;
        }

        public long id;
        public String name;
        public String shortName;
        public int level;
        public long parentId;

        public List<Region> children = new ArrayList<>();

        @Override
        public String getLoopText() {
            return shortName;
        }
    }

    public ConfirmBottomSheet dialog;

    public ULoopView provinceView, cityView, districtView;

    /**
     * This holds the top-level provinces of the tree and also serves as the cache that lets
     * loadRegions skip the query.
     */
    public List<Region> regions;

    /**
     * These backing lists for the city and district columns are reused, cleared and refilled on
     * each reload.
     */
    public List<ULoopView.LoopItem> cities = new ArrayList<>();

    public List<ULoopView.LoopItem> districts = new ArrayList<>();

    /**
     * The database is opened lazily inside the load and is closed and nulled on dismiss, so a
     * later load reopens it.
     */
    public SQLiteDatabase database;

    public OnRegionSelectedListener listener;

    public CompositeDisposable disposables = new CompositeDisposable();

    public ProgressBar progressBar;

    public Context context;

    public interface OnRegionSelectedListener {
        void onRegionSelected(Region province, Region city, Region district);
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    public RegionPicker(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_region_picker, null);

        ConfirmBottomSheet.Builder builder = new ConfirmBottomSheet.Builder();
        builder.setContext(context);
        builder.setTitle("选择地区");
        builder.setCustomView(view);
        builder.setOnConfirmListener(() -> {
            if (listener != null) {
                Region province = (Region) provinceView.getSelectedObject();
                Region city = (Region) cityView.getSelectedObject();
                Region district = (Region) districtView.getSelectedObject();
                listener.onRegionSelected(province, city, district);
            }
            dialog.dismiss();
        });

        dialog = builder.build();
        // Clearing the disposables disposes the observer of any pending load before the database
        // is closed.
        dialog.setOnDismissListener(dialog -> {
            disposables.clear();
            if (database != null) database.close();
            database = null;
        });

        provinceView = view.findViewById(R.id.loop_one);
        cityView = view.findViewById(R.id.loop_two);
        districtView = view.findViewById(R.id.loop_three);

        progressBar = view.findViewById(R.id.progress_bar);

        // Moving the province column reloads cities, which also reloads districts; moving the city
        // column reloads only districts.
        provinceView.setLoopListener(index -> loadCities());
        cityView.setLoopListener(index -> loadDistricts((Region) cityView.getSelectedObject()));
    }

    public static ProgressBar getProgressBar(RegionPicker picker) {
        return picker.progressBar;
    }

    public static List<Region> getRegions(RegionPicker picker) {
        return picker.regions;
    }

    public static ULoopView getProvinceView(RegionPicker picker) {
        return picker.provinceView;
    }

    public static void reloadCities(RegionPicker picker) {
        picker.loadCities();
    }

    public void show() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
            // Loading starts after the sheet is shown, and the progress bar stays visible until it
            // finishes.
            loadRegions();
        }
    }

    public static List<Region> setRegions(RegionPicker picker, List<Region> regions) {
        picker.regions = regions;
        return regions;
    }

    public final void loadRegions() {
        // A query runs only when the cache is null or empty, so every later show reuses a built
        // tree.
        if (regions == null || regions.isEmpty()) {
            disposables.clear();

            Observable<List<Region>> observable = Observable
                    .just("")
                    .map(input -> {
                        // This runs on the IO scheduler, so the database is opened off the main
                        // thread.
                        if (database == null) database = openDatabase();

                        List<Region> list = new ArrayList<>();

                        Cursor cursor = database.rawQuery("SELECT * from Regions", null);
                        while (cursor.moveToNext()) {
                            // Code and ParentCode become the id and parentId that link rows into
                            // the tree.
                            int id = cursor.getInt(cursor.getColumnIndex("Code"));
                            int parentId = cursor.getInt(cursor.getColumnIndex("ParentCode"));
                            String name = cursor.getString(cursor.getColumnIndex("Name"));
                            String shortName = cursor.getString(cursor.getColumnIndex("ShortName"));
                            int level = cursor.getInt(cursor.getColumnIndex("Level"));
                            double longitude = cursor.getDouble(cursor.getColumnIndex("Lng"));
                            double latitude = cursor.getDouble(cursor.getColumnIndex("Lat"));

                            list.add(new Region(id, parentId, level, longitude, latitude, name, shortName));
                        }
                        cursor.close();

                        // Level 1 rows become provinces. A row whose ParentCode equals a
                        // province's Code becomes one of its cities, and rows whose ParentCode
                        // equals that city's Code become its districts. For example: province 1,
                        // city 101 with parent 1, district 10101 with parent 101. Each city's
                        // districts are found by a full scan of all rows.
                        List<Region> provinces = new ArrayList<>();
                        for (Region item : list)
                            if (item.level == 1) provinces.add(item);
                        for (Region province : provinces)
                            for (Region city : list)
                                if (city.parentId == province.id) {
                                    for (Region region : list)
                                        if (region.parentId == city.id) city.children.add(region);
                                    province.children.add(city);
                                }

                        return provinces;
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            ApiObserver<List<Region>> observer = new ApiObserver<List<Region>>(context) {
                @Override
                public void onStart() {
                    super.onStart();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(List<Region> t) {
                    regions = t;

                    List<ULoopView.LoopItem> provinces = new ArrayList<>();
                    provinces.addAll(regions);

                    // The position is reset before the list is set so the column starts at the
                    // first province, which loadCities then reads as the selection.
                    provinceView.setInitPosition(0);
                    provinceView.setObjectList(provinces);

                    loadCities();
                }
            };
            observable.subscribeWith(observer);
            // The observer is tracked so that clearing the disposables on dismiss disposes it.
            disposables.add(observer);
        }
    }

    /**
     * The asset is copied to data/data/<package>/region.db only when that file is missing, and the
     * file is then opened. If the copy fails, the partial file is deleted, removal of the
     * directory is attempted, and null is returned.
     */
    public final SQLiteDatabase openDatabase() {
        String pack = "data/data/" + context.getPackageName();
        String path = pack + "/region.db";
        File dbFile = new File(path);
        if (!dbFile.exists()) {
            File dbDir = new File(pack);
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            // 把region.db拷贝到dbDir目录下
            try (InputStream is = context.getAssets().open("region.db");
                 FileOutputStream fos = new FileOutputStream(dbFile)) {
                byte[] buffer = new byte[2048];
                int count;
                // read returns -1 at the end of the stream, which ends the copy of 2048-byte
                // chunks.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                dbFile.delete();
                dbDir.delete();
                return null;
            }
        }

        return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    }

    public final void loadCities() {
        Region province = (Region) provinceView.getSelectedObject();
        // With no province selected, the city and district columns are left as they were.
        if (province == null) return;

        cities.clear();
        cities.addAll(province.children);
        cityView.setInitPosition(0);
        cityView.setObjectList(cities);

        // Districts follow the first city because the city column was just reset to position 0; a
        // province with no cities gets an empty district column.
        Region city = province.children.isEmpty() ? null : province.children.get(0);
        loadDistricts(city);
    }

    public final void loadDistricts(Region city) {
        districts.clear();

        // A null city, or one without children, leaves the district column empty.
        if (city != null && !city.children.isEmpty()) {
            districts.addAll(city.children);
        }

        districtView.setInitPosition(0);
        districtView.setObjectList(districts);
    }

}
