/*
 * A RecyclerView adapter that draws one row per LanguageData and shows a check mark on the row
 * whose code matches selectedLanguage. Tapping a row replaces selectedLanguage, rebinds all rows
 * so only the new one is checked, then tells the listener. The activity reads the current choice
 * through getSelectedLanguage.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.change_language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.LanguageData;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public List<LanguageData> languages;
    public Context context;
    public LanguageSelectListener listener;
    /**
     * Compared by language code, so an equal-code object marks the same row. It must be non-null
     * whenever rows are bound.
     */
    public LanguageData selectedLanguage;
    public interface LanguageSelectListener {
        void onLanguageSelected(LanguageData language);
    }

    public LanguageAdapter(Context context, List<LanguageData> languages, LanguageData selectedLanguage) {
        this.context = context;
        this.languages =languages;
        this.selectedLanguage=selectedLanguage;

    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.change_language_itm, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LanguageData item = languages.get(position);
        holder.titleView.setText(item.getLanguageName());
        if (selectedLanguage.getLanguageCode().equals(item.getLanguageCode()))
          holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.INVISIBLE);

        // A fresh handler is attached on every bind and captures this row's item, so a recycled
        // view always reports the language it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLanguage = item;
                // Rebinding every row clears the old check mark and shows the new one in a single
                // pass.
                notifyDataSetChanged();

                // The selection still changes when no listener is set, and only the callback is
                // skipped.
                if (listener != null) {
                    listener.onLanguageSelected(item);
                }
            }
        });
    }
    public LanguageData getSelectedLanguage() {
        return selectedLanguage;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView checkView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtvPrimaryText);
            checkView = itemView.findViewById(R.id.imgvCheck);
        }
    }
    /**
     * Can be set after construction. Taps before that only update the selection.
     */
    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }
}
