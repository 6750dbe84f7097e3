// Stand-in for android.support.v4.preference.PreferenceFragment: framework preferences shown in a support-v4 Fragment
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class PreferenceFragment extends Fragment {

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts with a new manager and no screen, so a fragment that is added again
        // doesn't inflate its preferences into the old screen.
        preferenceManager = null;
        preferenceScreen = null;
    }

    public PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(getActivity(), 100);
        }
        return preferenceManager;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        preferenceScreen = getPreferenceManager().inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        preferenceScreen.bind(list);
        return list;
    }
}
