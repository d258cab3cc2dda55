package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/** Replaces the support library's FragmentActivity: hosts Fragments and passes its lifecycle on to them. */
public class FragmentActivity extends Activity {
    final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatch(0);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library hands a result only to the fragment whose request started it; this stub
        // gives it to every fragment, nested ones included.
        fragments.each(f -> f.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragments.each(Fragment::onLowMemory);
    }
}
