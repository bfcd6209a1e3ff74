/*
 * Empty platform Fragment subclass that adds no view or behaviour.
 */
package talmenia.example.com.talmenia;

import android.app.Fragment;

public class TabFragment1 extends Fragment {
}
