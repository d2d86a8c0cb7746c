/*
 * Shows a sliding panel listing each room's equipment from the fragment arguments. The close image
 * calls removeSelf. onViewCreated reads the RoomEquipment list under "obj_1" and, for each room,
 * appends a heading row and then one row per item in its semicolon-separated Describe text to the
 * equipment container. Container lookups go through findCachedViewById, whose cache is emptied in
 * onDestroyView.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import d.o.a.a.util.CommonUtils;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RoomEquipmentFragment extends BaseFragment {
    public boolean removed = false;

    public HashMap viewCache;

    /**
     * Returns false when it commits the removal now or when no activity is attached, and true on
     * repeat calls; the removed flag limits it to one transaction.
     */
    public final boolean removeSelf() {
        if (activity != null && !removed) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(RoomEquipmentFragment.this);
            transaction.commitAllowingStateLoss();
            removed = true;
            return false;
        }
        return removed;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_equipment, container, false);
        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent, then closes the panel.
                VdsAgent.onClick(this, v);
                removeSelf();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        final ArrayList<CommunityHouseDetailModel.RoomEquipment> list = bundle.getParcelableArrayList("obj_1");

        // Without arguments or rooms, the container stays empty.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (CommunityHouseDetailModel.RoomEquipment item : list) {
            final View section = getLayoutInflater().inflate(R.layout.item_room_equipment_section, (LinearLayout) findCachedViewById(ViewIds.mRoomEquipmentContainer), false);
            // The heading joins the type name, the area from formatPrice with a square-metre unit,
            // and the orientation inside full-width brackets.
            final String equipmentTitle = item.TypeName + "（" + CommonUtils.formatPrice(item.Area) + "㎡，" + item.Towards + "）";
            ((TextView) section.findViewById(R.id.equipment_section_text)).setText(equipmentTitle);
            ((LinearLayout) findCachedViewById(ViewIds.mRoomEquipmentContainer)).addView(section);
            final String eqs = item.Describe;
            // A room with an empty Describe, or with text but no semicolon, gets only its heading;
            // a single item written without a trailing ";" shows no item rows.
            if (TextUtils.isEmpty(eqs)) continue;
            if (!eqs.contains(";")) continue;
            // Kotlin split with limit 0 has no limit and keeps empty parts. For example
            // "Bed;Desk;" gives "Bed", "Desk" and "", and the empty part is skipped below, leaving
            // two rows.
            final List<String> strings = StringsKt.split(eqs, new String[]{";"}, false, 0);
            for (String s : strings) {
                if (!"".equals(s)) {
                    final View row = getLayoutInflater().inflate(R.layout.item_room_equipment_item, (LinearLayout) findCachedViewById(ViewIds.mRoomEquipmentContainer), false);
                    ((TextView) row.findViewById(R.id.equipment_item_text)).setText(s);
                    ((LinearLayout) findCachedViewById(ViewIds.mRoomEquipmentContainer)).addView(row);
                }
            }
        }
    }

    /**
     * Caches views by id after the first lookup under getView. Returns null when the fragment has
     * no view, and a stored null reads as a miss, so a missing id is searched again on every call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

}
