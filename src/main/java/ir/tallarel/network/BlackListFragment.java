/*
 * Shows a swipe-to-refresh list of blocked entries held in items and drawn by adapter. onCreate
 * must run first, because it builds items and adapter, either from the saved bundle or empty, and
 * onCreateView then hands that adapter to the ListView. onCreateView either redraws a restored
 * list or shows a loading message and queues a blacklist request. refreshView brings the empty
 * message, hasMore, loading and the refresh spinner back in step. onSaveInstanceState writes the
 * keys that onCreate reads back.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.tallarel.network.app.App;

import java.util.ArrayList;

import callbacks.ResponseHandler;

import app.ui.ParamsRequest;

import app.ui.EndlessScrollListener;

import app.feed2.BlockedListAdapter;

import app.common.Adapter;

import net.rentarex.BlockListener;

public class BlackListFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener, BlockListener {
    public ArrayList items;
    public BlockedListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public TextView messageView;
    public int selectedItemId = 0;
    public Boolean loading = false, hasMore = false, restored = false;
    public final Boolean showLoadingDialog = false;
    public ProgressDialog progressDialog;
    /**
     * Page size: refreshView sets hasMore only when offset equals this value.
     */
    private static final int LOAD_COUNT = 20;
    public int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_black_list, container, false);

        // A new dialog is built against the current activity for every view and dismissed in
        // onDestroyView; it is shown here only when showLoadingDialog is set.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        if (showLoadingDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // An empty adapter shows the empty-list label and a non-empty one hides the message; on a
        // fresh start the branch below overwrites this with the loading text.
        if (adapter.getCount() == 0) {
            CharSequence message = getText(R.string.label_empty_list);
            messageView.setText(message.toString());
            messageView.setVisibility(View.VISIBLE);
        } else
            messageView.setVisibility(View.GONE);
        // Scroll events go to EndlessScrollListener, with this fragment passed as its Adapter.
        listView.setOnScrollListener(new EndlessScrollListener(this));
        // restored comes from the bundle, so a recreated fragment with a saved list skips the
        // network request and only redraws.
        if (restored)
            refreshView();
        else {
            CharSequence message = getText(R.string.msg_loading_2);
            messageView.setText(message.toString());
            messageView.setVisibility(View.VISIBLE);
            loadBlackList();
        }

        return rootView;
    }

    public void loadBlackList() {
        // refreshView is the method here that turns this spinner off again.
        refreshLayout.setRefreshing(true);
        // The request is queued, not run inline, so this method returns before any result arrives.
        ParamsRequest blackListRequest = new ParamsRequest(this, "https://network.example/api/v2/method/blacklist.get",
                new ResponseHandler(this, 2), new ResponseHandler(this, 2), 2);
        App.getInstance().addToRequestQueue(blackListRequest);
    }

    public void refreshView() {
        adapter.notifyDataSetChanged();
        // hasMore is reset and then set again only when offset equals LOAD_COUNT: offset 20 gives
        // true, while offset 7 gives false.
        hasMore = false;
        if (offset == LOAD_COUNT)
            hasMore = true;
        if (adapter.getCount() == 0) {
            CharSequence message = getText(R.string.label_empty_list);
            messageView.setText(message.toString());
            messageView.setVisibility(View.VISIBLE);
        } else
            messageView.setVisibility(View.GONE);
        // Clearing loading and the spinner last leaves the fragment ready for another load.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    public void removeItem(int position) {
        // ArrayList.remove(int) shifts later items down and throws IndexOutOfBoundsException for a
        // position outside 0..size-1.
        items.remove(position);
        adapter.notifyDataSetChanged();
        // The message is only shown here, never hidden, because removing an item cannot turn an
        // empty list into a non-empty one.
        if (items.size() == 0) {
            CharSequence message = getText(R.string.label_empty_list);
            messageView.setText(message.toString());
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys pair with those written in onSaveInstanceState; a missing restore flag reads
        // as false, which leads to a fresh request.
        if(savedInstanceState != null){
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new BlockedListAdapter(getActivity(), items, this);
            restored = savedInstanceState.getBoolean("restore");
            selectedItemId = savedInstanceState.getInt("itemId");
        }else{
            items = new ArrayList<>();
            adapter = new BlockedListAdapter(getActivity(), items, this);
            restored = false;
            selectedItemId = 0;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view's window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made and the spinner started by the swipe is stopped at
        // once; selectedItemId is reset only when a reload actually starts.
        if (App.getInstance().isConnected()) {
            selectedItemId = 0;
            loadBlackList();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // False while the first request is still pending, so the recreated fragment requests the
        // list again; otherwise recreation after a save skips the initial request.
        boolean pending = items.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing();
        outState.putBoolean("restore",!pending);
        outState.putInt("itemId",selectedItemId);
        // Every element must be Parcelable for the bundle to be written.
        outState.putParcelableArrayList("State Adapter Data", items);
    }

}
