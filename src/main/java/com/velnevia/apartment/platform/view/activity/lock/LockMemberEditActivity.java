/*
 * Adds or edits a lock member. With no member passed in, the screen starts empty; otherwise the
 * fields are filled from the member, and the starting avatar, name and phone are kept for
 * comparison. Tapping the avatar view starts the photo selector, and the chosen image is shown,
 * uploaded, and its returned filename stored in avatarPath. The option menu action validates the
 * phone, refuses to submit when nothing changed, copies the fields into member and calls
 * submitMember. submitMember closes the screen with RESULT_OK once the service reports success.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import d.o.a.a.util.CommonUtils;
import app.ui.base.BaseCollapsingActivity;

import uoko.android.img.lib.preview.UltraImageView;
import uoko.android.img.lib.selector.PhotoSelectorActivity;

public class LockMemberEditActivity extends BaseCollapsingActivity {

    public AvatarUploadView mAvatarImg; // 用户头像
    public XEditText mRemarkEdit; // 用户备注名称
    public XEditText mPhoneEdit; // 用户手机号码
    public String avatarPath;
    public String originalAvatar;
    public String originalName;
    public String originalPhone;

    public LockMemberModel member;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_member_edit);
        ButterKnife.bind(this);

        // A null extra means add mode, and the option menu handler later creates the model to
        // fill.
        member = getIntent().getParcelableExtra("obj_1");

        if (member == null) {
            setTitle("新增成员");

            mAvatarImg.getUltraImageView().displayImage(null);
        } else {
            setTitle("编辑成员");

            // avatarPath starts equal to originalAvatar, so an untouched avatar does not count as
            // a change.
            avatarPath = originalAvatar = member.getAvatar();
            originalName = member.getMemberName();
            originalPhone = member.getPhone();
            mAvatarImg.getUltraImageView().displayImage(member.getAvatar());
            mRemarkEdit.setText(member.getMemberName());
            mRemarkEdit.setSelection(member.getMemberName().length());
            mPhoneEdit.setTextToSeparate(member.getPhone());
        }

        setOptionMenu("完成", v -> {
            // Created only once, so after a failed check or submit the same object is reused.
            if (member == null) {
                member = new LockMemberModel();
            }

            String phoneNumber = mPhoneEdit.getTrimmedString();
            if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                showToast("手机号码格式有误");
                return;
            }

            String remarkName = mRemarkEdit.getTrimmedString();
            // An avatar counts as changed only when a new non-null path differs from the original.
            // Name and phone are compared after trimming, with the values the screen opened with, so
            // a retry after a failed submit still counts as a change.
            boolean updated = (avatarPath != null && !avatarPath.equals(originalAvatar))
                    || !remarkName.equals(originalName)
                    || !phoneNumber.equals(originalPhone);
            // In add mode the original values are null, so equals on the trimmed name always fails
            // and any valid phone passes this check.
            if (!updated) {
                showToast("成员资料无更新");
                return;
            }

            // In add mode avatarPath stays null unless an upload has finished.
            member.setAvatar(avatarPath);
            member.setMemberName(mRemarkEdit.getTrimmedString());
            member.setPhone(mPhoneEdit.getTrimmedString());

            submitMember();
        });

        mAvatarImg.setOnAvatarUploadListener(new AvatarUploadView.OnAvatarUploadListener() {
            @Override
            public void onAvatarClick() {
                // Request code 34 is the one onActivityResult handles to receive the chosen path.
                PhotoSelectorActivity.start(activity, 34, true, false, true, 1);
            }

            @Override
            public void onUploaded(UltraImageView imageView, String filename) {
                // Only a finished upload sets avatarPath. Picking an image alone just previews it,
                // so submitting before the upload ends sends the previous avatar.
                avatarPath = filename;
            }
        });
    }

    @Override
    public int[] getTouchIgnoredIds() {
        return new int[]{R.id.lock_member_remark_edit, R.id.lock_member_phone_edit};
    }

    /**
     * 提交添加/更新
     */
    public final void submitMember() {
        subscriptions.add(SmartLockService.getInstance().updateLockMember(member)
                .subscribeWith(new ApiObserver<Boolean>(activity, "正在提交...") {
                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result leaves the screen open with no message.
                        if (result) {
                            showToast("提交成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 34: // 更新或修改头像
                String path = data.getStringExtra("_out_selector");
                // An empty or missing path is ignored, and the previous avatar stays.
                if (!TextUtils.isEmpty(path)) {
                    mAvatarImg.getUltraImageView().displayImage(path);
                    mAvatarImg.setPhotoPathAndUpload(path);
                }
                break;
        }
    }
}
