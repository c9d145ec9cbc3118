/*
 * Hosts the category list. Each time its view is created, it inflates a container layout and adds
 * a new CategoryFragment into R.id.frameForCountryAndStation through the child fragment manager,
 * tagged and stacked as "CategoryFragment".
 */
package com.normerio.radiosuomi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.fragment.radioBackendFragment.CategoryFragment;

public class ContainerForCategoryFragment extends Fragment {


    private Activity activity;

    private void addCategoryFragment(View v) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.frameForCountryAndStation, new CategoryFragment(), "CategoryFragment");
            // Because even this first fragment is on the child back stack, popping that stack can
            // remove it and leave the frame empty.
            transaction.addToBackStack("CategoryFragment");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

 
    @Nullable
    @Override 
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        activity = getActivity();
        View inflate = layoutInflater.inflate(R.layout.fragment_container_for_country_and_station, viewGroup, false);
        // The view argument is not used inside. The fragment is placed by container id, and
        // because commit is asynchronous the frame is attached by the time it runs.
        addCategoryFragment(inflate);
        return inflate;
    }

   
    @Override 
    public void onDetach() {
        super.onDetach();
    }
}
