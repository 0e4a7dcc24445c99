package com.apps.buttonic.buttonic.Datos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Logica.Skin;
import java.util.HashMap;

/**
 * Owns the Buttonic.db schema: pack, boton, efecto, medidor, efectomedidor and categoria. Each
 * insert method returns the new row id, and the number* methods count the rows of one table.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Buttonic.db";
    private HashMap hp;
    //TABLA PACK
    public static final String PACK_TABLE_NAME = "pack";
    public static final String PACK_COLUMN_IDPACK = "idpack";
    public static final String PACK_COLUMN_NOMBRE = "nombre";
    public static final String PACK_COLUMN_ORDEN = "orden";
    public static final String PACK_COLUMN_COLOR = "color";
    public static final String PACK_COLUMN_FONDO = "fondo";
    public static final String PACK_COLUMN_FONDOPANEL = "fondopanel";
    public static final String PACK_COLUMN_TIPO = "tipo";
    public static final String PACK_COLUMN_CODEINIT = "codeinit";
    //TABLA BOTON
    public static final String BOTON_TABLE_NAME = "boton";
    public static final String BOTON_COLUMN_NOMBRE = "nombre";
    public static final String BOTON_COLUMN_ORDEN = "orden";
    public static final String BOTON_COLUMN_IDPACK = "idpack";
    public static final String BOTON_COLUMN_COLOR = "color";
    public static final String BOTON_COLUMN_PULSADO = "pulsado";
    public static final String BOTON_COLUMN_SINPULSAR = "sinpulsar";
    public static final String BOTON_COLUMN_NOMBREAUDIO = "nombreaudio";
    public static final String BOTON_COLUMN_CODEINIT = "codeinit";
    public static final String BOTON_COLUMN_IDBOTON = "idboton";
    public static final String BOTON_COLUMN_DATA = "data";
    //TABLA EFECTOS
    public static final String EFECTO_TABLE_NAME = "efecto";
    public static final String EFECTO_COLUMN_IDEFECTO = "idefecto";
    public static final String EFECTO_COLUMN_NOMBRE = "nombre";
    public static final String EFECTO_COLUMN_ORDEN = "orden";
    public static final String EFECTO_COLUMN_COLOR = "color";
    public static final String EFECTO_COLUMN_SKINFILE = "skinfile";
    public static final String EFECTO_COLUMN_GIF = "gif";
    public static final String EFECTO_COLUMN_CSD = "csd";
    public static final String EFECTO_COLUMN_CATEGORIA = "categoria";
    public static final String EFECTO_COLUMN_OVERTIME = "overtime";
    public static final String EFECTO_COLUMN_STATUS = "status";
    public static final String EFECTO_COLUMN_CODEINIT = "codeinit";
    //TABLA MEDIDORES
    public static final String MEDIDOR_TABLE_NAME = "medidor";
    public static final String MEDIDOR_COLUMN_IDMEDIDOR = "idmedidor";
    public static final String MEDIDOR_COLUMN_NOMBRE = "nombre";
    public static final String MEDIDOR_COLUMN_MAX = "max";
    public static final String MEDIDOR_COLUMN_MIN = "min";
    public static final String MEDIDOR_COLUMN_INIT = "init";
    public static final String MEDIDOR_COLUMN_ACTUAL = "actual";
    public static final String MEDIDOR_COLUMN_TIPO = "tipo";
    //EFECTOMEDIDOR
    public static final String EFECTOMEDIDOR_TABLE_NAME = "efectomedidor";
    public static final String EFECTOMEDIDOR_COLUMN_IDEFECTO = "idefecto";
    public static final String EFECTOMEDIDOR_COLUMN_IDMEDIDOR = "idmedidor";
    public static final String EFECTOMEDIDOR_COLUMN_ORDEN = "orden";
    //CATEGORIA
    public static final String CATEGORIA_TABLE_NAME = "categoria";
    public static final String CATEGORIA_COLUMN_IDCATEGORIA = "idcategoria";
    public static final String CATEGORIA_COLUMN_NOMBRE = "nombre";
    public static final String CATEGORIA_COLUMN_ORDEN = "orden";
    public static final String CATEGORIA_COLUMN_COLOR = "color";
    public static final String CATEGORIA_COLUMN_CODEINIT = "codeinit";
    public static final String CATEGORIA_COLUMN_SKIN = "skin";
    //NUMERO DE CODIGOS PARA SUBIDA
    public static int catInit = 6;
    public static int efeInit = 43;
    public static int efemediInit = 137;
    public static int mediInit = 137;

    //RUTA
    public static final String ruta= Environment.getExternalStorageDirectory() .getAbsolutePath() + "/com.apps.buttonic.buttonic/convolution/";

    public DBHelper(Context context) {
        // onUpgrade runs only when this version number is raised above the one stored in an
        // existing database.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every "integer primary key" column aliases the rowid. Inserts that leave it out get the
        // next id, starting at 1 in an empty table.
        db.execSQL("create table pack(" +
                "idpack integer primary key, orden integer , nombre text , color integer ,  fondo text, fondopanel text, tipo integer, codeinit integer)"
        );
        db.execSQL(
                "create table boton(" +
                        "idboton integer primary key,orden integer,nombre text,idpack integer,color integer,pulsado text,sinpulsar text,nombreaudio text,codeinit integer,data text)"
        );
        db.execSQL(
                "create table efecto(" +
                        "idefecto integer primary key,orden integer,nombre text,color integer,skinfile text,gif text,csd text,categoria integer,overtime real,status integer,codeinit integer)"
        );
        db.execSQL(
                "create table medidor(" +
                        "idmedidor integer primary key,nombre text,max real,min real,init real,actual real,tipo integer)"
        );
        db.execSQL(
                "create table efectomedidor(" +
                        "idefectomedidor integer primary key,idefecto integer,idmedidor integer,orden integer)"
        );
        db.execSQL(
                "create table categoria(" +
                        "idcategoria integer primary key,nombre text,orden integer,color integer,codeinit integer,skin text)"
        );
        //INSERTS INICIALES
        setStarterData(db);
    }

    /**
     * Runs setUpdate2 only while the stored "vCode" is below 2. A missing key reads as 0, so a
     * fresh install also gets it once.
     */
    public void developmentEfectoDrop(Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        int vCode = settings.getInt("vCode", 0);
        if (vCode < 2) {
            setUpdate2(db);
        }
        // The mark is written only after setUpdate2 returns. If that call throws, "vCode" stays
        // below 2 and the update runs again on the next call.
        setVisto(c);
    }

    private void setVisto(Context c) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("vCode", 2);
        // commit() writes synchronously, so the mark is stored before this method returns. Its
        // boolean result is ignored.
        editor.commit();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these four tables are dropped, and their rows are lost. The pack and boton tables
        // are not dropped here.
        db.execSQL("DROP TABLE IF EXISTS efecto");
        db.execSQL("DROP TABLE IF EXISTS medidor");
        db.execSQL("DROP TABLE IF EXISTS efectomedidor");
        db.execSQL("DROP TABLE IF EXISTS categoria");
        onCreate(db);
    }

    //METODOS INICIALES
    public long insertPackStarter (SQLiteDatabase db,Integer orden, String nombre,Integer color,String fondo,String fondopanel,Integer tipo,Integer codeinit){
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        // Returns the new row id, or -1 if the insert fails. A null Integer argument is stored as
        // NULL.
        return db.insert("pack", null, contentValues);
    }

    public long insertBotonStarter (SQLiteDatabase db,Integer orden, String nombre,Integer idpack,Integer color,String pulsado,String sinpulsar,String nombreaudio, Integer codeinit,String data){
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("idpack", idpack);
        contentValues.put("color", color);
        contentValues.put("pulsado", pulsado);
        contentValues.put("sinpulsar", sinpulsar);
        contentValues.put("nombreaudio", nombreaudio);
        contentValues.put("codeinit", codeinit);
        contentValues.put("data", data);
        return db.insert("boton", null, contentValues);
    }

    /**
     * max, min, init and actual are stored as given. Nothing here checks that min <= init <= max.
     */
    public long insertMedidorStarter (SQLiteDatabase db,String nombre,float max, float min,float init,float actual,Integer tipo){
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        return db.insert("medidor", null, contentValues);
    }

    /**
     * overtime is stored in a real column. A float such as 0.1f is widened to double, so it reads
     * back as the float's exact value, not as 0.1.
     */
    public long insertEfectoStarter (SQLiteDatabase db, Integer orden, String nombre,Integer color,String skinfile,String gif,String csd,Integer categoria,float overtime, Integer status, Integer codeinit){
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
        contentValues.put("codeinit", codeinit);
        return db.insert("efecto", null, contentValues);
    }

    /**
     * The two ids are stored as given. The schema declares no foreign keys, so an idefecto or
     * idmedidor with no matching row is still inserted.
     */
    public long insertEfectoMedidorStarter(SQLiteDatabase db, Integer idefecto,Integer idmedidor,Integer orden){
        ContentValues contentValues = new ContentValues();
        contentValues.put("idefecto", idefecto);
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("orden", orden);
        return db.insert("efectomedidor", null, contentValues);
    }

    public long insertCategoriaStarter(SQLiteDatabase db,String nombre, Integer orden,Integer color,Integer codeinit,String skin){
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("orden", orden);
        contentValues.put("color", color);
        contentValues.put("codeinit", codeinit);
        contentValues.put("skin", skin);
        return db.insert("categoria", null, contentValues);
    }

    //METODOS
    public long insertPack (Integer orden, String nombre,Integer color,String fondo,String fondopanel,Integer tipo,Integer codeinit){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        return db.insert("pack", null, contentValues);
    }

    public long insertBoton (Integer orden, String nombre,Integer idpack,Integer color,String pulsado,String sinpulsar,String nombreaudio,Integer codeinit,String data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("idpack", idpack);
        contentValues.put("color", color);
        contentValues.put("pulsado", pulsado);
        contentValues.put("sinpulsar", sinpulsar);
        contentValues.put("nombreaudio", nombreaudio);
        contentValues.put("codeinit", codeinit);
        contentValues.put("data", data);
        return db.insert("boton", null, contentValues);
    }

    public long insertMedidor (String nombre,float max, float min,float init,float actual,Integer tipo){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        return db.insert("medidor", null, contentValues);
    }

    public long insertEfecto (Integer orden, String nombre,Integer color,String skinfile,String gif,String csd,Integer categoria,float overtime, Integer status, Integer codeinit){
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
        contentValues.put("codeinit", codeinit);
        return db.insert("efecto", null, contentValues);
    }

    public long insertEfectoMedidor(Integer idefecto,Integer idmedidor,Integer orden){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idefecto", idefecto);
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("orden", orden);
        return db.insert("efectomedidor", null, contentValues);
    }

    public long insertCategoria(String nombre, Integer orden,Integer color,Integer codeinit,String skin){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("orden", orden);
        contentValues.put("color", color);
        contentValues.put("codeinit", codeinit);
        contentValues.put("skin", skin);
        return db.insert("categoria", null, contentValues);
    }

    /**
     * The filter is on idpack, not on orden, whatever the parameter is called. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getPackData(int orden){
        SQLiteDatabase db = this.getReadableDatabase();
        // Only an int is concatenated into the SQL, so no quoting is involved.
        Cursor res = db.rawQuery( "select * from pack where " + PACK_COLUMN_IDPACK + "=" + orden + "", null );
        return res;
    }

    public Cursor getBotonData(int idboton){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from boton where " + BOTON_COLUMN_IDBOTON + "=" + idboton + "", null );
        return res;
    }

    /**
     * Returns null when no boton has this id. Columns are looked up by name, so the column order
     * of "select *" does not matter.
     */
    public Boton getBotonFromDB(int idboton) {
        Cursor cursorB = getBotonData(idboton);
        Boton boton;
        if(!cursorB.moveToFirst()){boton = null;}else{
            // getInt on a NULL column yields 0, so a boton stored with a null color or codeinit
            // comes back with 0.
            boton = new Boton(
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_IDBOTON)),
                    cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_NOMBRE)),
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_COLOR)),
                    new Skin(cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_PULSADO)),cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_SINPULSAR))),
                    new Audio(cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_NOMBREAUDIO))),
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_CODEINIT)),
                    cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_DATA))
            );
        }
        return boton;
    }

    /**
     * Returns null when no pack has this id. Otherwise the pack's botones are loaded through
     * getAllBotones, which issues a query per pack.
     */
    public Pack getPackFromDB(int idpack) {
        Pack pack;
        Cursor cursorP = getPackData(idpack);
        if(!cursorP.moveToFirst()){pack = null;}else{
            pack = new Pack(cursorP.getInt(cursorP.getColumnIndex(PACK_COLUMN_IDPACK)),
                    cursorP.getString(cursorP.getColumnIndex(PACK_COLUMN_NOMBRE)),
                    getAllBotones(cursorP.getInt(cursorP.getColumnIndex(PACK_COLUMN_IDPACK))),
                    cursorP.getInt(cursorP.getColumnIndex(PACK_COLUMN_COLOR)),
                    cursorP.getString(cursorP.getColumnIndex(PACK_COLUMN_FONDO)),
                    cursorP.getString(cursorP.getColumnIndex(PACK_COLUMN_FONDOPANEL)),
                    cursorP.getInt(cursorP.getColumnIndex(PACK_COLUMN_TIPO)),
                    cursorP.getInt(cursorP.getColumnIndex(PACK_COLUMN_CODEINIT))
            );
        }
        return pack;
    }

    public Cursor getEfectoData (int idefecto){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from efecto where " + EFECTO_COLUMN_IDEFECTO + " =" + idefecto + "", null );
        return res;
    }

    public Cursor getMedidorData (int idMedidor){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from medidor where " + MEDIDOR_COLUMN_IDMEDIDOR + " =" + idMedidor + "", null );
        return res;
    }

    public Cursor getEfectoMedidorData (int idEfecto,int idMedidor){
        SQLiteDatabase db = this.getReadableDatabase();
        // A row is returned only when both idefecto and idmedidor match.
        Cursor res = db.rawQuery( "select * from efectomedidor where " + EFECTOMEDIDOR_COLUMN_IDEFECTO + " =" + idEfecto + " and " + EFECTOMEDIDOR_COLUMN_IDMEDIDOR + " =" + idMedidor + "", null );
        return res;
    }

    /**
     * The lookup is in the categoria table by idcategoria.
     */
    public Cursor getEfectoCategoria (int idCategoria){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from categoria where " + CATEGORIA_COLUMN_IDCATEGORIA + " =" + idCategoria + "", null );
        return res;
    }

    public int numberOfPackRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, PACK_TABLE_NAME);
        return numRows;
    }

    public int numberOfBotonRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, BOTON_TABLE_NAME);
        return numRows;
    }

    /**
     * Returns -1 for an idPack of 0 or below, so that case is kept apart from an existing pack
     * with no botones (0). Ids assigned by SQLite start at 1.
     */
    public int numberOfBotonRowsByIdpack(int idPack){
        if(idPack > 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            // The id is passed as a bound argument rather than concatenated into the SQL.
            int numRows = (int) DatabaseUtils.queryNumEntries(db, BOTON_TABLE_NAME, BOTON_COLUMN_IDPACK + " = ? ", new String[]{Integer.toString(idPack)});
            return numRows;
        }else{
            return -1;
        }
    }

    public int numberOfEfectoRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        long numRows = DatabaseUtils.queryNumEntries(db, EFECTO_TABLE_NAME);
        // queryNumEntries returns a long. The cast to int wraps only above Integer.MAX_VALUE rows.
        return (int) numRows;
    }

    public int numberOfMedidorRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        long numRows = DatabaseUtils.queryNumEntries(db, MEDIDOR_TABLE_NAME);
        return (int) numRows;
    }

    public int numberOfEfectoMedidorRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        long numRows = DatabaseUtils.queryNumEntries(db, EFECTOMEDIDOR_TABLE_NAME);
        return (int) numRows;
    }

    public int numberOfCategoriaRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        long numRows = DatabaseUtils.queryNumEntries(db, CATEGORIA_TABLE_NAME);
        return (int) numRows;
    }

    /**
     * idpack is unboxed by Integer.toString, so a null idpack throws a NullPointerException. Every
     * column is overwritten, and a null argument sets that column to NULL.
     */
    public boolean updatePack (Integer idpack, Integer orden, String nombre,Integer color,String fondo,String fondopanel,Integer tipo,Integer codeinit){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        db.update("pack",contentValues,PACK_COLUMN_IDPACK + " = ? ", new String[] { Integer.toString(idpack) } );
        // true is returned whatever the number of rows updated, including zero when no pack has
        // this idpack.
        return true;
    }


}
