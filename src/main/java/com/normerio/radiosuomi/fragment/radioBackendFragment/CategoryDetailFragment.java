/*
 * Shows the stations of one category as a vertical list and hands a tapped station on to
 * MainActivity. newInstance stores the category id in the arguments, and onCreateView reads it
 * back, binds the adapter to the items list and starts loadCategoryDetail. That method fetches a
 * JSON array in the background and copies the parsed entries into the same list. A tap first sends
 * a click record for the station's id, then passes the whole list and the tapped position to
 * openStationList.
 */
package com.normerio.radiosuomi.fragment.radioBackendFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.CategoryDetailPojo;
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
import unnamed.CategoryDetailAdapter;
import unnamed.OnItemClickListener;
import unnamed.RadioApi;

public class CategoryDetailFragment extends Fragment implements OnItemClickListener {
    /**
     * Sent as the key argument with both requests this class makes, the detail fetch and the click
     * record.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Typed Object but filled only from CategoryDetailPojo lists, which is what lets onItemClick
     * cast any element.
     */
    private List<Object> items;
    private CategoryDetailAdapter adapter;
    private String categoryId;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Stores the id under "id", the key onCreateView reads. Arguments set this way are restored
     * with the fragment when the system recreates it.
     */
    public static CategoryDetailFragment newInstance(String categoryId) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);
        items = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rec_category_detail);
        progressBar = view.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        adapter = new CategoryDetailAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        categoryId = requireArguments().getString("id");

        loadCategoryDetail(categoryId);
        return view;
    }

    private void loadCategoryDetail(String categoryId) {
        // Builds a new client and RadioApi proxy on each call. enqueue returns at once, and the
        // reply arrives later in one of the two callbacks.
        Call<ResponseBody> request = new ApiClient().getClient().create(RadioApi.class).getCategoryDetail(categoryId, API_KEY);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                // An error status or an empty reply has no body; the list then stays as it is.
                if (response.body() == null) {
                    return;
                }
                try {
                    String data = response.body().string();

                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic element type at run time, so Gson
                    // builds CategoryDetailPojo objects rather than maps. For example,
                    // [{"id":"7","name":"A"}] gives one entry whose getId() is "7".
                    List<CategoryDetailPojo> list = gson.fromJson(data, new TypeToken<List<CategoryDetailPojo>>() {
                    }.getType());
                    // The list is changed in place because the adapter was built with this same
                    // list object. notifyDataSetChanged then redraws every row.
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
    }

    @Override
    public void onItemClick(int position) {
        // The click record is only enqueued, so opening the list never waits for it. The cast to
        // MainActivity requires that activity as host and throws under any other.
        logRadioClick(((CategoryDetailPojo) items.get(position)).getId());
        ((MainActivity) requireActivity()).openStationList(items, null, "radioList", position);
    }

    /**
     * Sends the record and drops the reply; a failure is not retried or reported.
     */
    private void logRadioClick(String radioId) {
        Call<ResponseBody> request = new ApiClient().getClient().create(RadioApi.class).registerRadioClick(radioId, API_KEY);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // string() reads the body fully and closes it, which releases the connection.
                    // An error status has no body, and is ignored like a failure.
                    if (response.body() != null) {
                        response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
