/*
 * Shows one of nine grammar topic lists, picked by a section number string given at creation, and
 * opens a text screen for the tapped entry. newInstance puts the number in the arguments bundle,
 * and onCreate copies it into drawer_list_number. onCreateView then uses it to choose the string
 * array and to build the click intent, so onCreate must run before the view is built. Each tap
 * hands GrammarTextActivity the same section number together with the tapped row's position.
 */
package app.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.fragment.BaseFragment;

import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.activity.GrammarTextActivity;

public class DrawerListFragment extends BaseFragment
{

    /**
     * Creates the fragment through the arguments bundle rather than a constructor parameter,
     * because Android restores arguments when it recreates a fragment. That keeps the section
     * number available after such a restore.
     */
    public static DrawerListFragment newInstance(String stringDrawerListNumber)
    {
        DrawerListFragment drawerFragment = new DrawerListFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate. The same name is reused as the
        // intent extra key below.
        args.putString("DRAWER_LIST_NUMBER",stringDrawerListNumber);
        drawerFragment.setArguments(args);
        return drawerFragment;
    }

    /**
     * List inflated in onCreateView; the footer and the adapter are both attached to it there.
     */
    ListView listView;
    /**
     * Built anew on each onCreateView from the string array for the current section, with each
     * row's text placed in android.R.id.text1 of the item layout.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Section number kept as text, "1" to "9" in the branches below; it both picks the array and
     * is passed on as an intent extra.
     */
    private String drawer_list_number;

    @Override
    public void onResume()
    {
        super.onResume();

    }

    // Builds the grammar list for the selected drawer section
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_first_drawer, container, false);
        listView = rootView.findViewById(R.id.first_drawer_list_view);

        // contentEquals compares characters, so "1" loads array_first_list, "2" loads
        // array_second_list, and so on up to "9" with array_ninth_list; every branch differs only
        // in the array resource.
        if (drawer_list_number.contentEquals("1"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_first_list));

        } else if (drawer_list_number.contentEquals("2"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_second_list));

        } else if (drawer_list_number.contentEquals("3"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_third_list));

        } else if (drawer_list_number.contentEquals("4"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_fourth_list));

        } else if (drawer_list_number.contentEquals("5"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_fifth_list));

        } else if (drawer_list_number.contentEquals("6"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_sixth_list));

        } else if (drawer_list_number.contentEquals("7"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_seventh_list));

        } else if (drawer_list_number.contentEquals("8"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_eighth_list));

        } else if (drawer_list_number.contentEquals("9"))
        {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.grammar_list_item_text_view,
                    android.R.id.text1, getResources().getStringArray(R.array.array_ninth_list));

        }

        // The footer gets its inflater from the hosting activity's system service rather than the
        // inflater passed to onCreateView.
        LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the ListView, not a container, takes the footer. On
        // older Android versions addFooterView must come before setAdapter, so keep this order.
        // The footer is not selectable, so a tap on it opens no article.
        View viewToLoad = footerInflater.inflate(R.layout.view_for_list, null, false);
        listView.addFooterView(viewToLoad, null, false);

        // Adapter rows come first and the footer row follows them, so a data row's position in the
        // list equals its index in the string array.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long l)
            {
                // itemPosition counts from 0 in string-array order. Together with the section
                // number it selects the text.
                Intent intent = new Intent(getActivity(), GrammarTextActivity.class);
                // The section number travels as the same String read from the arguments, for
                // example "3", not as an int.
                intent.putExtra("DRAWER_LIST_NUMBER", drawer_list_number);
                // Tapping the first entry of section 3 sends "3" and 0, and the second entry sends
                // "3" and 1.
                intent.putExtra("LIST_POSITION_NUMBER", itemPosition);
                startActivity(intent);
            }
        });


        return rootView;
    }

    // Reads the drawer section number from the fragment arguments
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called before onCreateView, so the list choice there sees the number that newInstance
        // stored.
        drawer_list_number = getArguments().getString("DRAWER_LIST_NUMBER");
    }


}
