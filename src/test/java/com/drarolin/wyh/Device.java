package com.drarolin.wyh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarolin.wyh.globle.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** What the tests do to the device: its network, and a pull on a list. */
final class Device {

    /** Switches the network NetTypeUtils sees on (Wi-Fi) or off. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * What the user's pull does where the list's mode allows it: the list turns to refreshing
     * and its listener is called.
     */
    static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
        PullToRefreshBase.Mode mode = view.getMode();
        if (!(down ? mode.showHeaderLoadingLayout() : mode.showFooterLoadingLayout())) {
            return;
        }
        view.setRefreshing(false);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (down) {
            listener.onPullDownToRefresh(view);
        } else {
            listener.onPullUpToRefresh(view);
        }
    }
}
