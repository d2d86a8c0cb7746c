/*
 * Binds ProfileActivity's view fields from a source view by resource id and clears them again in
 * unbind. Each lookup uses the required variant and passes the field name as the description, so a
 * missing id or a view of the wrong type fails while binding rather than later. unbind may run
 * only once: it clears target first, so a second call throws IllegalStateException.
 */
package com.velnevia.apartment.platform.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;
import com.xw.repo.XEditText;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * target holds the bound activity until unbind sets it to null. Its nullness is the only guard
   * against unbinding twice.
   */
  public ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.profile_avatar_img, "field 'mAvatarImg'", AvatarUploadView.class);
    target.mNickNameEdit = Utils.findRequiredViewAsType(source, R.id.profile_nick_name_edit, "field 'mNickNameEdit'", XEditText.class);
    target.mMottoEdit = Utils.findRequiredViewAsType(source, R.id.profile_motto_edit, "field 'mMottoEdit'", XEditText.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.profile_name_text, "field 'mNameText'", TextView.class);
    target.mGenderText = Utils.findRequiredViewAsType(source, R.id.profile_gender_text, "field 'mGenderText'", TextView.class);
    target.mIdAuthText = Utils.findRequiredViewAsType(source, R.id.profile_id_auth_text, "field 'mIdAuthText'", TextView.class);
    target.mCityText = Utils.findRequiredViewAsType(source, R.id.profile_city_text, "field 'mCityText'", VectorCompatTextView.class);
    target.mEduText = Utils.findRequiredViewAsType(source, R.id.profile_edu_text, "field 'mEduText'", VectorCompatTextView.class);
    target.mIndustryText = Utils.findRequiredViewAsType(source, R.id.profile_industry_text, "field 'mIndustryText'", VectorCompatTextView.class);

    // mEmergencyLayout is typed as View, so it uses findRequiredView and needs no type check.
    target.mEmergencyLayout = Utils.findRequiredView(source, R.id.profile_emergency_layout, "field 'mEmergencyLayout'");
    target.mEmContactNameEdit = Utils.findRequiredViewAsType(source, R.id.profile_emergency_contact_name_edit, "field 'mEmContactNameEdit'", XEditText.class);
    target.mEmContactPhoneEdit = Utils.findRequiredViewAsType(source, R.id.profile_emergency_contact_phone_edit, "field 'mEmContactPhoneEdit'", XEditText.class);
    target.mEmContactRelationText = Utils.findRequiredViewAsType(source, R.id.profile_emergency_contact_relation_text, "field 'mEmContactRelationText'", VectorCompatTextView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null stops the activity from holding views after unbinding.
    target.mAvatarImg = null;
    target.mNickNameEdit = null;
    target.mMottoEdit = null;
    target.mNameText = null;
    target.mGenderText = null;
    target.mIdAuthText = null;
    target.mCityText = null;
    target.mEduText = null;
    target.mIndustryText = null;
    target.mEmergencyLayout = null;
    target.mEmContactNameEdit = null;
    target.mEmContactPhoneEdit = null;
    target.mEmContactRelationText = null;
  }
}
