/*
 * Feeds a RecyclerView with one row per Qassida, showing its Arabic and French names and a status
 * icon on the right. The host marks a row as playing or paused through setSelectedPositionPlay or
 * setSelectedPositionPause and then triggers a rebind. onBindViewHolder uses that marker once and
 * resets it to -1. Row taps reach the host only as adapter positions, through
 * OnQassidaItemClickListener. update swaps in a copy of a new list and redraws every row.
 */
package com.calnelix.khadryaqassida.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.entites.Qassida;

import java.util.ArrayList;
import java.util.List;

public class AudioFragmentRecyclerAdapter extends RecyclerView.Adapter<AudioFragmentRecyclerAdapter.MyViewHolder> {

    private final Context context;
    private List<Qassida> qassidaList;
    private final OnQassidaItemClickListener listener;
    /**
     * Row that shows the pause icon on its next bind, or -1 for none; onBindViewHolder clears it
     * once it has been used.
     */
    private int selectedPositionPlay = -1;
    /**
     * Row that shows the play icon on its next bind, or -1 for none, also cleared once used. If
     * both markers name the same row, the play marker wins that bind, and this one waits for the
     * following bind of that row.
     */
    private int selectedPositionPause = -1;

    public AudioFragmentRecyclerAdapter(Context context, OnQassidaItemClickListener listener, List<Qassida> qassidaList) {
        this.context = context;
        this.qassidaList = qassidaList;

        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_adapter, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.nomArabe.setText(qassidaList.get(position).getNomArabe());
        // The Arabic font is loaded from the app assets on every bind; the path is relative to the
        // assets folder.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");
        holder.nomArabe.setTypeface(font);

        // Specify color  pour le txt arabe
        holder.nomArabe.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        // TXT Français, On change la couleur et on injecte le nom de Qassida en Français
        holder.nomFr.setText(qassidaList.get(position).getNomFr());
        holder.nomFr.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextFr));


        // The play position is reset to -1 once bound, so the pause icon shows only on the first
        // bind after setSelectedPositionPlay; a later rebind of the same row falls back to the
        // headset icon.
        if (selectedPositionPlay >= 0 && selectedPositionPlay == position) {
            selectedPositionPlay = -1;
            holder.imageViewRigth.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause_circle_filled_brown_48dp));

        } else if (selectedPositionPause >= 0 && selectedPositionPause == position) {

            // Cleared like the play marker, so only the first rebind after
            // setSelectedPositionPause shows the play icon.
            selectedPositionPause = -1;
            holder.imageViewRigth.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_circle_filled_brown_24dp));
        } else {

            // Any row with no pending marker gets the headset icon, including a row that showed
            // play or pause before.
            holder.imageViewRigth.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_headset_black_24dp));

        }


    } // End onBindViewHolder

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives.
        return (qassidaList != null) ? qassidaList.size() : 0;
    }

    public void setSelectedPositionPlay(int selectedPositionPlay) {
        this.selectedPositionPlay = selectedPositionPlay;
    }

    public void setSelectedPositionPause(int selectedPositionPause) {
        this.selectedPositionPause = selectedPositionPause;
    }

    /**
     * Copies the given entries into a fresh ArrayList, so later changes to the caller's list do
     * not reach the adapter until update is called again; notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void update(List<Qassida> listQassida) {
        qassidaList = new ArrayList<>();
        qassidaList.addAll(listQassida);
        notifyDataSetChanged();

    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView nomArabe;
        final TextView nomFr;
        final ImageView imageViewRigth;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nomArabe = itemView.findViewById(R.id.txtTitreArabe);
            nomFr = itemView.findViewById(R.id.txtTitreFr);
            imageViewRigth = itemView.findViewById(R.id.imgViewRigth);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or a layout pass is pending, so a listener receiving it must
                    // not index the list with it.
                    listener.onClickListener(getAdapterPosition());

                }
            });

        }
    }


    public interface OnQassidaItemClickListener {
        void onClickListener(int position);
    }
}
