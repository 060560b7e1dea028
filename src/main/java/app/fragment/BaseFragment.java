package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: the AndroidX fragment.
 */
public class BaseFragment extends Fragment
{
}
