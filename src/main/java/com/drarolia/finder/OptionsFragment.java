/*
 * Preference screen loaded from the preferences XML that keeps the summaries of the maximum group
 * targets and maximum distance settings in step with their stored values. onResume fills both
 * summaries and starts listening, onPause stops listening, and a change to either key rewrites
 * just that key's summary. Both values are stored as strings, and a stored 0, an empty value or a
 * missing value is shown as "Inf.".
 */
package com.drarolia.finder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.drarolia.finder.format.DistanceFormatter;

public final class OptionsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference groupTargetsPref;
    private Preference distancePref;

    public static OptionsFragment newInstance() {
        OptionsFragment instance = new OptionsFragment();
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // These keys must match the keys in the preferences XML, or findPreference returns null
        // and the summary updates throw NullPointerException.
        groupTargetsPref = findPreference("maxGroupTargets");
        distancePref = findPreference("maxDistance");
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("maxGroupTargets")) {
            String rawMaxTargets = OptionsFragment.getPreferenceValue(sharedPreferences, "maxGroupTargets");
            // The stored string must be a decimal integer for parseInt; for example "12" becomes
            // the summary 12.
            groupTargetsPref.setSummary(formatGroupTargets(Integer.parseInt(rawMaxTargets)));
        }
        if (key.equals("maxDistance")) {
            String rawMaxDistance = OptionsFragment.getPreferenceValue(sharedPreferences, "maxDistance");
            distancePref.setSummary(formatDistance(Integer.parseInt(rawMaxDistance)));
        }
    }

    private static String formatDistance(int value) {
        // Zero means no limit: 0 gives "Inf.", while a value such as 2500 is passed to
        // DistanceFormatter.
        return (value == 0) ? "Inf." : DistanceFormatter.formatDistance(value);
    }

    private static String formatGroupTargets(int value) {
        return (value == 0) ? "Inf." : (value + "");
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        String rawDistance = OptionsFragment.getPreferenceValue(sharedPreferences, "maxDistance");
        distancePref.setSummary(formatDistance(Integer.parseInt(rawDistance)));
        String rawMaxTargets = OptionsFragment.getPreferenceValue(sharedPreferences, "maxGroupTargets");
        groupTargetsPref.setSummary(formatGroupTargets(Integer.parseInt(rawMaxTargets)));
        // The listener is only registered between onResume and onPause, so changes made elsewhere
        // while paused aren't shown until onResume refreshes the summaries.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.nav_menu_options);
    }

    private static String getPreferenceValue(SharedPreferences sharedPreferences, String target) {
        // A missing key yields the default "0", and the check below also maps an empty string to
        // "0", so parseInt never sees an empty value.
        String value = sharedPreferences.getString(target, "0");
        return (value == null || value.length() == 0) ? "0" : value;
    }

    @Override
    public final void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
