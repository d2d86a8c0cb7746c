/*
 * Runs under Robolectric and checks what an ApiObserver bound to a container shows after a failed
 * request. The fail helper runs onError on a fresh observer that counts retries, then drains the
 * main looper. It returns the container's last child as the state view. The cases covered are an
 * empty list, a connection error whose retry works and which a second error replaces, and a state
 * shown again or replaced by a no-data view beneath an existing list.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

/** How a list screen's observer shows a failed request. */
@RunWith(RobolectricTestRunner.class)
public class ApiObserverTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FrameLayout container = new FrameLayout(activity);
    /**
     * Counted by the observers' onRetry; JUnit 4 creates a new test instance per method, so each
     * test starts at 0.
     */
    private int retries;

    private StatusView fail(Throwable e) {
        ApiObserver<Object> observer = new ApiObserver<Object>(activity, container, 0) {
            @Override
            public void onRetry() {
                retries++;
            }
        };
        observer.onError(e);
        // Runs the work posted to the main looper, so the state view is attached before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the new state view was added as the last child.
        return (StatusView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void emptyListShowsNoDataWithoutRetry() {
        // Code -2 maps to status 0, which has no retry button: the view holds only its text, and
        // that text is the view's own, not onError's message.
        StatusView view = fail(new ApiException(-2));
        assertEquals(1, view.getChildCount());
        assertEquals("空空如也", ((TextView) view.getChildAt(0)).getText().toString());
        // With a container set, onError(String) shows no toast.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void connectionErrorOffersRetry() {
        // ConnectException is an IOException, so it gives status 1 and the connection-error text.
        StatusView view = fail(new ConnectException());
        assertEquals("网络连接错误", ((TextView) view.getChildAt(0)).getText().toString());
        ((Button) view.getChildAt(1)).performClick();
        // Clicking the second child, the retry button, called onRetry exactly once.
        assertEquals(1, retries);
        // a second error replaces the first state view
        fail(new ConnectException());
        // Only one child remains, so the first state view is gone although the new observer never
        // saw it.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof StatusView);
    }

    @Test
    public void stateShownAgainOrReplacedByNoDataLeavesTheListAlone() {
        View list = new View(activity);
        container.addView(list);
        StatusView error = fail(new ConnectException());
        // show(2) switches the existing view to the timeout state in place.
        error.show(2);
        assertEquals("网络请求超时", ((TextView) error.getChildAt(0)).getText().toString());
        // no data goes in at index 0, beneath the list
        new ApiObserver<Object>(activity, container, 0).onError(new ApiException(-2));
        shadowOf(Looper.getMainLooper()).idle();
        // The error view has gone and the list is still present, with the no-data view at index 0
        // and the list moved to index 1.
        assertEquals(2, container.getChildCount());
        assertEquals(0, ((StatusView) container.getChildAt(0)).getStatus());
        assertSame(list, container.getChildAt(1));
    }
}
