package android.support.v4.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Replaces the support library's FragmentManager: holds the fragments of an activity (or of a parent
 * fragment), puts their views into their containers and brings them to the host's lifecycle state.
 */
public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
        state = parent == null ? Fragment.CREATED : parent.state;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : added) {
            if (tag != null && tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    void add(Fragment f, int containerId, String tag) {
        f.containerId = containerId;
        f.tag = tag;
        // Adding a fragment that is already added is not refused here, unlike the library, which
        // throws IllegalStateException.
        added.add(f);
        move(f, state);
    }

    void replace(Fragment f, int containerId) {
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId == containerId) {
                added.remove(old);
                move(old, 0);
            }
        }
        add(f, containerId, null);
    }

    void hide(Fragment f, boolean hide) {
        if (f.hidden != hide) {
            f.hidden = hide;
            if (f.view != null) {
                f.view.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
            f.onHiddenChanged(hide);
        }
    }

    void dispatch(int to) {
        state = to;
        for (Fragment f : new ArrayList<>(added)) {
            if (added.contains(f)) {
                move(f, to);
            }
        }
    }

    void each(Consumer<Fragment> call) {
        for (Fragment f : new ArrayList<>(added)) {
            call.accept(f);
            if (f.child != null) {
                f.child.each(call);
            }
        }
    }

    private void move(Fragment f, int to) {
        FragmentActivity host = parent == null ? activity : parent.activity;
        while (f.state < to) {
            int s = ++f.state;
            if (s == Fragment.CREATED) {
                f.activity = host;
                f.parent = parent;
                f.onAttach((Context) host);
                f.onCreate(null);
                // An id with no matching view leaves the container null and the view unattached,
                // where the library throws IllegalArgumentException.
                ViewGroup container = f.containerId == 0 ? null : (ViewGroup) (parent == null
                        ? host.findViewById(f.containerId) : parent.view.findViewById(f.containerId));
                // onViewCreated and onActivityCreated, which the library calls after this step,
                // are not called in this stub.
                f.view = f.onCreateView(host.getLayoutInflater(), container, null);
                if (f.view != null && container != null) {
                    container.addView(f.view);
                }
            } else if (s == Fragment.STARTED) {
                f.onStart();
            } else {
                f.onResume();
            }
            if (f.child != null) {
                f.child.dispatch(s);
            }
        }
        while (f.state > to) {
            int s = f.state--;
            if (f.child != null) {
                f.child.dispatch(f.state);
            }
            if (s == Fragment.RESUMED) {
                f.onPause();
            } else if (s == Fragment.STARTED) {
                f.onStop();
            } else {
                if (f.view != null && f.view.getParent() != null) {
                    ((ViewGroup) f.view.getParent()).removeView(f.view);
                }
                f.view = null;
                f.onDestroy();
                f.onDetach();
            }
        }
    }
}
