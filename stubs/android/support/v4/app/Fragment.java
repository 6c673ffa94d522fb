// Stand-in for the support library's Fragment under its shrunk member names: hands on to the
// platform android.app.Fragment, whose lifecycle and menu callbacks call the shrunk ones.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    /** The host activity. */
    public Activity c() {
        return getActivity();
    }

    /** The host activity's resources. */
    public Resources d() {
        return getResources();
    }

    /** The arguments given with b(Bundle). */
    public Bundle b() {
        return getArguments();
    }

    public void b(Bundle args) {
        setArguments(args);
    }

    /** Asks for a place in the options menu. */
    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** The create step. */
    public void d(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        l();
    }

    public void l() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        p();
    }

    public void p() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** The menu handler. */
    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
