/*
 * Shows the genre names from R.array.gener as a list. Tapping one adds a
 * ListTopHitsAndMusicalGenres fragment for that genre over R.id.container on the activity's back
 * stack. A tap sets the shared Constants.isGenreListOpen flag and bumps
 * ListTopHitsAndMusicalGenres.clickCount. Releasing the back key while this view has focus clears
 * the flag again.
 */
package com.normerio.radiosuomi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normerio.radiosuomi.R;

import unnamed.Constants;
import unnamed.GenreAdapter;

public class GenerMusic extends Fragment {

    private GenreAdapter genreAdapter;
    private ListView genreList;
    private TextView offlineText;


    private void initViews(View view) {
        genreList = view.findViewById(R.id.estaciones);
        offlineText = view.findViewById(R.id.offline);
        genreAdapter = new GenreAdapter(getActivity(), getResources().getStringArray(R.array.gener));
        genreList.setAdapter(genreAdapter);
        genreList.setOnItemClickListener(this::onGenreClicked);
    }


    private void onGenreClicked(AdapterView<?> parent, View view, int position, long id) {
        Constants.isGenreListOpen = true;
        ListTopHitsAndMusicalGenres.clickCount = ListTopHitsAndMusicalGenres.clickCount + 1;
        ListTopHitsAndMusicalGenres fragment = new ListTopHitsAndMusicalGenres();
        Bundle bundle = new Bundle();
        // Read from the same array the adapter shows, so position matches the tapped row.
        String genre = getResources().getStringArray(R.array.gener)[position];
        bundle.putString("genero", genre);
        fragment.setArguments(bundle);
        // Using add rather than replace keeps this fragment underneath, so popping the back stack
        // shows the genre list again.
        requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(ListTopHitsAndMusicalGenres.class.getName()).commit();
    }

    private static boolean onBackKey(View view, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled. Returning true consumes it, while the
        // key-down and any other key fall through.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Constants.isGenreListOpen = false;
        return true;
    }


    @Nullable
    @Override 
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_genre, viewGroup, false);
        initViews(view);
        return view;
    }


    @Override 
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused, or setOnKeyListener receives no key events.
        requireView().setFocusableInTouchMode(true);
        requireView().requestFocus();
        requireView().setOnKeyListener((view, keyCode, event) -> onBackKey(view, keyCode, event));

    }

}
