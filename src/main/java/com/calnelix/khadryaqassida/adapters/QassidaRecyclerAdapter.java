/*
 * Lists qassidas as rows with French and Arabic titles and reports a tapped row by the qassida's
 * id instead of its position. onBindViewHolder copies the id into the holder, and the click
 * handler set in the holder's constructor reads it when the row is tapped. update replaces the
 * list with a copy and redraws every row.
 */
package com.calnelix.khadryaqassida.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.entites.Qassida;

import java.util.ArrayList;
import java.util.List;

public class QassidaRecyclerAdapter extends RecyclerView.Adapter<QassidaRecyclerAdapter.MyRecyclerHolder> {


    /**
     * Replaced as a whole by update; getItemCount assumes it is never null.
     */
    private List<Qassida> qassidas;
    private final Context context;
    private final OnQassidaClickListener listener;

    public QassidaRecyclerAdapter(List<Qassida> qassidas, Context context, OnQassidaClickListener listener) {

        this.qassidas = qassidas;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qassida_item_adapter, parent, false);

        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerHolder holder, int position) {

        holder.txtTitreFrancais.setText(qassidas.get(position).getNomFr());
        holder.txtTitreArabe.setText(qassidas.get(position).getNomArabe());
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");
        holder.txtTitreArabe.setTypeface(font);
        holder.diminutif = qassidas.get(position).getDiminutif();
        // Stored on the holder so a tap reports the qassida bound most recently, which changes
        // each time the holder is recycled.
        holder.idQassida = qassidas.get(position).getId();

    }


    @Override
    public int getItemCount() {
        return qassidas.size();
    }

    /**
     * Returns the base implementation's value (RecyclerView.NO_ID by default), so rows have no
     * stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Copies the entries into a new ArrayList so the adapter does not share the caller's list,
     * then rebinds all rows.
     */
    public void update(List<Qassida> listQassida) {
        qassidas = new ArrayList<>();
        qassidas.addAll(listQassida);
        notifyDataSetChanged();
    }

    public interface OnQassidaClickListener {
        void onQassidaClick(long id);
    }

    class MyRecyclerHolder extends RecyclerView.ViewHolder {

        final TextView txtTitreArabe;
        final TextView txtTitreFrancais;
        String diminutif;
        /**
         * The boxed id is filled at bind time. onQassidaClick takes a primitive long, so the id is
         * unboxed on each tap.
         */
        Long idQassida;


        MyRecyclerHolder(@NonNull View itemView) {
            super(itemView);

            // The handler can be set before the text views are found, because it reads idQassida
            // only when the row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onQassidaClick(idQassida);
                }
            });

            txtTitreArabe = itemView.findViewById(R.id.txtTitreArabe);
            txtTitreFrancais = itemView.findViewById(R.id.txtTitreFrançais);

        }
    }
}
