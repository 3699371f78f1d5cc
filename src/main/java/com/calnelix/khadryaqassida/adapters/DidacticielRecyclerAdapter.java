/*
 * Shows the verses (Beythe) of a qassida as rows whose languages follow the stored preference
 * "didact_item_selected". French and Wolof translations fill plain text views, and the Arabic
 * text, split on '&', fills one to four lines chosen by nbLigne. nbLigne fixes both the row layout
 * in onCreateViewHolder and the matching bindArabeView_N helper in onBindViewHolder, so both rely
 * on the same value from 1 to 4. The host marks one row with setSelectedPosition and gets taps
 * back as positions through OnBeytheClickListener; the highlight appears only once that row is
 * rebound.
 */
package com.calnelix.khadryaqassida.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelix.khadryaqassida.QassidaActivity;
import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.entites.Beythe;

import java.util.List;

public class DidacticielRecyclerAdapter extends RecyclerView.Adapter<DidacticielRecyclerAdapter.MyRecyclerHolder> {

    private final List<Beythe> beytheList;
    private final Context context;
    private final OnBeytheClickListener listener;
    /**
     * Number of Arabic lines per verse, from 1 to 4. It picks both the row layout and the binding
     * helper, and each verse's Arabic text must hold at least that many '&'-separated parts.
     */
    private final int nbLigne;
    /**
     * Row drawn with the highlight background, or -1 for none. Unlike the markers in the audio
     * list, it stays set across binds until it is changed.
     */
    private int selectedPosition = -1;

    public DidacticielRecyclerAdapter(Context context, List<Beythe> beytheList, OnBeytheClickListener listener, int nbLigne) {

        this.context = context;
        this.beytheList = beytheList;
        this.listener = listener;
        this.nbLigne = nbLigne;
    }

    @NonNull
    @Override
    public MyRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only values 1 to 4 map to a layout. The same value serves every row, so all rows share
        // one view type.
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

        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerHolder holder, int position) {


        //_____________________ Selection des layout à afficher

        String didacticielSelected = QassidaActivity.getPreference("didact_item_selected", context);

        //__________________________ Les differents cas Français

        if (didacticielSelected.equals("tout") || didacticielSelected.equals("francais") || didacticielSelected.equals("ar_fr") || didacticielSelected.equals("wolof_fr")) {

            // The preference is read again on every bind, so a change takes effect as rows are
            // rebound. Each of the three blocks shows or hides one language on its own: "ar_fr"
            // shows French and Arabic and hides Wolof, "tout" shows all three, and any other value
            // hides all of them.
            holder.txtTraductionFr.setText(beytheList.get(position).getTraductionFr());
            holder.txtTraductionFr.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextFr));
            holder.txtTraductionFr.setVisibility(View.VISIBLE);

        } else {

            // GONE also frees the view's space. Setting visibility on every bind undoes a VISIBLE
            // state left over from the row a recycled view showed before.
            holder.txtTraductionFr.setVisibility(View.GONE);
        }

        //___________________________ Les differents cas wolof

        if (didacticielSelected.equals("tout") || didacticielSelected.equals("wolof") || didacticielSelected.equals("ar_wolof") || didacticielSelected.equals("wolof_fr")) {
            // Wolof appears for "tout", "wolof", "ar_wolof" and "wolof_fr".
            holder.txtTraductionWolof.setText(beytheList.get(position).getTraductionWolof());
            holder.txtTraductionWolof.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextWolof));
            holder.txtTraductionWolof.setVisibility(View.VISIBLE);

        } else {
            holder.txtTraductionWolof.setVisibility(View.GONE);
        }

        //_______________________ Tous les cas d'arabe
        if (didacticielSelected.equals("tout") || didacticielSelected.equals("arabe") || didacticielSelected.equals("ar_wolof") || didacticielSelected.equals("ar_fr")) {

            // Arabic appears for "tout", "arabe", "ar_wolof" and "ar_fr". The helper must match
            // the layout inflated for the same nbLigne, and a value outside 1 to 4 binds no Arabic
            // lines before the container is shown.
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

        // Both branches set the background, so a recycled view never keeps the highlight of the
        // row it showed before.
        if (selectedPosition >= 0 && selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#e8e5ff"));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Single-line case: only the first '&'-separated part is shown. Text with no '&' shows whole,
     * and any further parts are dropped.
     */
    private void bindArabeView_1(MyRecyclerHolder holder, int position) {
        String chaineTraductionArabe = beytheList.get(position).getTraductionArabe();
        String[] arraychaineTraductionArabe = chaineTraductionArabe.split("&");

        TextView text_1_1 = holder.viewTraductionArabe.findViewById(R.id.text_1_1_ar);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bahij uthman taha-bold.ttf");

        text_1_1.setText(arraychaineTraductionArabe[0]);
        text_1_1.setTypeface(font);
        text_1_1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextArabe));


    }

    /**
     * Splits the Arabic text on '&' and puts parts 0 and 1 in the two line views; for example
     * "a&b" gives "a" and "b". String.split drops trailing empty strings, so "a&" yields one part,
     * and reading index 1 then throws ArrayIndexOutOfBoundsException.
     */
    private void bindArabeView_2(MyRecyclerHolder holder, int position) {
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
     * Same pattern with three lines, using parts 0 to 2 of the split. "a&b&" yields only two
     * parts, because trailing empty strings are dropped.
     */
    private void bindArabeView_3(MyRecyclerHolder holder, int position) {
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
     * Four-line case: parts 0 to 3 go to the four views in order, and parts past the fourth are
     * not shown.
     */
    private void bindArabeView_4(MyRecyclerHolder holder, int position) {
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
        // There is no null check here, so the list passed to the constructor must not be null.
        return beytheList.size();
    }

    /**
     * Returns the base implementation's value (RecyclerView.NO_ID by default), so items carry no
     * stable id of their own.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Only stores the index. The highlight moves on screen only when the caller has the old and
     * new rows rebound, for example through notifyItemChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class MyRecyclerHolder extends RecyclerView.ViewHolder {

        final View viewTraductionArabe;
        final TextView txtTraductionFr;
        final TextView txtTraductionWolof;


        MyRecyclerHolder(@NonNull View itemView) {
            super(itemView);


            // One holder type serves every nbLigne, so each of the four row layouts must contain
            // these three ids.
            viewTraductionArabe = itemView.findViewById(R.id.viewTraductionArabe);

            txtTraductionFr = itemView.findViewById(R.id.txtTraductionBeytheFr);
            txtTraductionWolof = itemView.findViewById(R.id.txtTraductionBeytheWolof);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position may be RecyclerView.NO_POSITION (-1) during removal or a
                    // pending layout pass.
                    listener.onBeytheClickListener(getAdapterPosition());
                }
            });
        }
    }


    public interface OnBeytheClickListener {
        void onBeytheClickListener(int position);
    }
}
