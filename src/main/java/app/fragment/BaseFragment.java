package app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment whose lifecycle calls and helpers go by short names: c is onCreate, a onCreateView,
 * X onResume, e the activity, A the resources, k the arguments, m sets them, a(Intent) starts an
 * activity.
 */
public class BaseFragment extends Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        X();
    }

    public void X()
    {
        super.onResume();
    }

    public FragmentActivity e()
    {
        return getActivity();
    }

    public Resources A()
    {
        return getResources();
    }

    public Bundle k()
    {
        return getArguments();
    }

    public void m(Bundle args)
    {
        setArguments(args);
    }

    public void a(Intent intent)
    {
        startActivity(intent);
    }
}
