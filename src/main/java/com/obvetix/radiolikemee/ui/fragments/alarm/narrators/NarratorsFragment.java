/*
 * Shows the narrator picker: on view creation it reads the current narrator and a result receiver
 * from its arguments, then builds a presenter that loads the list and calls back into
 * showNarrators. Tapping a narrator sends it through the receiver after a delay and navigates
 * back. Detaching the presenter on view destruction keeps late loads away from the unbound list.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.model.Narrator;
import com.obvetix.radiolikemee.ui.adapters.NarratorsAdapter;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;

import de.regiocast.barbaradio.R;

import java.util.List;

import app.media.SpacingDecoration;

public class NarratorsFragment extends MainBaseFragment implements NarratorsView, NarratorsAdapter.NarratorSelectListener {

    @BindView(R.id.recycler_view_narrators) RecyclerView recycler;

    private Detachable presenter;

    private NarratorsAdapter adapter;

    /**
     * Name of the current narrator, handed to the adapter when the list is built.
     */
    private String narratorId;

    private Unbinder unbinder;

    private NarratorResultReceiver resultReceiver;

    public static MainBaseFragment newInstance(Bundle bundle) {
        NarratorsFragment fragment = new NarratorsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so home clicks reach onOptionsItemSelected; the menu itself is emptied in
        // onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_narrators, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            // Arguments may lack either entry; each one is read only when present.
            if (argsBundle.getParcelable("selectedNarrator") != null) {
                narratorId = ((Narrator) argsBundle.getParcelable("selectedNarrator")).getName();
            }
            if (getArguments().getParcelable("narratorReceiver") != null) {
                resultReceiver = getArguments().getParcelable("narratorReceiver");
            }
        }

        Bundle bundle = new Bundle();
        // A fresh bundle, not the fragment arguments, is what the loader sends with the request.
        bundle.putString("showIAP", String.valueOf(true));

        // The presenter constructor shows loading and starts the request at once, so every new
        // view triggers a new load.
        presenter = new NarratorsPresenter(this, new NarratorLoader(getCreationTime()), getActivity(), bundle);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbinding means a load that finishes later no longer calls
        // showNarrators after the recycler field is cleared.
        presenter.detach();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNarratorSelected(Narrator narrator) {
        // Updated immediately; the delayed task below runs 1000 ms later on the looper of the
        // thread that creates the Handler.
        narratorId = narrator.getName();
        // Report the selection to the receiver after a short delay, then go back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putParcelable("selectedNarrator", narrator);
                // Result code 1 is sent, but NarratorResultReceiver forwards only the bundle.
                resultReceiver.send(1, bundle);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, 1000);
    }

    @Override
    public void showLoading() {
        showProgressBar();
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void showNarrators(List<Narrator> items) {
        // Each call builds a new adapter, layout manager and spacing decoration from the given
        // list.
        recycler.setHasFixedSize(true);
        adapter = new NarratorsAdapter(getActivity(), items, narratorId);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        SpacingDecoration spacingDecoration = new SpacingDecoration(48);
        spacingDecoration.attachToRecyclerView(recycler);
        adapter.setNarratorSelectListener(this);
        recycler.setAdapter(adapter);
    }
}
