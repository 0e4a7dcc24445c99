package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Presentacion.Activities.EfectosListActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.MenuActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.EfectoAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

/**
 * Listado de todos los efectos, cada uno con el color de su categoría. A premium effect (status
 * 3) asks the activity for the subscription dialog while the user is not subscribed.
 */
public class EfectosListFragment extends Fragment implements EfectoAdapter.EfectoAdapterClickListener {

    private RecyclerView listado;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.efectoslist_fragment, container, false);
        final Context context = getContext();

        // R.integer.isTablet picks the column count: 0 gives 3 columns, 1 gives 4, and any other
        // value gives 5 (as the buttons grid).
        int isTablet = context.getResources().getInteger(R.integer.isTablet);
        int columnas;
        if (isTablet == 0) {
            columnas = 3;
        } else if (isTablet == 1) {
            columnas = 4;
        } else {
            columnas = 5;
        }
        listado = rootView.findViewById(R.id.efectoslist_recyclerview);
        listado.setLayoutManager(new GridLayoutManager(context, columnas));

        // Categories first (their colours paint the effects), then the effects.
        new DBAsyncCalls.GetListaCategorias() {
            @Override
            protected void onPostExecute(final ArrayList<Categoria> categorias) {
                new DBAsyncCalls.GetListaEfectos() {
                    @Override
                    protected void onPostExecute(ArrayList<Efecto> efectos) {
                        listado.setAdapter(new EfectoAdapter(context, efectos, categorias, EfectosListFragment.this));
                    }
                }.execute(context);
            }
        }.execute(context);

        return rootView;
    }

    @Override
    public void onEfectoClick(Efecto efecto, int pos) {
        if (!EfectosListActivity.isSubs && efecto.getStatus() == 3) {
            ((SubscribeListener) getActivity()).subscribeCreateDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This screen's R.menu.main: settings is handled here, and only here.
        if (item.getItemId() == R.id.action_settings2) {
            ((MenuActivity) getActivity()).onSettingsClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * La actividad muestra el diálogo de suscripción.
     */
    public interface SubscribeListener {
        void subscribeCreateDialog();
    }
}
