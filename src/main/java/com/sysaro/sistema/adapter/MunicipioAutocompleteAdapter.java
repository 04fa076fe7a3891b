/*
 * Supplies an autocomplete dropdown of municipalities that are looked up on the server as the user
 * types. The filter calls `ApiService.buscamunicipio` with the trimmed text, then swaps the result
 * into `municipios` on the UI thread. `getCount`, `getItem` and `getView` all read that one list,
 * so dropdown positions match `getMunicipio` indexes. Each row shows the name and the state joined
 * by a slash.
 */
package com.sysaro.sistema.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sysaro.sistema.R;
import com.sysaro.sistema.api.model.MunicipioBackendModel;
import com.sysaro.sistema.api.server.interfaces.ApiService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The superclass's own item list is never filled, because the constructor passes no objects. Every
 * count and item therefore comes from `municipios` through the overrides below.
 */
public class MunicipioAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Replaced as a whole only in `publishResults`, never changed in place. It starts empty, so
     * the dropdown shows nothing until a search returns.
     */
    private List<MunicipioBackendModel> municipios = new ArrayList<>();
    private final ApiService service;

    public MunicipioAutocompleteAdapter(Context context, ApiService service) {
        super(context, R.layout.simple_dropdown_item);
        this.service = service;
    }

    @Override
    public int getCount() {
        // Needed because the superclass would count its own empty list and show no rows.
        return municipios.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                // With a null constraint, `values` stays null and `count` is 0. `publishResults`
                // then keeps the current list and only calls `notifyDataSetChanged`.
                if (constraint != null) {
                    final String termo = constraint.toString().trim();
                    // A failed lookup is only logged. The previous list stays and is published
                    // again as the result. This runs off the UI thread, so the list is replaced
                    // only in publishResults.
                    List<MunicipioBackendModel> found = municipios;
                    try {
                        // `blockingGet` waits for the server reply on the filter's worker thread,
                        // so the UI does not block.
                        found = (List<MunicipioBackendModel>) service.buscamunicipio(termo).blockingGet();
                    } catch (final Exception e) {
                        Timber.tag(getClass().getName()).e("erro na busca de municipios %s", e.getMessage());
                    }

                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                if (results != null) {
                    // A null `values` (from a null constraint) leaves the previous list in place.
                    if (results.values != null) municipios = (List<MunicipioBackendModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public MunicipioBackendModel getMunicipio(int index) {
        // Callers pass the position of the clicked row, so this returns the model behind that
        // row's text.
        return municipios.get(index);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (convertView == null)
            convertView = inflater.inflate(R.layout.simple_dropdown_item, parent, false);

        ((TextView)convertView).setText(getItem(position));

        return convertView;
    }

    @Override
    public String getItem(int position) {
        MunicipioBackendModel municipio = municipios.get(position);
        // For example, `nome` "X" and `estado` "Y" give the row text "X/Y".
        return municipio.getNome() + "/" + municipio.getEstado();
    }
}
