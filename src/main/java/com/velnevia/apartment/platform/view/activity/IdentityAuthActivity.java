/*
 * Collects an identity number plus front, back and portrait photos, then submits them. Tapping a
 * photo view opens the photo selector with a per-view request code; onActivityResult routes the
 * chosen file back to that view, which previews and uploads it, and the upload listener stores the
 * returned URL. Every change to the number or a URL calls updateSubmitState, which enables the
 * submit menu only when all four are present. Back presses ask for confirmation once anything has
 * been entered.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.UserRepository;
import app.ui.base.BaseCollapsingActivity;

import io.reactivex.Observable;

import uoko.android.img.lib.preview.UltraImageView;
import uoko.android.img.lib.selector.PhotoSelectorActivity;

public class IdentityAuthActivity extends BaseCollapsingActivity {

    public XEditText mNumberEdit;
    public AvatarUploadView mFrontImg;
    public AvatarUploadView mBackImg;
    public AvatarUploadView mPortraitImg;

    /**
     * These hold the URLs reported by onUploaded, not local files; each stays null until its
     * upload finishes.
     */
    public String frontPath;
    public String backPath;
    public String portraitPath;

    @Override
    public int[] getTouchIgnoredIds() {
        return new int[] { R.id.id_number_edit };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        ButterKnife.bind(this);
        setTitle("身份验证");
        // The submit menu action calls submitIdentity; its enabled state is driven afterwards by
        // updateSubmitState.
        setOptionMenu("提交", false, view -> submitIdentity());

        // refresh submit button
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mNumberEdit).subscribe(new ClickConsumer<CharSequence>() {
            @Override
            public void onEvent(CharSequence charSequence) {
                // Runs for the initial text as well, since textChanges emits on subscription, and
                // then on every edit.
                updateSubmitState();
            }
        });

        // img upload events
        mFrontImg.setOnAvatarUploadListener(new AvatarUploadView.OnAvatarUploadListener() {
            @Override
            public void onAvatarClick() {
                // Request code 34 ties the selector result back to the front view in
                // onActivityResult; the back and portrait views use 51 and 68.
                PhotoSelectorActivity.startForResult(activity, 34, true, false, false, 1);
            }

            @Override
            public void onUploaded(UltraImageView view, String url) {
                // Storing the URL before updateSubmitState lets the new upload count toward
                // enabling submit.
                frontPath = url;
                updateSubmitState();
            }
        });
        mBackImg.setOnAvatarUploadListener(new AvatarUploadView.OnAvatarUploadListener() {
            @Override
            public void onAvatarClick() {
                PhotoSelectorActivity.startForResult(activity, 51, true, false, false, 1);
            }

            @Override
            public void onUploaded(UltraImageView view, String url) {
                backPath = url;
                updateSubmitState();
            }
        });
        mPortraitImg.setOnAvatarUploadListener(new AvatarUploadView.OnAvatarUploadListener() {
            @Override
            public void onAvatarClick() {
                PhotoSelectorActivity.startForResult(activity, 68, true, false, false, 1);
            }

            @Override
            public void onUploaded(UltraImageView view, String url) {
                portraitPath = url;
                updateSubmitState();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data or a missing "_out_selector" path are ignored, so the
        // field keeps its previous value.
        if (resultCode != RESULT_OK || data == null) return;
        String photoPath = data.getStringExtra("_out_selector");
        if (photoPath == null) return;

        if (requestCode == 34) {
            // Previews the local file cropped to fill the view, then uploads it; the URL arrives
            // later through onUploaded.
            mFrontImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFrontImg.getUltraImageView().loadImage(photoPath);
            mFrontImg.setPhotoPathAndUpload(photoPath);
        } else if (requestCode == 51) {
            mBackImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBackImg.getUltraImageView().loadImage(photoPath);
            mBackImg.setPhotoPathAndUpload(photoPath);
        } else if (requestCode == 68) {
            mPortraitImg.getUltraImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPortraitImg.getUltraImageView().loadImage(photoPath);
            mPortraitImg.setPhotoPathAndUpload(photoPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Any typed text or any finished upload counts as unsubmitted input.
        if (!mNumberEdit.getTextEx().isEmpty() || frontPath != null
                || backPath != null || portraitPath != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("身份信息还未提交，确定退出吗？");
            builder.setNegativeButton("取消", null);
            // Confirming calls the base implementation directly, skipping this check so the screen
            // closes; the null cancel listener just dismisses the dialog.
            builder.setPositiveButton("退出", (dialog, which) -> IdentityAuthActivity.super.onBackPressed());
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    public final void updateSubmitState() {
        // TextUtils.isEmpty also treats null as empty, so a null text keeps submit disabled.
        boolean enabled = !TextUtils.isEmpty(mNumberEdit.getTextEx())
                && frontPath != null && backPath != null && portraitPath != null;
        setOptionMenuEnabled(enabled);
    }

    public final void submitIdentity() {
        // The number is uppercased with the default locale before sending, e.g. "abc123x" becomes
        // "ABC123X".
        Observable<Boolean> observable = UserRepository.getInstance()
                .updateIdCardImg(mNumberEdit.getTextEx().toUpperCase(), frontPath, backPath, portraitPath);
        ApiObserver<Boolean> observer = new ApiObserver<Boolean>(activity, "正在提交...") {
            @Override
            public void onSuccess(Boolean succeed) {
                // A false result leaves the screen open with its input; true reports RESULT_OK to
                // the caller and closes.
                if (succeed) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        observable.subscribeWith(observer);
        subscriptions.add(observer);
    }

}
