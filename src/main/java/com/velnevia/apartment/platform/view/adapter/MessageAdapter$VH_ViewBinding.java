/*
 * Attaches a MessageAdapter.VH to the four text views of one message row and releases them on
 * unbind. The constructor looks up each field by id and type, throwing if a view is absent. unbind
 * nulls those fields and its own target, so a second call throws IllegalStateException.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class MessageAdapter$VH_ViewBinding implements Unbinder {
  public MessageAdapter.VH target;

  public MessageAdapter$VH_ViewBinding(MessageAdapter.VH target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.msg_title_text, "field 'mTitleText'", TextView.class);
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.msg_date_text, "field 'mDateText'", TextView.class);
    target.mUnreadMarkText = Utils.findRequiredViewAsType(source, R.id.msg_unread_mark, "field 'mUnreadMarkText'", TextView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.msg_content_text, "field 'mContentText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mDateText = null;
    target.mUnreadMarkText = null;
    target.mContentText = null;
  }
}
