/*
 * Attaches six GestureSettingFragment fields to views in the gesture setting layout and clears
 * them on unbind. The constructor resolves each id to its expected type, including the lock and
 * replica gesture views, and throws if one is missing or of the wrong type. unbind nulls all six
 * fields and its own target, so a second call throws IllegalStateException.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.GestureLockView;
import com.velnevia.apartment.platform.view.widget.GestureReplicaView;
import com.velnevia.apartment.platform.xbzg.R;

public class GestureSettingFragment_ViewBinding implements Unbinder {
  public GestureSettingFragment target;

  public GestureSettingFragment_ViewBinding(GestureSettingFragment target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.gesture_title_text, "field 'mTitleText'", TextView.class);
    target.mGestureReplicaView = Utils.findRequiredViewAsType(source, R.id.gesture_replica_view, "field 'mGestureReplicaView'", GestureReplicaView.class);
    target.mGestureHintText1 = Utils.findRequiredViewAsType(source, R.id.gesture_hint_text1, "field 'mGestureHintText1'", TextView.class);
    target.mGestureHintText2 = Utils.findRequiredViewAsType(source, R.id.gesture_hint_text2, "field 'mGestureHintText2'", TextView.class);
    target.mGestureLockView = Utils.findRequiredViewAsType(source, R.id.gesture_lock_view, "field 'mGestureLockView'", GestureLockView.class);
    target.mGestureClearText = Utils.findRequiredViewAsType(source, R.id.gesture_clear_text, "field 'mGestureClearText'", TextView.class);
  }

  @Override
  public void unbind() {
    GestureSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once nulled, the fields no longer point at the old view. onCreateView binds them again for
    // each new view.
    target.mTitleText = null;
    target.mGestureReplicaView = null;
    target.mGestureHintText1 = null;
    target.mGestureHintText2 = null;
    target.mGestureLockView = null;
    target.mGestureClearText = null;
  }
}
