/*
 * Shows a qassida's verses read-only. It filters languages the same way as the tutorial list, but
 * the "durus_item_selected" preference drives it. nbLigne picks both the row layout (1 to 4 Arabic
 * lines) and the bindArabeView_N helper that spreads the '&'-split Arabic text over those lines.
 * Rows take no clicks and have no selection. Binding the last row closes the dialog returned by
 * the static QassidaFragment.getDialog(), if one is showing.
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
import android.widget.TextView;

import com.calnelix.khadryaqassida.QassidaActivity;
import com.calnelix.khadryaqassida.QassidaFragment;
import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.entites.Beythe;

import java.util.List;

public class DurusRecyclerAdapter extends RecyclerView.Adapter<DurusRecyclerAdapter.MyViewHolder> {


    /**
     * Kept as given, and getItemCount reads it directly, so it must not be null.
     */
    private final List<Beythe> beytheList;
    private final Context context;
    /**
     * Arabic lines per verse, from 1 to 4; each verse's Arabic text must split on '&' into at
     * least this many parts.
     */
    private final int nbLigne;

    public DurusRecyclerAdapter(List<Beythe> beytheList, Context context, int nbLigne) {

        this.beytheList = beytheList;
        this.context = context;
        this.nbLigne = nbLigne;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked from nbLigne, which is the same for every row; only values 1 to 4
        // are mapped.
        int layout = 0;
        switch (nbLigne) {
            case 1:
                layout = R.layout.beythe_item_adapter_1;
                break;
            case 2:
                layout = R.layout.beythe_item_adapter_2;
                break;
            case 3:
                layout = R.layout.beythe_item_adapter_3;
                break;
            case 4:
                layout = R.layout.beythe_item_adapter_4;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        //_____________________ Selection des layout à afficher

        String durusSelected = QassidaActivity.getPreference("durus_item_selected", context);

        //__________________________ Les differents cas Français

        if (durusSelected.equals("tout") || durusSelected.equals("francais") || durusSelected.equals("ar_fr") || durusSelected.equals("wolof_fr")) {

            // The preference is fetched on every bind. French appears for "tout", "francais",
            // "ar_fr" and "wolof_fr"; for example "wolof" hides it and shows only the Wolof text.
            holder.txtTraductionFr.setText(beytheList.get(position).getTraductionFr());
            holder.txtTraductionFr.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextFr));
            holder.txtTraductionFr.setVisibility(View.VISIBLE);

        } else {

            // Visibility is set in both branches, so a recycled view drops whatever the previous
            // row showed.
            holder.txtTraductionFr.setVisibility(View.GONE);
        }

        //___________________________ Les differents cas wolof

        if (durusSelected.equals("tout") || durusSelected.equals("wolof") || durusSelected.equals("ar_wolof") || durusSelected.equals("wolof_fr")) {
            // Wolof appears for "tout", "wolof", "ar_wolof" and "wolof_fr".
            holder.txtTraductionWolof.setText(beytheList.get(position).getTraductionWolof());
            holder.txtTraductionWolof.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextWolof));
            holder.txtTraductionWolof.setVisibility(View.VISIBLE);

        } else {
            holder.txtTraductionWolof.setVisibility(View.GONE);
        }

        //_______________________ Tous les cas d'arabe
        if (durusSelected.equals("tout") || durusSelected.equals("arabe") || durusSelected.equals("ar_wolof") || durusSelected.equals("ar_fr")) {


            // Arabic appears for "tout", "arabe", "ar_wolof" and "ar_fr". Each helper looks up the
            // line ids of the layout chosen for the same nbLigne.
            switch (nbLigne) {
                case 1:

                    bindArabeView_1(holder, position);
                    break;
                case 2:

                    bindArabeView_2(holder, position);
                    break;
                case 3:

                    bindArabeView_3(holder, position);
                    break;
                case 4:

                    bindArabeView_4(holder, position);
                    break;


            }


            holder.viewTraductionArabe.setVisibility(View.VISIBLE);

        } else {
            holder.viewTraductionArabe.setVisibility(View.GONE);
        }


        // Runs only when the final row is bound, which happens when it scrolls into view or
        // already fits on the first screen. With an empty list onBindViewHolder never runs, so the
        // dialog is not closed here.
        if (position==beytheList.size()-1) {
            // Cache la boite de dialog
            if (QassidaFragment.getDialog() != null) {
                // The isShowing check skips the dismiss when the last row is rebound later, for
                // example after scrolling back down.
                if (QassidaFragment.getDialog().isShowing()) {
                    QassidaFragment.getDialog().dismiss();
                }
            }
        }

    }

    /**
     * Shows only the first '&' part; text without '&' appears whole.
     */
    private void bindArabeView_1(MyViewHolder holder, int position) {
        String chaineTraductionArabe = beytheList.get(position).getTraductionArabe();
        String[] arraychaineTraductionArabe = chaineTraductionArabe.split("&");

        TextView text_1_1 = holder.viewTraductionArabe.findViewById(R.id.text_1_1_ar);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");

        text_1_1.setText(arraychaineTraductionArabe[0]);
        text_1_1.setTypeface(font);
        text_1_1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));


    }

    /**
     * Two lines from parts 0 and 1, so "a&b" shows "a" and "b". Because split drops trailing empty
     * strings, "a&" yields one part, and index 1 then throws ArrayIndexOutOfBoundsException.
     */
    private void bindArabeView_2(MyViewHolder holder, int position) {
        String chaineTraductionArabe = beytheList.get(position).getTraductionArabe();
        String[] arraychaineTraductionArabe = chaineTraductionArabe.split("&");

        TextView text_2_1 = holder.viewTraductionArabe.findViewById(R.id.text_2_1_ar);
        TextView text_2_2 = holder.viewTraductionArabe.findViewById(R.id.text_2_2_ar);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");

        text_2_1.setText(arraychaineTraductionArabe[0]);
        text_2_1.setTypeface(font);
        text_2_1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_2_2.setText(arraychaineTraductionArabe[1]);
        text_2_2.setTypeface(font);
        text_2_2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));


    }

    /**
     * Three lines from parts 0 to 2 of the split; any parts past the third are ignored.
     */
    private void bindArabeView_3(MyViewHolder holder, int position) {
        String chaineTraductionArabe = beytheList.get(position).getTraductionArabe();
        String[] arraychaineTraductionArabe = chaineTraductionArabe.split("&");

        TextView text_3_1 = holder.viewTraductionArabe.findViewById(R.id.text_3_1_ar);
        TextView text_3_2 = holder.viewTraductionArabe.findViewById(R.id.text_3_2_ar);
        TextView text_3_3 = holder.viewTraductionArabe.findViewById(R.id.text_3_3_ar);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");

        text_3_1.setText(arraychaineTraductionArabe[0]);
        text_3_1.setTypeface(font);
        text_3_1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_3_2.setText(arraychaineTraductionArabe[1]);
        text_3_2.setTypeface(font);
        text_3_2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_3_3.setText(arraychaineTraductionArabe[2]);
        text_3_3.setTypeface(font);
        text_3_3.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

    }

    /**
     * Four lines from parts 0 to 3, so the text needs at least four non-trailing parts.
     */
    private void bindArabeView_4(MyViewHolder holder, int position) {
        String chaineTraductionArabe = beytheList.get(position).getTraductionArabe();
        String[] arraychaineTraductionArabe = chaineTraductionArabe.split("&");

        TextView text_4_1 = holder.viewTraductionArabe.findViewById(R.id.text_4_1_ar);
        TextView text_4_2 = holder.viewTraductionArabe.findViewById(R.id.text_4_2_ar);
        TextView text_4_3 = holder.viewTraductionArabe.findViewById(R.id.text_4_3_ar);
        TextView text_4_4 = holder.viewTraductionArabe.findViewById(R.id.text_4_4_ar);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");

        text_4_1.setText(arraychaineTraductionArabe[0]);
        text_4_1.setTypeface(font);
        text_4_1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_4_2.setText(arraychaineTraductionArabe[1]);
        text_4_2.setTypeface(font);
        text_4_2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_4_3.setText(arraychaineTraductionArabe[2]);
        text_4_3.setTypeface(font);
        text_4_3.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

        text_4_4.setText(arraychaineTraductionArabe[3]);
        text_4_4.setTypeface(font);
        text_4_4.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));

    }

    @Override
    public int getItemCount() {
        return beytheList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        final View viewTraductionArabe;
        final TextView txtTraductionFr;
        final TextView txtTraductionWolof;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);


            // The holder sets up no click handling. These three ids must exist in each of the four
            // row layouts.
            viewTraductionArabe = itemView.findViewById(R.id.viewTraductionArabe);

            txtTraductionFr = itemView.findViewById(R.id.txtTraductionBeytheFr);
            txtTraductionWolof = itemView.findViewById(R.id.txtTraductionBeytheWolof);


        }
    }

}
