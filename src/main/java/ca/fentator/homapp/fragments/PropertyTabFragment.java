/*
 * Shows a list of blog posts in a RecyclerView under a SwipeRefreshLayout and requests later pages
 * 20 at a time. onCreateView builds the adapter and calls loadBlogs for the first page. When the
 * server reports more results than the adapter holds, the adapter gets a browse-more item whose
 * listener calls loadMoreBlogs for each further page. pageIndex and totalResults hold the paging
 * state these methods share, and onRefresh clears the list and page counter before starting
 * again.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.BlogsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.views.adapters.BlogAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PropertyTabFragment extends Fragment implements
        MainActivity.NewsFragmentCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = PropertyTabFragment.class.getSimpleName();

    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout refresher;
    private RecyclerView newsList;

    private BlogAdapter adapter;

    private PropertiesService propertiesService;

    /**
     * Pages fetched after the first; loadMoreBlogs raises it before each request and
     * onRefresh sets it back to 0.
     */
    private int pageIndex = 0;
    /**
     * results_found from the latest first-page response; later pages do not update it.
     */
    private int totalResults = 0;

    private boolean loading = true;

    private void loadBlogs() {

        propertiesService.getBlogList().enqueue(new ApiCallback<BlogsResponse>() {

            @Override
            public void onFailure(Call<BlogsResponse> call, Throwable t) {
                super.onFailure(call, t);
                loading = false;
                refresher.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<BlogsResponse> call, Response<BlogsResponse> response) {
                super.onResponse(call, response);

                // Results are applied only when the body reports success "Y" and the fragment is
                // still attached, since the response can arrive after the fragment has left its
                // activity.
                if (response.body() != null) {
                    if (response.body().success.equals("Y")
                            && getActivity() != null
                            && isAdded()) {

                        totalResults = response.body().results_found;
                        adapter.addBlogs(response.body().blogs);

                        // For example, results_found 45 with 20 blogs in the adapter adds the
                        // browse-more item; once the adapter holds 45, loadMoreBlogs makes no
                        // further request.
                        if (adapter.getItemCount() < totalResults) {
                            adapter.setHasBrowseMoreItem(true);
                            adapter.setOnBrowseMoreListener(new BlogAdapter.OnBrowseMoreListener() {
                                @Override
                                public void onBrowseMore() {
                                    if (!refresher.isRefreshing()) {
                                        loadMoreBlogs();
                                    }
                                }
                            });
                        }
                    }
                }

                // The refresh indicator is cleared whatever the outcome, including an empty body
                // or a failed success check.
                loading = false;
                refresher.setRefreshing(false);
            }
        });
    }

    private void loadMoreBlogs() {
        // Once the adapter holds totalResults items nothing is fetched and only the indicator is
        // cleared.
        if (adapter.getItemCount() < totalResults) {
            refresher.setRefreshing(true);
            ++pageIndex;
            // The first argument grows by 20 per page: pageIndex 1 sends 20 and 20, pageIndex 2
            // sends 40 and 20.
            propertiesService.getBlogList(pageIndex *
                    BlogsResponse.PAGE_SIZE, BlogsResponse.PAGE_SIZE).enqueue(new ApiCallback<BlogsResponse>() {

                @Override
                public void onFailure(Call<BlogsResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    --pageIndex;
                    loading = false;
                    refresher.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<BlogsResponse> call, Response<BlogsResponse> response) {
                    super.onResponse(call, response);
                    if (response.body() != null
                            && response.body().success.equals("Y")
                            && getActivity() != null
                            && isAdded()) {
                        adapter.addBlogs(response.body().blogs);
                    }
                    loading = false;
                    refresher.setRefreshing(false);
                }
            });
        } else {
            loading = false;
            refresher.setRefreshing(false);
        }
    }

    /**
     * Clears the list and reloads it from the first page.
     */
    @Override
    public void onRefresh() {
        // The first-page response sets totalResults again, so the browse-more check then uses the
        // new total.
        if (loading) {
            return;
        }
        adapter.clearBlogs();
        pageIndex = 0;
        loading = true;
        loadBlogs();
    }

    @Override
    public void onShown() {
        newsList.scrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        newsList = (RecyclerView) view.findViewById(R.id.news_listings);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsList.setLayoutManager(layoutManager);
        // The adapter and the service must both exist before loadBlogs runs below, because its
        // request uses the service and its response adds into the adapter.
        adapter = new BlogAdapter(getActivity(), new ArrayList<>());
        newsList.setAdapter(adapter);

        refresher = (SwipeRefreshLayout) view.findViewById(R.id.blogs_refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        refresher.setOnRefreshListener(this);
        refresher.setProgressViewOffset(false, 0, 200);

        propertiesService = ApiManager.getInstance().getPropertiesService();
        loadBlogs();

        return view;
    }
}
