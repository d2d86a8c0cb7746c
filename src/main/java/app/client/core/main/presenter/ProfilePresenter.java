/*
 * Loads and saves the user profile for a ProfileActivity held as context, and resolves the labels
 * shown for region, education and trade. loadRegions stores the chosen education and trade ids,
 * then starts the region lookup and both list requests. Each list callback stores the list and
 * shows the key whose value matches the stored id. The region name comes from a local SQLite file
 * copied from the app assets on first use. Network requests go into the shared disposables, so
 * release must come last: afterwards disposables is null.
 */
package app.client.core.main.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velnevia.apartment.platform.data.model.KeyValueModel;
import com.velnevia.apartment.platform.data.model.UserInfoModel;
import com.velnevia.apartment.platform.view.activity.ProfileActivity;

import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.RxSchedulers;
import app.data.repository.UserRepository;
import app.ui.bottomsheet.SelectableItem;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息业务逻辑
 */

public class ProfilePresenter extends PresenterBase {

    /**
     * The education and trade option lists. educationId and tradeId pick the entry whose key is
     * shown.
     */
    public List<SelectableItem> educations;
    public List<SelectableItem> trades;
    public int educationId;
    public int tradeId;

    public ProfilePresenter(Context context) {
        super(context);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo(Object... params) {
        // Clearing here disposes every pending request in disposables, including education and
        // trade loads started by loadRegions.
        disposables.clear();

        disposables.add(UserRepository.getInstance().getUserInfo()
                .subscribeWith(new ApiObserver<UserInfoModel>(context, true) {
                    @Override
                    public void onSuccess(UserInfoModel model) {
                        if (context != null && model != null) {
                            // 填充用户信息
                            ((ProfileActivity) context).fillUserInfo(model);
                        }
                    }
                }));
    }

    /**
     * Rewrites characters before the region lookup: for example a'b;(c) becomes a''b；（c）, and 0x1
     * becomes 0 x1.
     */
    public final String escapeSql(String regionCode) {
        return regionCode.replace("'", "''")
                .replace(";", "；")
                .replace("(", "（")
                .replace(")", "）")
                .replace("Exec", "")
                .replace("Execute", "")
                .replace("xp_", "x p_")
                .replace("sp_", "s p_")
                .replace("0x", "0 x");
    }

    /**
     * Set by each loadRegionName run and closed at the end of that run.
     */
    public SQLiteDatabase database;

    public final SQLiteDatabase openRegionDatabase() {
        // The copy is stored as data/data/<package>/region.db; later calls find it there and skip
        // the asset copy.
        String DATA_PATH = "data/data/" + context.getPackageName() + "";
        String DATABASE_FILENAME = "region.db";
        String databaseFilename = DATA_PATH + "/" + DATABASE_FILENAME;
        File dir = new File(DATA_PATH);
        File dbf = new File(databaseFilename);
        // The first call copies the asset and then opens the copy, as later calls do.
        if (dbf.exists()) {  //判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
            return SQLiteDatabase.openOrCreateDatabase(dbf, null);
        } else {
            if (!dir.exists())//判断文件夹是否存在，不存在就新建一个
                dir.mkdirs();
            // Both streams are closed by the try block even when read or write throws.
            try (InputStream is = context.getAssets().open(DATABASE_FILENAME);
                 FileOutputStream os = new FileOutputStream(dbf)) {
                byte[] buffer = new byte[2048];
                int count;
                // Copies in 2048-byte chunks until read returns no more bytes.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                os.close();
                is.close();
                // 导入后打开数据库
                return SQLiteDatabase.openOrCreateDatabase(dbf, null);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written copy so the next call retries the asset copy instead of
                // opening a truncated file; the method then returns null.
                dbf.delete();
            }
        }
        return null;
    }

    /**
     * 填充区域名称
     *
     * @param regionCode 区域代码
     */
    public final void loadRegionName(String regionCode) {
        Observable.just(regionCode)
                .map(s -> {
                    // Escaping and trimming happen before the query, so a code such as ' 110101 '
                    // is looked up as 110101.
                    s = escapeSql(s).trim();

                    String regionName = null;
                    // Each call copies or reopens the database file; a null result skips the query
                    // and yields an empty name.
                    database = openRegionDatabase();
                    if (database != null) {
                        // Cursor类似游标，通过Cursor可以对数据库中的信息进行操作
                        Cursor cursor = database.rawQuery("SELECT * from Regions where Code = ?", new String[]{s});
                        // If several rows share the code, the loop keeps the MergerName of the
                        // last one.
                        while (cursor.moveToNext()) {
                            // 获取游标内"MergerName"列索引位置的属性值
                            regionName = cursor.getString(cursor.getColumnIndex("MergerName"));
                        }
                        cursor.close();
                        database.close();
                    }

                    if (regionName != null) {
                        // Only the first matching municipality prefix is handled, and replace
                        // removes each occurrence of it: for example 北京,北京,东城区 becomes 东城区.
                        if (regionName.contains("北京,")) {
                            regionName = regionName.replace("北京,", "");
                        } else if (regionName.contains("天津,")) {
                            regionName = regionName.replace("天津,", "");
                        } else if (regionName.contains("上海,")) {
                            regionName = regionName.replace("上海,", "");
                        } else if (regionName.contains("重庆,")) {
                            regionName = regionName.replace("重庆,", "");
                        }
                    } else {
                        // An empty name is filtered out below, so showCity is not called for
                        // unknown codes.
                        regionName = "";
                    }
                    return regionName;
                })
                .filter(s -> !TextUtils.isEmpty(s))
                .compose(RxSchedulers.apply())
                .subscribe(new ClickConsumer<String>() {
                    @Override
                    public void accept(String regionName) {
                        // The context is checked here because release may have cleared it before
                        // the lookup finishes.
                        if (ProfilePresenter.this.context != null) {
                            ((ProfileActivity) ProfilePresenter.this.context).showCity(regionName);
                        }
                    }
                });
    }

    /**
     * 加载行业列表
     */
    public final void loadTrades() {
        disposables.add(UserRepository.getInstance()
                .getTradeList()
                .subscribeWith(new ApiObserver<List<KeyValueModel>>(context) {
                    @Override
                    public void onSuccess(List<KeyValueModel> keyValueModels) {
                        // A null list leaves the previous trades untouched.
                        if (keyValueModels == null || context == null) return;

                        // The list object is reused when present, so a list already returned by
                        // getTrades sees the new entries.
                        if (trades == null)
                            trades = new ArrayList<>();
                        else
                            trades.clear();

                        // addAll compiles because KeyValueModel is a SelectableItem, so the models
                        // themselves are the selectable entries.
                        trades.addAll(keyValueModels);

                        for (int i = 0, size = keyValueModels.size(); i < size; i++) {
                            KeyValueModel model = keyValueModels.get(i);
                            // Shows only the first entry whose value equals tradeId. If none
                            // matches, nothing is shown.
                            if (model.getValue() == tradeId) {
                                ((ProfileActivity) context).showIndustry(model.getKey());
                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * 获取行业列表
     */
    public List<SelectableItem> getTrades() {
        // Starts a load only when no list has been stored yet, and returns the field as it stands;
        // the list is filled when the request's onSuccess runs.
        if (trades == null) loadTrades();
        return trades;
    }

    /**
     * 加载地区名称、学历列表和行业列表
     */
    public void loadRegions(String regionCode, int educationId, int tradeId) {
        // The ids are stored before the requests start because both list callbacks compare against
        // them.
        this.educationId = educationId;
        this.tradeId = tradeId;

        // An empty or null code skips the region lookup, so no city is shown.
        if (!TextUtils.isEmpty(regionCode)) loadRegionName(regionCode);
        loadEducations();
        loadTrades();
    }

    /**
     * 加载学历列表
     */
    public final void loadEducations() {
        // Like loadTrades: ignores a null list and refills the same educations object.
        disposables.add(UserRepository.getInstance()
                .getEducationList()
                .subscribeWith(new ApiObserver<List<KeyValueModel>>(context) {
                    @Override
                    public void onSuccess(List<KeyValueModel> keyValueModels) {
                        if (keyValueModels == null || context == null) return;

                        if (educations == null)
                            educations = new ArrayList<>();
                        else
                            educations.clear();

                        educations.addAll(keyValueModels);

                        for (int i = 0, size = keyValueModels.size(); i < size; i++) {
                            KeyValueModel model = keyValueModels.get(i);
                            // Shows only the first entry whose value equals educationId.
                            if (model.getValue() == educationId) {
                                ((ProfileActivity) context).showEducation(model.getKey());
                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * 获取学历列表
     */
    public List<SelectableItem> getEducations() {
        // Same rule as getTrades: the returned field stays null until a first education load
        // succeeds.
        if (educations == null) loadEducations();
        return educations;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfoModel userInfo) {
        disposables.add(UserRepository.getInstance().updateUserDetails(userInfo)
                .subscribeWith(new ApiObserver<Boolean>(context, "正在提交...") {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only a true result closes the screen; false leaves it open.
                        if (aBoolean && context != null) {
                            // 退出
                            ((ProfileActivity) context).saveAndFinish();
                        }
                    }
                }));
    }

    /**
     * 释放业务对象
     */
    public void release() {
        // Requests still in flight are disposed; no load method may run after this, because
        // disposables becomes null.
        if (context != null) context = null;
        disposables.dispose();
        disposables = null;
    }
}
