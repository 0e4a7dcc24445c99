/*
 * Shows a list of ImportableFile entries in a RecyclerView, one row per file, with name, duration,
 * size and date. Each row's icon is a three-layer drawable: a rear label, the file's app icon or a
 * fallback, and a front label picked from the file extension. The adapter holds two row positions,
 * selected and loading, both -1 at first; when a row is bound, the loading position swaps its icon
 * for a progress bar. A SingleChoiceHelper, set after construction, is handed to each holder on
 * every bind before the file data.
 */
package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.SingleChoiceHelper;
import com.apps.buttonic.buttonic.Logica.ImportableFile;
import com.apps.buttonic.buttonic.R;

import java.util.List;

public class AudiofileAdapter extends RecyclerView.Adapter<AudiofileAdapter.AudiofileHolder> {
    private List<ImportableFile> items;
    private SingleChoiceHelper sch;
    private Context context;
    /**
     * Row positions, where -1 means no row. Setting them redraws nothing, so a change shows only
     * when rows are bound again.
     */
    private int selected;
    private int loading;

    public AudiofileAdapter(Context ctx, List<ImportableFile> items) {
        this.context = ctx;
        this.items = items;
        this.sch = sch;
        selected = -1;
        loading = -1;
    }

    /**
     * Until this runs, sch is null, and onBindViewHolder passes whatever is stored here to
     * holder.bind.
     */
    public void setSingleChoiceHelper(SingleChoiceHelper sch){
        this.sch = sch;
    }

    @Override
    public AudiofileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audiofile_each, parent, false);
        return new AudiofileHolder(context,view);
    }

    @Override
    public void onBindViewHolder(AudiofileHolder holder, int position) {
        holder.bind(sch, position);
        holder.bindAudiofile(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ImportableFile getItem(int position) {
        return items.get(position);
    }

    /**
     * Matches the extension case-insensitively and with its leading dot, so ".Mp3" and ".mp3" both
     * pick the MP3 label while "mp3" matches nothing. Any extension not listed returns null.
     */
    private VectorDrawable getFileFront(String extension){
        if(extension.toUpperCase().equals(".WAV")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.ic_file_label_front_wav, null);
        }else
        if(extension.toUpperCase().equals(".MP3")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_mp3, null);
        }else
        if(extension.toUpperCase().equals(".OGG")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_ogg, null);
        }else
        if(extension.toUpperCase().equals(".AAC")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_aac, null);
        }else
        if(extension.toUpperCase().equals(".MKV")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_mkv, null);
        }else
        if(extension.toUpperCase().equals(".OPUS")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_opus, null);
        }else
        if(extension.toUpperCase().equals(".3GP")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_3gp, null);
        }else
        if(extension.toUpperCase().equals(".MP4")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_mp4, null);
        }else
        if(extension.toUpperCase().equals(".M4A")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_m4a, null);
        }else
        if(extension.toUpperCase().equals(".TS")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_ts, null);
        }else
        if(extension.toUpperCase().equals(".FLAC")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_flac, null);
        }else
        if(extension.toUpperCase().equals(".MID")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_mid, null);
        }else
        if(extension.toUpperCase().equals(".XMF")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_xmf, null);
        }else
        if(extension.toUpperCase().equals(".MXMF")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_mxmf, null);
        }else
        if(extension.toUpperCase().equals(".RTTTL")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_rtttl, null);
        }else
        if(extension.toUpperCase().equals(".RTX")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_rtx, null);
        }else
        if(extension.toUpperCase().equals(".OTA")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_ota, null);
        }else
        if(extension.toUpperCase().equals(".IMY")){
            return (VectorDrawable)context.getResources().getDrawable(R.drawable.file_label_front_imy, null);
        }else
        return  null;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public int getLoading() {
        return loading;
    }

    public void setLoading(int loading) {
        this.loading = loading;
    }

    /**
     * Ids equal positions, so an item's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holder for one file row; ctx comes from the adapter, not from the parent ViewGroup.
     */
    public class AudiofileHolder extends SingleChoiceHelper.ViewHolder{
        public TextView nombre_archivo;
        public TextView duracion;
        public TextView espacio;
        public TextView fecha;
        public ImageView appIcon_iv;
        public ProgressBar loadingFile;
        public ImportableFile archivo;
        public Context ctx;

        public AudiofileHolder(Context ctx, View itemView) {
            super(itemView);
            this.ctx = ctx;
            nombre_archivo = itemView.findViewById(R.id.nombre_archivo);
            duracion = itemView.findViewById(R.id.duracion);
            espacio = itemView.findViewById(R.id.espacio);
            fecha = itemView.findViewById(R.id.fecha);
            appIcon_iv = itemView.findViewById(R.id.appIcon_iv);
            loadingFile = itemView.findViewById(R.id.loadingFile);
        }

        /**
         * Stores the file and fills every view from it; a null file leaves the views as they were
         * after any earlier bind.
         */
        public void bindAudiofile(ImportableFile archivo) {
            this.archivo = archivo;
            Drawable appIcon;
            if (this.archivo != null) {
                if(this.archivo.getAppIcon()!=null){
                    appIcon = this.archivo.getAppIcon();
                }else{
                    // Files with no app icon use the plain file image, whose size then sets the
                    // label bounds.
                    appIcon = ctx.getResources().getDrawable(R.mipmap.plane_file, null);
                }

                VectorDrawable frontFile = getFileFront(this.archivo.getExtension());
                VectorDrawable rearFile = (VectorDrawable)ctx.getResources().getDrawable(R.drawable.ic_file_label_rear, null);

                // Both labels take the app icon's intrinsic size as bounds so the three layers
                // line up; the zero insets below keep each layer filling the whole drawable.
                frontFile.setBounds(0, 0, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
                rearFile.setBounds(0, 0, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
                // Draw order is back to front: rear label, icon, then front label on top.
                Drawable[] layers = {rearFile, appIcon, frontFile};
                LayerDrawable appIconWithFile = new LayerDrawable(layers);
                appIconWithFile.setLayerInset(0, 0, 0, 0, 0);
                appIconWithFile.setLayerInset(1, 0, 0, 0, 0);
                appIconWithFile.setLayerInset(2, 0, 0, 0, 0);
                appIcon_iv.setImageDrawable(appIconWithFile);
                nombre_archivo.setText(this.archivo.getNombre_sin_extension());
                // A duration of 0 ms is shown as the no-time-detected text instead of 0:00,000.
                if(this.archivo.getDuracion()==0L){
                    duracion.setText(ctx.getString(R.string.no_hay_tiempo_detectado));
                }else {
                    // Shows minutes:seconds,milliseconds from a millisecond count. For 125250 ms:
                    // 125 s, minutes 125 % 3600 / 60 = 2, seconds 125 % 60 = 5, ms 250, giving
                    // 2:05,250. Whole hours are dropped: 3725000 ms also becomes 2:05,000.
                    duracion.setText(String.format("%d:%02d,%03d",
                            (this.archivo.getDuracion() / 1000) % 3600 / 60,
                            (this.archivo.getDuracion() / 1000) % 60,
                            this.archivo.getDuracion() % 1000));
                }
                // Formatter turns the byte count into a size string with a unit.
                espacio.setText(Formatter.formatFileSize(ctx, this.archivo.getEspacio()));
                // Date shown as day-month-year with a four-digit year.
                fecha.setText(DateFormat.format("dd-MM-yyyy", this.archivo.getFecha()).toString());

                // The row whose adapter position equals loading shows the progress bar in place of
                // the icon. Every other row gets the icon back, which also clears a spinner left
                // from an earlier bind.
                if(getAdapterPosition() == loading){
                    appIcon_iv.setVisibility(View.INVISIBLE);
                    loadingFile.setVisibility(View.VISIBLE);
                }else {
                    appIcon_iv.setVisibility(View.VISIBLE);
                    loadingFile.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
}
