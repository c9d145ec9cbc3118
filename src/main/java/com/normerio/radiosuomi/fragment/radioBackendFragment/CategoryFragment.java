/*
 * Lists radio categories and, on a tap, adds a CategoryDetailFragment for that category on top.
 * onCreateView binds the adapter to the items list and starts loadCategories, whose JSON array
 * reply is parsed and copied into that list. The static DetailState.detailShown flag is set true
 * when a detail is added and set false by the back-key listener that onResume installs.
 */
package com.normerio.radiosuomi.fragment.radioBackendFragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.model.RadioCategoryPojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.CategoryAdapter;
import unnamed.DetailState;
import unnamed.OnItemClickListener;
import unnamed.RadioApi;

public class CategoryFragment extends Fragment implements OnItemClickListener {

    /**
     * Filled only from RadioCategoryPojo lists, as the cast in onItemClick expects.
     */
    private List<Object> items;
    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // A new list for each view creation, so a view rebuilt from the back stack starts empty
        // until the fresh request answers.
        items = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rec_radio_category);
        progressBar = view.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        adapter = new CategoryAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        loadCategories();
        return view;
    }

    private void loadCategories() {
        // This outer catch only covers errors thrown while building or enqueueing the call.
        // Problems with the reply arrive through the callbacks instead.
        try {
            Call<ResponseBody> request = new ApiClient().getClient().create(RadioApi.class).getCategories();
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    // An error status or an empty reply has no body; the list then stays empty.
                    if (response.body() == null) {
                        return;
                    }
                    try {
                        String data = response.body().string();

                        Gson gson = new Gson();
                        // The TypeToken keeps the element type at run time; for example, an array
                        // of two objects becomes two RadioCategoryPojo entries.
                        List<RadioCategoryPojo> list = gson.fromJson(data, new TypeToken<List<RadioCategoryPojo>>() {
                        }.getType());

                        // The list is cleared in place so the adapter keeps the same list object
                        // and holds only this reply's rows.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The flag is set before the detail is shown. A back press in MainActivity pops the detail
        // and sets it false again, as does the back-key listener in onResume.
        DetailState.detailShown = true;
        Fragment fragment = CategoryDetailFragment.newInstance(((RadioCategoryPojo) items.get(position)).getId());

        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // add, not replace, leaves the container's current fragments in place under the detail,
        // and popping the back stack removes only the detail.
        fragmentTransaction.add(R.id.frameForCountryAndStation, fragment, "categoryDetailFragment");
        fragmentTransaction.addToBackStack("categoryDetailFragment");
        // commit is asynchronous, so the detail is attached on a later pass of the main thread.
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without focus the view gets no key events, so the listener below would never run.
        requireView().setFocusableInTouchMode(true);
        requireView().requestFocus();
        // Installed on each resume; setOnKeyListener replaces any earlier listener, so listeners
        // do not pile up.
        requireView().setOnKeyListener((view, keyCode, event) -> {
            // Only the release of the back key is matched; its press has already reached
            // MainActivity, which pops the detail. Returning true marks the release as handled
            // here, while every other key falls through.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                DetailState.detailShown = false;
                return true;
            }
            return false;
        });
    }
}
