/*
 * Shows a list of narrators as single-choice rows and reports the one the user taps. Each bound
 * row shows the narrator's role as its title, and shows a check mark only when the narrator's name
 * equals selectedId. A tap stores that name as the new selection, redraws the list and passes the
 * narrator to the listener given to setNarratorSelectListener. The listener is held in a static
 * field, so every instance shares it and the last one set is used.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.radiolikemee.model.Narrator;

import de.regiocast.barbaradio.R;

import java.util.List;

public class NarratorsAdapter extends RecyclerView.Adapter<NarratorsAdapter.NarratorHolder> {

    private List<Narrator> narrators;

    /**
     * Name of the checked narrator; null means no row shows a check.
     */
    private String selectedId;

    private static NarratorSelectListener narratorSelectListener;

    public NarratorsAdapter(Context context, List<Narrator> narrators, String selectedId) {
        this.narrators = narrators;
        this.selectedId = selectedId;
    }

    /**
     * Requests a full rebind, which hides checks on rows that no longer match, then shows this
     * row's check at once without waiting for the rebind.
     */
    private void markChecked(NarratorHolder narratorHolder) {
        notifyDataSetChanged();
        narratorHolder.check.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(final NarratorHolder holder, int position) {
        final Narrator narrator = narrators.get(position);
        // Hides the check first because a recycled holder may still show it from an earlier row.
        holder.check.setVisibility(View.GONE);
        if (selectedId != null && narrator.getName().equals(selectedId)) {
            holder.check.setVisibility(View.VISIBLE);
        }
        holder.title.setText(narrator.getRole());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = narrator.getName();
                markChecked(holder);
                narratorSelectListener.onNarratorSelected(narrator);
            }
        });
    }

    @Override
    public NarratorHolder onCreateViewHolder(ViewGroup viewHolderGroup, int type) {
        View view = LayoutInflater.from(viewHolderGroup.getContext())
                .inflate(R.layout.item_narrator_adapter, viewHolderGroup, false);
        return new NarratorHolder(view);
    }

    public void setNarratorSelectListener(NarratorSelectListener narratorSelectListener) {
        NarratorsAdapter.narratorSelectListener = narratorSelectListener;
    }

    @Override
    public int getItemCount() {
        return narrators.size();
    }

    public class NarratorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.narrator_item_layout)
        protected LinearLayout layout;

        @BindView(R.id.narrator_title)
        protected TextView title;

        @BindView(R.id.narrator_check)
        protected ImageView check;

        public NarratorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface NarratorSelectListener {
        void onNarratorSelected(Narrator narrator);
    }
}
