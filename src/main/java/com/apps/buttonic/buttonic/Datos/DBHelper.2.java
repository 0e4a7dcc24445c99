package com.apps.buttonic.buttonic.Datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Logica.Skin;

import java.util.ArrayList;

/**
 * Clase en la que se define la BBDD, así como todas las operaciones sobre ella
 * @see android.database.sqlite.SQLiteOpenHelper
 */

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Método que modifica todos los datos de un botón a partir de su identificador unívoco en la BBDD
     * @see com.apps.buttonic.buttonic.Logica.Boton
     * @param idboton id del botón a modificar
     * @param orden nuevo orden
     * @param nombre nuevo nombre
     * @param idpack nuevo id del pack al que pertenece
     * @param color nuevo color
     * @param colorpulsado ruta del archivo del color pulsado
     * @param colorsinpulsar ruta del archivo del color sin pulsar
     * @param nombreaudio ruta del archivo del audio
     * @param codeinit nuevo valor del código de inicialización
     * @param data cadena con los datos internos del botón
     * @return true
     */
    public boolean updateBoton(Integer idboton, Integer orden, String nombre, Integer idpack, Integer color,
                               String colorpulsado, String colorsinpulsar, String nombreaudio, Integer codeinit,
                               String data){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("idpack", idpack);
        contentValues.put("color", color);
        contentValues.put("pulsado", colorpulsado);
        contentValues.put("sinpulsar", colorsinpulsar);
        contentValues.put("nombreaudio", nombreaudio);
        contentValues.put("codeinit", codeinit );
        contentValues.put("data", data );
        // The number of rows changed is discarded, so this method returns true even when no button
        // has that id.
        db.update("boton", contentValues, "idboton = ? ", new String[] {Integer.toString(idboton)} );
        return true;
    }

    /**
     * Método que modifica todos los datos de un medidor a partir de su identificador unívoco en la BBDD
     * @see com.apps.buttonic.buttonic.Logica.Medidor
     * @param idmedidor id del medidor a modificar
     * @param nombre nuevo nombre
     * @param max nuevo valor máximo del rango de valores
     * @param min nuevo valor mínimo del rango de valores
     * @param init nuevo valor inicial
     * @param actual nuevo valor actual
     * @param tipo nuevo tipo
     * @return true
     */
    public boolean updateMedidor(Integer idmedidor, String nombre, float max, float min, float init, float actual, Integer tipo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        // The update result is ignored, so true is returned even when the meter id matches no row.
        db.update("medidor", contentValues, "idmedidor = ? ", new String[] {Integer.toString(idmedidor)} );
        return true;
    }

    /**
     * Método que modifica todos los datos de un efecto a partir de su identificador unívoco en la BBDD
     * @see com.apps.buttonic.buttonic.Logica.Efecto
     * @param idefecto id del efecto a modificar
     * @param orden nuevo orden dentro de la categoría
     * @param nombre nuevo nombre
     * @param color nuevo color
     * @param skinfile ruta al archivo que contiene el skin
     * @param gif ruta al archivo que contiene el gif
     * @param csd ruta al archivo csd
     * @param categoria nuevo id de la categoria a la que pertenece
     * @param overtime nuevo valor de overtime
     * @param status nuevo valor del status
     * @param codeinit nuevo valor del código de inicialización
     * @return true
     */
    public boolean updateEfecto(Integer idefecto, Integer orden, String nombre, Integer color, String skinfile, String gif, String csd, Integer categoria, float overtime, Integer status, Integer codeinit)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("orden", orden);
        contentValues.put("color", color);
        contentValues.put("skinfile", skinfile);
        contentValues.put("gif", gif);
        contentValues.put("csd", csd);
        contentValues.put("categoria", categoria);
        contentValues.put("overtime", overtime);
        contentValues.put("status", status);
        contentValues.put("codeinit",codeinit);
        // Every column is overwritten, including status and codeinit. Callers that only want to
        // change one of these should use cambiaStatusEfecto or cambiaCodeInitEfecto instead.
        db.update("efecto", contentValues, "idefecto = ? ", new String[] {Integer.toString(idefecto)} );
        return true;
    }

    /**
     * Método que modifica todos los datos de una categoría a partir de su identificador unívoco en la BBDD
     * @see com.apps.buttonic.buttonic.Logica.Categoria
     * @param idcategoria id de la categoría a modificar
     * @param nombre nuevo nombre
     * @param orden nuevo orden
     * @param color nuevo color
     * @param codeinit nuevo valor del código de inicialización
     * @param skin ruta al archivo que contiene el skin de la categoría
     * @return true
     */
    public boolean updateCategoria(Integer idcategoria, String nombre, Integer orden, Integer color, Integer codeinit, String skin)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("orden", orden);
        contentValues.put("color", color);
        contentValues.put("codeinit", codeinit);
        contentValues.put("skin", skin);
        // True is returned whether or not a category with this id exists.
        db.update("categoria", contentValues, "idcategoria = ? ", new String[] {Integer.toString(idcategoria)} );
        return true;
    }

    /**
     * Método que modifica todos los datos que describen un medidor perteneciente a un efecto, y que se encuentran en
     * la tabla de efectomedidor
     * @param idefecto id del efecto
     * @param idmedidor id del medidor
     * @param orden nuevo orden
     * @return true
     */
    public boolean updateEfectoMedidor(Integer idefecto, Integer idmedidor, int orden) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("idefecto", idefecto);
        contentValues.put("orden", orden);
        // The row to update is matched by idmedidor alone.
        db.update("efectomedidor", contentValues, "idmedidor = ?", new String[] { Integer.toString(idmedidor) });
        return true;
    }

    /**
     * Elimina un pack a partir de su id en la BBDD, así como todos los botones que pertenezcan a ese pack
     * @param idpack id del pack a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deletePack (Integer idpack){
        SQLiteDatabase db = this.getWritableDatabase();
        // The pack's buttons are removed before the pack row itself. The returned value comes only
        // from the second delete, so it counts pack rows (0 or 1) and never includes the buttons
        // removed here.
        db.delete("boton","idpack = ? ",new String[] {Integer.toString(idpack)});
        return db.delete("pack", "idpack = ? ",new String[]  {Integer.toString(idpack)});
    }

    /**
     * Elimina un botón a partir de su id en la BBDD
     * @param idboton id del botón a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteBoton (Integer idboton){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("boton","idboton = ? ",new String[] {Integer.toString(idboton)});
    }

    /**
     * Elimina un efecto a partir de su id en la BBDD
     * @param idefecto id del efecto a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteEfecto (Integer idefecto){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the efecto row is deleted. Its efectomedidor links and the meters themselves stay
        // in their tables.
        return db.delete("efecto","idefecto = ? ",new String[] {Integer.toString(idefecto)});
    }

    /**
     * Elimina un medidor a partir de su id en la BBDD
     * @param idmedidor id del medidor a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteMedidor (Integer idmedidor){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the medidor row is deleted. Links in efectomedidor that point to it are kept, and
        // the join in getAllMedidores then skips them.
        return db.delete("medidor","idmedidor = ? ",new String[] {Integer.toString(idmedidor)});
    }

    /**
     * Elimina una categoria a partir de su id en la BBDD
     * @param idcategoria id de la categoria a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteCategoria (Integer idcategoria){
        SQLiteDatabase db = this.getWritableDatabase();
        // Effects whose categoria equals this id are not deleted. They remain in efecto and are
        // still listed by getAllEfectos.
        return db.delete("categoria","idcategoria = ? ",new String[] {Integer.toString(idcategoria)});
    }


    /**
     * Elimina una fila de la tabla efectomedidor a partir de su id en la BBDD
     * @param idefecto id del efecto
     * @param idmedidor id del medidor
     * @return resultado de la operación de elminación
     */
    public Integer deleteEfectoMedidor (Integer idefecto, Integer idmedidor){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both ids must match, so only the link between this effect and this meter is removed. The
        // return value is the number of rows deleted, normally 0 or 1.
        return db.delete("efectomedidor","idefecto = ? and idmedidor = ?",new String[] { Integer.toString(idefecto),Integer.toString(idmedidor)});
    }

    /**
     * Método que busca y borra todos los botones que se encuentren con el codeinit a 100
     * @return resultado de la operación de elminación
     */
    public Integer buscaLoadersYBorra(){

        SQLiteDatabase db = this.getWritableDatabase();
        // The condition has no placeholder, so an empty argument array is passed. Every button
        // whose codeinit is 100 is removed, whatever pack it belongs to.
        return db.delete("boton", "codeinit = 100", new String[] { });
    }

    /**
     * Devuelve el estado de existencia en la BBDD del pack, usando el id
     * @param idPack id del pack que se busca
     * @return true/false si existe
     */
    public boolean existsPack (int idPack){
        // Existence is decided only by whether the lookup returns a non-null pack.
        return  getPackFromDB(idPack) != null;
    }

    /**
     * Elimina la BBDD entera
     * @param act contexto origen
     */
    public void deleteDB(Context act){
        // The database is removed by file name through the context. This works only while the
        // helper uses that same name.
        act.deleteDatabase("Buttonic.db");
    }

    /**
     * Devuelve el id del pack especial que guarda los audios grabados con el recorder (tipo 99)
     * @return valor del id del pack del recorder, o -1 si no existe
     */
    public int getDefaultRecorderPack(){
        // Pack type 99 marks the recorder pack. If several packs share that type, only the first
        // row returned is used. When there is none, -1 is returned, so callers must check for it
        // before using the value as an id.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack where tipo = 99", null );
        if (res.moveToFirst()) {
            return res.getInt(res.getColumnIndex("idpack"));
        };
        return -1;
    }

    /**
     * Devuelve el id del pack especial de botones compartidos (tipo 98)
     * @return valor del id del pack compartido, o -1 si no existe
     */
    public int getDefaultSharedBotonPack(){
        // Pack type 98 marks the shared-buttons pack. As with the recorder pack, the first
        // matching row wins and -1 means no such pack exists.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack where tipo = 98", null );
        if (res.moveToFirst()) {
            return res.getInt(res.getColumnIndex("idpack"));
        };
        return -1;
    }

    /**
     * Devuelve todos los packs que contiene la base de datos ordenados, pero no carga todos los botones
     * @see com.apps.buttonic.buttonic.Logica.Pack
     * @return lista con todos los packs (sin los botones)
     */
    public ArrayList<Pack> getListadoPacks(){
        ArrayList<Pack> array_list = new ArrayList<Pack>();
        // Packs are listed by their orden column. Button lists are not loaded here; getAllPacks
        // does that.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // En esta vreción, pasamos null como tercer parámetro del pack porque no está cargada la lista de botones
            array_list.add(new Pack(res.getInt(res.getColumnIndex("idpack")), res.getString(res.getColumnIndex("nombre")), null,
                    res.getInt(res.getColumnIndex("color")), res.getString(res.getColumnIndex("fondo")),res.getString(res.getColumnIndex("fondopanel")),res.getInt(res.getColumnIndex("tipo")),res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve todos los packs de la base de datos ordenados y todos los botones de cada uno de ellos
     * @see com.apps.buttonic.buttonic.Logica.Pack
     * @return lista con todos los packs y botones
     */
    public ArrayList<Pack> getAllPacks() {
        ArrayList<Pack> array_list = new ArrayList<Pack>();
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack order by orden", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){

            // A second query runs for each pack to load its buttons. A database with N packs
            // therefore costs N + 1 queries, for example 11 queries for 10 packs.
            array_list.add(new Pack(res.getInt(res.getColumnIndex("idpack")), res.getString(res.getColumnIndex("nombre")),getAllBotones(res.getInt(res.getColumnIndex("idpack"))),
                    res.getInt(res.getColumnIndex("color")), res.getString(res.getColumnIndex("fondo")),res.getString(res.getColumnIndex("fondopanel")),res.getInt(res.getColumnIndex("tipo")),res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve todos los botones de un pack a partir de su id ordenados
     * @see com.apps.buttonic.buttonic.Logica.Boton
     * @see com.apps.buttonic.buttonic.Logica.Pack
     * @param idpack id del pack
     * @return lista con todos los botones que pertenecen al pack
     */
    public ArrayList<Boton> getAllBotones(Integer idpack) {
        ArrayList<Boton> array_list = new ArrayList<Boton>();
        // Buttons come back sorted by orden within the pack. A pack with no buttons yields an
        // empty list.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from boton where idpack = "+idpack+" order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            // Skin receives the unpressed path first and the pressed path second. This is the
            // reverse of the column order used in updateBoton, so swapping them would show the
            // wrong image for each state.
            array_list.add(new Boton(res.getInt(res.getColumnIndex("idboton")),res.getString(res.getColumnIndex("nombre")),res.getInt(res.getColumnIndex("color")),new Skin(res.getString(res.getColumnIndex("sinpulsar")), res.getString(res.getColumnIndex("pulsado"))),new Audio(res.getString(res.getColumnIndex("nombreaudio"))),res.getInt(res.getColumnIndex("codeinit")),res.getString(res.getColumnIndex("data"))));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve todos los efectos de una categoría a partir de su id, cuyo status no sea 99
     * @see com.apps.buttonic.buttonic.Logica.Efecto
     * @see com.apps.buttonic.buttonic.Logica.Categoria
     * @param idcategoria id de la categoria
     * @return lista con todos los efectos de esa categoria
     */
    public ArrayList<Efecto> getAllEfectosPorCategoria(int idcategoria) {
        ArrayList<Efecto> array_list = new ArrayList<Efecto>();
        // Effects with status 99 are left out here. They are still in the table and can still be
        // changed through the update and status methods.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from efecto where categoria =" + idcategoria + " and status != 99 order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            // Effects store a single skin file, so the second Skin path is always an empty string.
            // Each effect also runs its own getAllMedidores query.
            array_list.add(new Efecto(res.getInt(res.getColumnIndex("idefecto")),res.getString(res.getColumnIndex("nombre")),res.getString(res.getColumnIndex("csd")),res.getInt(res.getColumnIndex("color")), new Skin(res.getString(res.getColumnIndex("skinfile")), ""),res.getString(res.getColumnIndex("gif")),getAllMedidores(res.getInt(res.getColumnIndex("idefecto"))),res.getInt(res.getColumnIndex("orden")),res.getInt(res.getColumnIndex("categoria")), res.getFloat(res.getColumnIndex("overtime")), res.getInt(res.getColumnIndex("status")), res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve todos los efectos cuyo status no sea 99
     * @see com.apps.buttonic.buttonic.Logica.Efecto
     * @return lista con todos los efectos
     */
    public ArrayList<Efecto> getAllEfectos() {
        ArrayList<Efecto> array_list = new ArrayList<Efecto>();
        // Results are grouped by category and then by position within it. As in the per-category
        // query, effects with status 99 are excluded.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from efecto where status != 99 order by categoria, orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            array_list.add(new Efecto(res.getInt(res.getColumnIndex("idefecto")),res.getString(res.getColumnIndex("nombre")),res.getString(res.getColumnIndex("csd")),res.getInt(res.getColumnIndex("color")), new Skin(res.getString(res.getColumnIndex("skinfile")), ""),res.getString(res.getColumnIndex("gif")),getAllMedidores(res.getInt(res.getColumnIndex("idefecto"))),res.getInt(res.getColumnIndex("orden")),res.getInt(res.getColumnIndex("categoria")), res.getFloat(res.getColumnIndex("overtime")), res.getInt(res.getColumnIndex("status")), res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve una lista de todos los efectos desbloqueados (status == 4)
     * @see com.apps.buttonic.buttonic.Logica.Efecto
     * @return lista de enteros con el id de todos los efectos que han sido desbloqueados
     */
    public ArrayList<Integer> getUnlockedEffects() {
        ArrayList<Integer> array_list = new ArrayList<Integer>();
        // Only effects with status exactly 4 are listed, and only their ids are collected. This is
        // the set that reiniciaUnlockedEffects moves to status 2.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from efecto where status = 4 order by categoria, orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            array_list.add(res.getInt(res.getColumnIndex("idefecto")));
            res.moveToNext();
        }
        return array_list;
    }

    /**
     * Devuelve todos los medidores que pertenecen a un efecto a partir del id del efecto
     * @see com.apps.buttonic.buttonic.Logica.Efecto
     * @see com.apps.buttonic.buttonic.Logica.Medidor
     * @param idefecto id del efecto
     * @return lista con todos los medidores que pertenecen a ese efecto
     */
    public ArrayList<Medidor> getAllMedidores(Integer idefecto) {
        ArrayList<Medidor> array_list = new ArrayList<Medidor>();
        // The join returns only meters linked to this effect through efectomedidor, ordered by the
        // link's own orden and not by any column of medidor. The same meter can appear under
        // several effects.
        Cursor res = this.getReadableDatabase().rawQuery("select medidor.* from medidor, efectomedidor where efectomedidor.idefecto = "+idefecto+ " and efectomedidor.idmedidor = medidor.idmedidor order by efectomedidor.orden", null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            // Max, min, init and actual are read as floats, matching the float values written by
            // updateMedidor.
            array_list.add(new Medidor(res.getInt(res.getColumnIndex("idmedidor")), res.getString(res.getColumnIndex("nombre")), res.getFloat(res.getColumnIndex("max")), res.getFloat(res.getColumnIndex("min")), res.getFloat(res.getColumnIndex("init")), res.getFloat(res.getColumnIndex("actual")), res.getInt(res.getColumnIndex("tipo"))));
            res.moveToNext();
        }
        return array_list;
    }
    /**
     * Devuelve todos las categorias ordenadas
     * @see com.apps.buttonic.buttonic.Logica.Categoria
     * @return lista con todas las categorías
     */
    public ArrayList<Categoria> getAllCategorias() {
        ArrayList<Categoria> array_list = new ArrayList<Categoria>();
        // Categories are sorted by orden. Their Skin carries only one path, and the second path is
        // always empty.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from categoria order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            array_list.add(new Categoria(res.getInt(res.getColumnIndex("idcategoria")), res.getString(res.getColumnIndex("nombre")), res.getInt(res.getColumnIndex("orden")), res.getInt(res.getColumnIndex("color")), res.getInt(res.getColumnIndex("codeinit")), new Skin(res.getString(res.getColumnIndex("skin")), "")));
            res.moveToNext();
        }
        return array_list;
    }


    /**
     * A cada efecto desbloqueado, cuyo status vale 4, se le asigna el status 2
     */
    public void reiniciaUnlockedEffects(){
        // The ids are read in full first, and then each one gets its own update. A call to
        // getUnlockedEffects made afterwards returns an empty list, because none of these effects
        // keeps status 4.
        for(Integer i : getUnlockedEffects()) {
            cambiaStatusEfecto(i,2);
        }
    }

    /**
     * Cambia el código de inicialización de un efecto a partir de su id en la BBDD
     * @param idefecto id del efecto a modificar
     * @param codeinit nuevo codigo de inicialización
     * @return true
     */
    public boolean cambiaCodeInitEfecto(int idefecto, int codeinit) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
        // The update result is ignored, so true is returned even when no effect has this id.
        db.update("efecto", contentValues, "idefecto = ? ", new String[] { Integer.toString(idefecto) });
        return true;
    }

    /**
     * Cambia el código de inicialización de un botón a partir de su id en la BBDD
     * @param idboton id del botón a modificar
     * @param codeinit nuevo codigo de inicialización
     * @return true
     */
    public boolean cambiaCodeInitBoton(int idboton, int codeinit) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
        // True is returned even when no button matches the id.
        db.update("boton", contentValues, "idboton = ? ", new String[] { Integer.toString(idboton) });
        return true;
    }

    /**
     * Cambia el código de inicialización de un pack a partir de su id en la BBDD
     * @param idpack id del pack a modificar
     * @param codeinit nuevo codigo de inicialización
     * @return true
     */
    public boolean cambiaCodeInitPack(int idpack, int codeinit) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
        // True is returned even when no pack matches the id.
        db.update("pack", contentValues, "idpack = ? ", new String[] { Integer.toString(idpack) });
        return true;
    }

    /**
     * Cambia el status de un efecto a apartir de su id en la BBDD
     * @param idefecto id del efecto a ser modificado
     * @param status nuevo status
     * @return true
     */
    public boolean cambiaStatusEfecto(int idefecto, int status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        // This is the single-row status change that reiniciaUnlockedEffects calls once for each
        // unlocked effect.
        db.update("efecto", contentValues, "idefecto = ? ", new String[] { Integer.toString(idefecto) });
        return true;
    }

    /**
     * Cambia el status del efecto de nombre 'Pot' al status que nos interese
     * @param status nuevo status
     * @return true
     */
    public boolean cambiaStatusEfectoTEST(int status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        // Rows are matched by name and not by id, so every effect named 'Pot' is changed. The
        // condition has no placeholder, so the argument array is empty.
        db.update("efecto", contentValues, "nombre = 'Pot' ", new String[] {  });
        return true;
    }

    /**
     * Cambia el code init del efecto de nombre 'Pot' al valor que nos interese
     * @param codeinit nuevo code init
     * @return true
     */
    public boolean cambiaCodeInitEfectoTEST(int codeinit) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
        // As in cambiaStatusEfectoTEST, every effect named 'Pot' gets the new codeinit.
        db.update("efecto", contentValues, "nombre = 'Pot' ", new String[] {  });
        return true;
    }

    /**
     * Cambia el skin de un efecto a partir id del efecto en la BBDD
     * @param idefecto id del efecto a modificar el skin
     * @param skinFileName ruta al archivo que contiene el skin
     * @return true
     */
    public boolean cambiaSkinfileEfecto(Integer idefecto, String skinFileName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("skinfile", skinFileName);
        // Only skinfile changes, and the other columns of the effect keep their values.
        db.update("efecto", contentValues, "idefecto = ? ", new String[] {Integer.toString(idefecto)} );
        return true;
    }

    /**
     * Cambia el pack al que pertenecece el botón
     * @param idboton id del botón
     * @param idpack nuevo pack al que va a pertenecer
     * @return true
     */
    public boolean cambiaBotonDePack(Integer idboton, int idpack) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idpack", idpack);
        // The target pack is not checked, so the button moves to whatever idpack is given. That
        // pack's button list changes the next time getAllBotones runs.
        db.update("boton", contentValues, "idboton = ? ", new String[] {Integer.toString(idboton)} );

        return true;
    }

    /**
     * Comprueba si la categoría tiene efectos nuevos (codeinit a 0)
     * @param idcategoria id de la categoría a comprobar
     * @return true/false si hay nuevos o no
     */
    public boolean hayEfectosNuevos(int idcategoria){

        // The query returns true as soon as one row exists, because moveToFirst only succeeds on a
        // non-empty result. An effect counts as new while its codeinit is 0.
        if(this.getReadableDatabase().rawQuery("select * from efecto where categoria = "+idcategoria+" and codeinit = 0", null).moveToFirst())
            return true; //Hay por lo menos uno con ese valor
        else
            return false;
    }

    /**
     * Devuelve el id de la categoría a partir del nombre de ésta
     * @param nombre nombre de la categoría
     * @return id de la categoría
     */
    public int getCategoria(String nombre){

        // The name is passed as a bound argument. String.valueOf turns a null name into the text
        // "null", which is then compared like any other name. If several categories share a name,
        // the first row returned supplies the id.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from categoria where nombre = ?", new String[] {String.valueOf(nombre)} );
        res.moveToFirst();

        return  res.getInt(res.getColumnIndex("idcategoria"));

    }
}
