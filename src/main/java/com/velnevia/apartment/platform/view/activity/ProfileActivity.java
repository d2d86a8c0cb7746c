/*
 * Lets the user edit a profile form. Loaded user info arrives through fillUserInfo, which keeps
 * the model as originalUserInfo and puts every later change into a clone, editedUserInfo. The
 * listeners set up in initListeners copy each text change and each picker choice into that clone.
 * The Save menu item hands the clone to the presenter once the nickname is not empty. The avatar
 * picker and the identity screen report back through onActivityResult, and saveAndFinish copies
 * the nickname into the session user and closes the screen with RESULT_OK.
 */
package com.velnevia.apartment.platform.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velnevia.apartment.platform.data.model.GenderModel;
import com.velnevia.apartment.platform.data.model.KeyValueModel;
import com.velnevia.apartment.platform.data.model.UserInfoModel;
import com.velnevia.apartment.platform.data.model.UserModel;
import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;
import com.xw.repo.XEditText;

import app.data.ClickConsumer;
import app.client.core.main.presenter.ProfilePresenter;
import app.ui.base.BaseCollapsingActivity;
import app.widget.picker.RegionPicker;
import app.ui.bottomsheet.ListBottomSheet;
import app.ui.bottomsheet.SelectableItem;
import app.res.SessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uoko.android.img.lib.preview.UltraImageView;
import uoko.android.img.lib.selector.PhotoSelectorActivity;

@Instrumented
public class ProfileActivity extends BaseCollapsingActivity {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.profile_avatar_img) public AvatarUploadView mAvatarImg;
    @BindView(R.id.profile_nick_name_edit) public XEditText mNickNameEdit;
    @BindView(R.id.profile_motto_edit) public XEditText mMottoEdit;
    @BindView(R.id.profile_name_text) public TextView mNameText;
    @BindView(R.id.profile_gender_text) public TextView mGenderText;
    @BindView(R.id.profile_id_auth_text) public TextView mIdAuthText;
    @BindView(R.id.profile_city_text) public VectorCompatTextView mCityText;
    @BindView(R.id.profile_edu_text) public VectorCompatTextView mEduText;
    @BindView(R.id.profile_industry_text) public VectorCompatTextView mIndustryText;

    /**
     * The emergency contact section is hidden in onCreate when SessionStore has no account, but
     * fillUserInfo still fills its fields.
     */
    @BindView(R.id.profile_emergency_layout) public View mEmergencyLayout;
    @BindView(R.id.profile_emergency_contact_name_edit) public XEditText mEmContactNameEdit;
    @BindView(R.id.profile_emergency_contact_phone_edit) public XEditText mEmContactPhoneEdit;
    @BindView(R.id.profile_emergency_contact_relation_text) public VectorCompatTextView mEmContactRelationText;

    /**
     * Created on the first city click and reused afterwards, so its selection listener is attached
     * only once.
     */
    public RegionPicker cityPicker;

    /**
     * originalUserInfo is only read to decide whether the identity check may start. editedUserInfo
     * receives every edit and is what Save submits.
     */
    public UserInfoModel originalUserInfo;
    public UserInfoModel editedUserInfo;

    /**
     * Created in onCreate after initListeners and released in onDestroy. The listeners only reach
     * it when clicked, which is after onCreate has finished.
     */
    public ProfilePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setTitle("编辑个人资料");
        // Save does nothing until user info has loaded, because editedUserInfo is still null. An
        // empty nickname shows a toast and nothing is submitted.
        setOptionMenu("保存", v -> {
            if(editedUserInfo == null){
                return;
            }

            if (TextUtils.isEmpty(editedUserInfo.getNickName())) {
                showToast("昵称不能为空");
            } else {
                presenter.saveUserInfo(editedUserInfo);
            }
        });
        //格式化手机号
        mEmContactPhoneEdit.setPattern(new int[]{3,4,4}," ");

        // The account check runs before loading, so the section is hidden from the start rather
        // than after the data arrives.
        if(SessionStore.getAccount() == null){
            mEmergencyLayout.setVisibility(View.GONE);
        }

        // Listeners are registered before loading starts. When fillUserInfo later sets the texts,
        // editedUserInfo already exists, so the text streams write the same values into it.
        initListeners();

        presenter = new ProfilePresenter(this);
        presenter.loadUserInfo(new Object[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has torn down.
        presenter.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode != RESULT_OK){
            return;
        }

        // Request code 34 is the one passed in onAvatarClick. The picked path is shown as a
        // cropped preview and the upload starts; the head picture URL is only stored later, in
        // onUploaded.
        if(requestCode ==  34){
            String path = data.getStringExtra("_out_selector");
            if(!TextUtils.isEmpty(path)) {
                mAvatarImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                mAvatarImg.getUltraImageView().loadImage(path);
                mAvatarImg.setPhotoPathAndUpload(path);
            }
        }else if(requestCode == 51){
            editedUserInfo.setValidate(false);
            mIdAuthText.setText("身份认证（认证中）");
        }
    }

    /**
     * Every click stream uses throttleFirst of one second, so a double tap opens only one dialog
     * or screen.
     */
    public final void initListeners(){
        mAvatarImg.setOnAvatarUploadListener(new AvatarUploadView.OnAvatarUploadListener() {
            @Override
            public void onAvatarClick() {
                PhotoSelectorActivity.startForResult(ProfileActivity.this.activity,
                        34,true,false,true,1);
            }

            @Override
            public void onUploaded(UltraImageView img, String path) {
                // If the upload finishes before user info has loaded, the uploaded URL is not
                // kept.
                if(editedUserInfo != null) {
                    editedUserInfo.setHeadPicUrl(path);
                }
            }
        });
        // The identity check only opens once info has loaded and isValidate is null, the state
        // that fillUserInfo labels as not verified. The true and false states block it.
        RxView.clicks(findViewById(R.id.profile_id_auth_text)).throttleFirst(1, TimeUnit.SECONDS)
                .filter(o -> originalUserInfo != null && originalUserInfo.isValidate() == null)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void onNextValue(Object value) {
                        launchActivityForResult(51, IdentityAuthActivity.class);
                    }
                });
        RxView.clicks(mGenderText).throttleFirst(1,TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onNextValue(Object value) {
                showGenderDialog();//性别
            }
        });

        RxView.clicks(mEduText).throttleFirst(1,TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onNextValue(Object value) {
                // The list comes from the presenter at click time, so it shows whatever the
                // presenter holds when tapped.
                showEducationPicker(presenter.getEducations());//学历
            }
        });

        RxView.clicks(mIndustryText).throttleFirst(1,TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onNextValue(Object value) {
                showIndustryPicker(presenter.getTrades());//职业
            }
        });

        RxView.clicks(mEmContactRelationText).throttleFirst(1,TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onNextValue(Object value) {
                showRelationDialog();//仅来自紧急联系人
            }
        });

        RxView.clicks(mCityText).throttleFirst(1,TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onNextValue(Object value) {
                if (cityPicker == null) {
                    cityPicker = new RegionPicker(ProfileActivity.this.activity);
                    cityPicker.setOnRegionSelectedListener((province, city, county) -> {
                        // The parts are joined with no separator and missing parts count as empty.
                        // For example, province "A", no city and county "C" gives "AC".
                        String areaName = (province != null && province.name != null ? province.name : "")
                                + (city != null && city.name != null ? city.name : "")
                                + (county != null && county.name != null ? county.name : "");
                        mCityText.setText(areaName);
                        // The county id is preferred over the city id. If both are null, the label
                        // changes but the stored area code does not.
                        if (county != null) {
                            editedUserInfo.setAreaCode(String.valueOf(county.id));
                        } else if (city!=null) {
                            editedUserInfo.setAreaCode(String.valueOf(city.id));
                        }
                    });
                }
                // When the picker is a Dialog it is shown through VdsAgent.showDialog; otherwise
                // its own show() is called. The three bottom-sheet methods below use the same
                // pattern.
                if (!((Object) cityPicker instanceof Dialog)) {
                    cityPicker.show();
                } else {
                    VdsAgent.showDialog((Dialog) (Object) cityPicker);
                }
            }
        });

        // textChanges emits the current text as soon as it subscribes. The filter drops that first
        // value and any value sent before info has loaded.
        RxTextView.textChanges(mNickNameEdit).filter(o -> editedUserInfo != null).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onNextValue(CharSequence value) {
                editedUserInfo.setNickName(value.toString());
            }
        });
        RxTextView.textChanges(mMottoEdit).filter(o -> editedUserInfo != null).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onNextValue(CharSequence value) {
                editedUserInfo.setDescribe(value.toString());
            }
        });
        RxTextView.textChanges(mNameText).filter(o -> editedUserInfo != null).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onNextValue(CharSequence value) {
                editedUserInfo.setName(value.toString());
            }
        });
        RxTextView.textChanges(mEmContactNameEdit).filter(o -> editedUserInfo != null).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onNextValue(CharSequence value) {
                editedUserInfo.setEmergencyName(value.toString());
            }
        });
        RxTextView.textChanges(mEmContactPhoneEdit).filter(o -> editedUserInfo != null).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onNextValue(CharSequence value) {
                // Reads getTrimmedString from the widget instead of the emitted value, which
                // contains the spaces added by the 3-4-4 pattern set in onCreate.
                editedUserInfo.setEmergencyPhone(mEmContactPhoneEdit.getTrimmedString());
            }
        });
    }

    /**
     * Fills the form from the loaded model and then asks the presenter to resolve the area,
     * education and trade codes. The showCity, showEducation and showIndustry setters update only
     * the labels, not editedUserInfo.
     */
    public void fillUserInfo(UserInfoModel userInfo) {
        originalUserInfo = userInfo;
        try {
            // If clone throws, the stack trace is printed and editedUserInfo keeps its earlier
            // value, which is null on the first load.
            editedUserInfo = (UserInfoModel) originalUserInfo.clone();
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }

        String url = userInfo.getHeadPicUrl();
        // With no URL the default image is centered without cropping; with a URL the image is
        // loaded and cropped to fill.
        if(TextUtils.isEmpty(url)) {
            mAvatarImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER);
        }else{
            mAvatarImg.getUltraImageView().loadImage(url);
            mAvatarImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        String nickName = userInfo.getNickName();
        // An empty nickname leaves the field as it is. Otherwise the cursor is placed after the
        // last character.
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameEdit.setText(nickName);
            mNickNameEdit.setSelection(nickName.length());
        }
        mMottoEdit.setText(userInfo.getDescribe());
        mNameText.setText(userInfo.getName());
        mGenderText.setText(userInfo.getGenderStr());

        // isValidate has three states: null shows not verified, true shows verified and false
        // shows in progress.
        if (userInfo.isValidate() == null) {
            mIdAuthText.setText("身份认证（未认证）");
        } else {
            if (userInfo.isValidate() == true) {
                mIdAuthText.setText("身份认证（已认证）");
            } else {
                mIdAuthText.setText("身份认证（认证中）");
            }
        }

        mEmContactNameEdit.setText(userInfo.getEmergencyName());

        String emContactPhone = userInfo.getEmergencyPhone();
        // A null phone is skipped; a non-null one goes through setTextToSeparate so it is shown in
        // the 3-4-4 groups.
        if (emContactPhone != null){
            mEmContactPhoneEdit.setTextToSeparate(emContactPhone);
        }

        mEmContactRelationText.setText(userInfo.getEmergencyShip());

        presenter.loadRegions(userInfo.getAreaCode(),userInfo.getEducation(),userInfo.getTrade());
    }

    @Override
    public int[] getTouchIgnoredIds() {
        // Lists the four editable text fields of the form.
        return new int[] { R.id.profile_nick_name_edit, R.id.profile_motto_edit, R.id.profile_emergency_contact_name_edit,
                R.id.profile_emergency_contact_phone_edit };
    }

    public void showEducation(String value){
        mEduText.setText(value);
    }

    public void showIndustry(String value){
        mIndustryText.setText(value);
    }

    public void showCity(String value){
        mCityText.setText(value);
    }

    /** 选择性别 */
    public final void showGenderDialog() {
        // The chosen text is kept with setGenderStr. setGender gets true for the first option,
        // false for the second and null for the third.
        List<SelectableItem> genders = new ArrayList<>();
        genders.add(new GenderModel("男"));
        genders.add(new GenderModel("女"));
        genders.add(new GenderModel("保密"));

        ListBottomSheet.Builder builder = new ListBottomSheet.Builder();
        builder.setContext(this);
        builder.setItems(genders);
        builder.setTitle("选择性别");
        builder.setListener(item -> {
            GenderModel gender = (GenderModel) item;
            mGenderText.setText(gender.gender);
            editedUserInfo.setGenderStr(gender.gender);
            if("男".equals(gender.gender)) {
                editedUserInfo.setGender(true);
            } else if("女".equals(gender.gender)) {
                editedUserInfo.setGender(false);
            } else {
                editedUserInfo.setGender(null);//保密
            }
        });
        if (!((Object) builder instanceof Dialog)) {
            builder.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) builder);
        }
    }

    /** 选择与本人关系 */
    public final void showRelationDialog() {
        // Each relation is a lambda that implements SelectableItem. Its displayString is used both
        // as the label and as the stored value.
        List<SelectableItem> relations = new ArrayList<>();
        relations.add(()->"家人");
        relations.add(()->"同事");
        relations.add(()->"朋友");
        relations.add(()->"同学");
        relations.add(()->"其他");
        ListBottomSheet.Builder builder = new ListBottomSheet.Builder();
        builder.setContext(this);
        builder.setItems(relations);
        builder.setTitle("选择与本人关系");
        builder.setListener(item -> {
            mEmContactRelationText.setText(item.displayString());
            editedUserInfo.setEmergencyShip(item.displayString());
        });
        if (!((Object) builder instanceof Dialog)) {
            builder.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) builder);
        }
    }

    /**
     * Items must be KeyValueModel, because the listener casts each choice to it. The key is shown
     * and the value is stored as the trade; showEducationPicker works the same way for education.
     */
    public void showIndustryPicker(List<SelectableItem> items) {
        ListBottomSheet.Builder builder = new ListBottomSheet.Builder();
        builder.setContext(this);
        builder.setItems(items);
        builder.setTitle("选择职业");
        builder.setListener(item -> {
            KeyValueModel industry = (KeyValueModel) item;
            mIndustryText.setText(industry.getKey());
            editedUserInfo.setTrade(industry.getValue());
        });
        if (!((Object) builder instanceof Dialog)) {
            builder.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) builder);
        }
    }
    
    public void showEducationPicker(List<SelectableItem> items) {
        ListBottomSheet.Builder builder = new ListBottomSheet.Builder();
        builder.setContext(this);
        builder.setItems(items);
        builder.setTitle("选择学历");
        builder.setListener(item -> {
            KeyValueModel education = (KeyValueModel) item;
            this.mEduText.setText(education.getKey());
            editedUserInfo.setEducation(education.getValue());
        });
        if (!((Object) builder instanceof Dialog)) {
            builder.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) builder);
        }
    }

    /**
     * Only the nickname is copied into the session user. The result is RESULT_OK even when
     * editedUserInfo is null.
     */
    public void saveAndFinish() {
        if (editedUserInfo != null) {
            UserModel user = SessionStore.getUser();
            if (user != null) {
                user.setNickName(editedUserInfo.getNickName());
                SessionStore.saveUser(user);
            }
        }

        ProfileActivity.this.setResult(RESULT_OK);
        ProfileActivity.this.finish();
    }
}
