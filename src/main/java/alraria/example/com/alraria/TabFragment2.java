/*
 * An empty fragment that adds nothing to the platform Fragment defaults.
 */
package alraria.example.com.alraria;

import android.app.Fragment;

public class TabFragment2 extends Fragment {
}
