/*
 * Base for fragments that keeps the host activity, a ButterKnife unbinder and one shared set of
 * pending Rx requests, and ties their cleanup to the fragment lifecycle. onAttach stores the host,
 * onDestroyView releases view bindings, and onDestroy disposes every request in subscriptions. The
 * navigate helpers build explicit Intents against getActivity(). navigateWithExtras packs a
 * variable list of values through putExtras under fixed positional keys, which the started screen
 * must read back by the same keys.
 */
package com.velnevia.apartment.platform.view.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

@Instrumented
public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses assign this when they bind views; onDestroyView unbinds it only if it is
     * non-null.
     */
    public Unbinder unbinder;
    public FragmentActivity activity;

    // http请求订阅
    public CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Builds the fragment by reflection through its no-argument constructor and returns null if
     * that constructor cannot be called, so callers must check the result.
     */
    public static Fragment newFragment(Class<? extends Fragment> fragment) {
        try {
            return fragment.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void navigateTo(Class activity) {
        startActivity(new Intent(getActivity(), activity));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a FragmentActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroy() {
        // Disposing, unlike clear, is final: any request added to subscriptions afterwards is
        // disposed as soon as it is added.
        super.onDestroy();
        // 页面销毁，取消Http请求
        subscriptions.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解绑butterknife
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    public void navigateWithExtras(Class activity, Object... extras) {
        Intent intent = new Intent(getActivity(), activity);
        putExtras(intent, extras);
        startActivity(intent);
    }

    public void navigateForResult(int requestCode, Class activity) {
        startActivityForResult(new Intent(getActivity(), activity), requestCode);
    }


    //region 携带参数跳转

    public final static String[] paramKeys = {"param_1", "param_2", "param_3"};
    public final static String[] objectKeys = {"obj_1", "obj_2"};

    /**
     * Integer, Boolean, Float, Double, String and Long take the next paramKeys key, while
     * Parcelable or Serializable values take the next objectKeys key, and each key list counts on
     * its own. For example, putExtras(intent, 5, "a", parcel) stores param_1=5, param_2="a" and
     * obj_1=parcel. A fourth plain value or a third object indexes past its key array and throws
     * ArrayIndexOutOfBoundsException. Values of any other type are skipped without using a key.
     */
    public final Intent putExtras(final Intent intent, Object... extras) {
        int paramIndex = 0, objectIndex = 0;

        for (Object extra : extras) {

            // 基本型参数
            if (extra instanceof Integer) {
                intent.putExtra(paramKeys[paramIndex], (int) extra);
            } else if (extra instanceof Boolean) {
                intent.putExtra(paramKeys[paramIndex], (boolean) extra);
            } else if (extra instanceof Float) {
                intent.putExtra(paramKeys[paramIndex], (float) extra);
            } else if (extra instanceof Double) {
                intent.putExtra(paramKeys[paramIndex], (double) extra);
            } else if (extra instanceof String) {
                intent.putExtra(paramKeys[paramIndex], (String) extra);
            } else if (extra instanceof Long) {
                intent.putExtra(paramKeys[paramIndex], (long) extra);
            } // 组合型参数
            else if (extra instanceof Parcelable) {
                intent.putExtra(objectKeys[objectIndex], (Parcelable) extra);
            } else if (extra instanceof Serializable) {
                intent.putExtra(objectKeys[objectIndex], (Serializable) extra);
            }

            // 两类参数不共用下标
            if (extra instanceof Integer || extra instanceof Boolean || extra instanceof Float
                    || extra instanceof Double || extra instanceof String || extra instanceof Long) {
                paramIndex++;
            } else if (extra instanceof Parcelable || extra instanceof Serializable) {
                objectIndex++;
            }
        }
        return intent;
    }

    //endregion

    public void showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        // The toast is centred instead of using the default bottom position, and it is handed to
        // VdsAgent.showToast rather than shown directly.
        toast.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(toast);
    }
}
