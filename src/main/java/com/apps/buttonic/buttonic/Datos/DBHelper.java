/*
 * Keeps the app's packs, buttons, effects, meters, effect-to-meter links and categories in one
 * SQLite file on the device, and turns rows back into Pack, Boton, Efecto, Medidor and Categoria
 * objects. When the schema is first created, onCreate seeds seven categories and forty-nine
 * effects through the *Starter inserts. Each effect carries a Csound script template and its own
 * meter rows, joined through efectomedidor. Public methods open the shared readable or writable
 * handle themselves, so callers pass only ids and values. Reads build object graphs with nested
 * queries: a pack pulls its buttons, and an effect pulls its meters in the link table's orden. A
 * later one-time step, gated by a preference, adds two more effects.
 */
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
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Logica.Skin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance wraps one database file. SQLiteOpenHelper opens it lazily on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate or onUpgrade at that moment,
 * not in the constructor. Because of this, the first read or write call made by any caller may
 * also pay for creating and seeding the whole schema.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * deleteDB passes its own literal copy of this file name rather than this constant. Renaming
     * the constant alone would leave deleteDB removing a different file.
     */
    public static final String DATABASE_NAME = "Buttonic.db";
    private HashMap hp;
    //TABLA PACK
    public static final String PACK_TABLE_NAME = "pack";
    /**
     * Some queries here build their SQL from these constants, while others spell the same column
     * names as literals ("idpack", "orden" and so on). Renaming a column therefore means changing
     * the constant, every literal, and the create statement in onCreate together.
     */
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
    /**
     * getBotonFromDB reads columns through these constants, and getAllBotones reads the same
     * columns through literal names. Both build the Skin from sinpulsar first and pulsado second.
     */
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
    /**
     * In the shown code, only getEfectoData uses one of these constants, the id column. The list
     * readers, updates and seeds all write the column names as literals.
     */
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
    /**
     * max, min, init and actual are real columns, so they hold floating-point values. They are
     * read back with getFloat, and tipo is read with getInt.
     */
    public static final String MEDIDOR_COLUMN_IDMEDIDOR = "idmedidor";
    public static final String MEDIDOR_COLUMN_NOMBRE = "nombre";
    public static final String MEDIDOR_COLUMN_MAX = "max";
    public static final String MEDIDOR_COLUMN_MIN = "min";
    public static final String MEDIDOR_COLUMN_INIT = "init";
    public static final String MEDIDOR_COLUMN_ACTUAL = "actual";
    public static final String MEDIDOR_COLUMN_TIPO = "tipo";
    //EFECTOMEDIDOR
    public static final String EFECTOMEDIDOR_TABLE_NAME = "efectomedidor";
    /**
     * Each row links one efecto to one medidor. getAllMedidores joins through this table and
     * orders an effect's meters by the orden column stored here.
     */
    public static final String EFECTOMEDIDOR_COLUMN_IDEFECTO = "idefecto";
    public static final String EFECTOMEDIDOR_COLUMN_IDMEDIDOR = "idmedidor";
    public static final String EFECTOMEDIDOR_COLUMN_ORDEN = "orden";
    //CATEGORIA
    public static final String CATEGORIA_TABLE_NAME = "categoria";
    /**
     * The skin column holds one string. getAllCategorias wraps it in a Skin whose second path is
     * an empty string.
     */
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

    /**
     * The version passed to the superclass is fixed at 1. SQLiteOpenHelper calls onUpgrade only
     * when this number is higher than the version stored in the file, so reseeding after an
     * upgrade requires raising it here.
     */
    public DBHelper(Context context) {
        // Passing null as the cursor factory means queries return the platform's default cursor
        // type.
        super(context, DATABASE_NAME , null, 1);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, only when the file has no schema yet. If
     * any insert in setStarterData throws, the tables and seed rows created so far roll back
     * together.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // idpack is an integer primary key, so it aliases SQLite's rowid. The value returned by
        // insert is therefore the new pack's id. pack and boton use "if not exists", which makes
        // this call a no-op for them when onUpgrade calls onCreate again.
        db.execSQL("create table if not exists pack(" +
                "idpack integer primary key, orden integer , nombre text , color integer ,  fondo text, fondopanel text, tipo integer, codeinit integer)"
        );
        // idboton is an integer primary key, so the id of a new button is the value returned by
        // insert. idpack is a plain integer column with no foreign key, so a button can point at a
        // pack that does not exist.
        db.execSQL(
                "create table if not exists boton(" +
                        "idboton integer primary key,orden integer,nombre text,idpack integer,color integer,pulsado text,sinpulsar text,nombreaudio text,codeinit integer,data text)"
        );
        // This statement and the next three use plain "create table", which throws if the table
        // already exists. The call from onUpgrade still works because that method drops these four
        // tables before it calls onCreate.
        db.execSQL(
                "create table efecto(" +
                        "idefecto integer primary key,orden integer,nombre text,color integer,skinfile text,gif text,csd text,categoria integer,overtime real,status integer,codeinit integer)"
        );
        // idmedidor is the rowid alias, so each insertMedidorStarter call returns the new meter's
        // id. The setup code then stores that id in efectomedidor.
        db.execSQL(
                "create table medidor(" +
                        "idmedidor integer primary key,nombre text,max real,min real,init real,actual real,tipo integer)"
        );
        // The link table has its own idefectomedidor key and no unique constraint on the pair of
        // ids. A duplicate pair is therefore possible, and updates or deletes keyed on idefecto
        // and idmedidor apply to every duplicate at once.
        db.execSQL(
                "create table efectomedidor(" +
                        "idefectomedidor integer primary key,idefecto integer,idmedidor integer,orden integer)"
        );
        // idcategoria is the rowid alias. setStarterData passes the ids returned here to the
        // effect inserts as their categoria value.
        db.execSQL(
                "create table categoria(" +
                        "idcategoria integer primary key,nombre text,orden integer,color integer,codeinit integer,skin text)"
        );
        //INSERTS INICIALES
        setStarterData(db);
    }

    /**
     * This is a one-time seeding step gated by the "vCode" integer in the default
     * SharedPreferences. With the key absent it reads 0, and 0 < 2, so setUpdate2 adds the two
     * extra effects, and setVisto then stores 2. Any later call reads 2 and skips the inserts.
     * onCreate never calls setUpdate2, so on a fresh install these two effects appear only once
     * this method runs.
     */
    public void developmentEfectoDrop(Context c) {
        // Getting the writable handle here may itself trigger onCreate on first use. In that case
        // the starter data is already in place before setUpdate2 looks up the "#c7" and "#c6"
        // categories by name.
        SQLiteDatabase db = this.getWritableDatabase();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        // The second argument, 0, is the default returned when the key has never been written.
        int vCode = settings.getInt("vCode", 0);
        if (vCode < 2) {
            setUpdate2(db);
        }
        // This runs whether or not the update branch was taken. The stored value is therefore set
        // to exactly 2 on every call, including when it was already 2.
        setVisto(c);
    }

    /**
     * Writes the marker that developmentEfectoDrop checks, so the setUpdate2 inserts are not
     * repeated on later calls.
     */
    private void setVisto(Context c) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("vCode", 2);
        // commit writes synchronously before returning. Its boolean result is ignored. Because the
        // write has finished, a second call to developmentEfectoDrop made right after this one
        // already reads 2.
        editor.commit();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these four tables are dropped, and their rows are lost. The pack and boton tables
        // are not dropped here: they keep the user's rows, and onCreate creates them only when
        // missing.
        db.execSQL("DROP TABLE IF EXISTS efecto");
        // A meter row belongs to exactly one effect through the link table. Dropping medidor
        // together with efecto and efectomedidor keeps the rebuilt seed ids consistent with one
        // another.
        db.execSQL("DROP TABLE IF EXISTS medidor");
        db.execSQL("DROP TABLE IF EXISTS efectomedidor");
        db.execSQL("DROP TABLE IF EXISTS categoria");
        // Calling onCreate reruns setStarterData, which reinserts all seven starter categories and
        // forty-nine starter effects with fresh ids. The #e50 and #e51 rows from setUpdate2 go
        // away with the dropped tables. They come back only through developmentEfectoDrop, which
        // skips its inserts once vCode is already 2.
        onCreate(db);
    }

    //METODOS INICIALES
    public long insertPackStarter (SQLiteDatabase db,Integer orden, String nombre,Integer color,String fondo,String fondopanel,Integer tipo,Integer codeinit){
        // The starter variants take the handle as a parameter because they run from inside
        // onCreate. Calling getWritableDatabase there would re-enter the helper while it is still
        // opening, and SQLiteOpenHelper rejects that recursive call.
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        // insert returns the new rowid, which equals idpack. It returns -1 if the row could not be
        // written.
        return db.insert("pack", null, contentValues);
    }

    public long insertBotonStarter (SQLiteDatabase db,Integer orden, String nombre,Integer idpack,Integer color,String pulsado,String sinpulsar,String nombreaudio, Integer codeinit,String data){
        // The column values are put in the same order as the boton schema. A null Integer or
        // String is stored as SQL NULL.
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
        // The returned rowid is the new idboton, or -1 if the insert failed.
        return db.insert("boton", null, contentValues);
    }

    public long insertMedidorStarter (SQLiteDatabase db,String nombre,float max, float min,float init,float actual,Integer tipo){
        // The float arguments are stored in real columns. The argument order is max, then min,
        // then init, then actual, so callers passing a range must give the upper bound first.
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        // setStarterData casts this return value to int and uses it as the idmedidor of a link
        // row. A -1 from a failed insert would be linked as the id -1.
        return db.insert("medidor", null, contentValues);
    }

    public long insertEfectoStarter (SQLiteDatabase db, Integer orden, String nombre,Integer color,String skinfile,String gif,String csd,Integer categoria,float overtime, Integer status, Integer codeinit){
        // The csd argument carries a whole Csound script template, often several kilobytes long,
        // stored as text. categoria is whatever id the caller passes, and it is not checked
        // against the categoria table.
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
        // The new idefecto is returned, and callers cast it to int for the link inserts that
        // follow.
        return db.insert("efecto", null, contentValues);
    }

    public long insertEfectoMedidorStarter(SQLiteDatabase db, Integer idefecto,Integer idmedidor,Integer orden){
        // The row is written without checking that either id exists. orden is what getAllMedidores
        // sorts by, so only its relative order among one effect's links matters.
        ContentValues contentValues = new ContentValues();
        contentValues.put("idefecto", idefecto);
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("orden", orden);
        return db.insert("efectomedidor", null, contentValues);
    }

    public long insertCategoriaStarter(SQLiteDatabase db,String nombre, Integer orden,Integer color,Integer codeinit,String skin){
        // Column values are put in schema order. The returned rowid becomes the category id that
        // effect inserts pass as categoria.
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
        // The public insert methods fetch the writable handle themselves. For that reason they
        // must not be called from inside onCreate or onUpgrade, where the starter variants with an
        // explicit handle are needed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        // Returns the new idpack, or -1 if the row could not be written.
        return db.insert("pack", null, contentValues);
    }

    public long insertBoton (Integer orden, String nombre,Integer idpack,Integer color,String pulsado,String sinpulsar,String nombreaudio,Integer codeinit,String data){
        // A null idpack is stored as NULL. Such a button matches no pack in getAllBotones, because
        // "idpack = n" is never true for NULL.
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
        // Returns the new idboton, or -1 on failure.
        return db.insert("boton", null, contentValues);
    }

    public long insertMedidor (String nombre,float max, float min,float init,float actual,Integer tipo){
        // As in the starter version, max comes before min. The four floats are stored as they are,
        // with no check that min <= init <= max.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        // Returns the new idmedidor. No link row is created here; insertEfectoMedidor has to be
        // called separately to attach the meter to an effect.
        return db.insert("medidor", null, contentValues);
    }

    public long insertEfecto (Integer orden, String nombre,Integer color,String skinfile,String gif,String csd,Integer categoria,float overtime, Integer status, Integer codeinit){
        // status and codeinit are stored as given. Effects whose status is 99 are left out by
        // getAllEfectos and getAllEfectosPorCategoria, so a caller can insert a row that those
        // lists never show.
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
        // Returns the new idefecto, or -1 on failure.
        return db.insert("efecto", null, contentValues);
    }

    public long insertEfectoMedidor(Integer idefecto,Integer idmedidor,Integer orden){
        // Nothing prevents inserting the same pair twice. A duplicate link makes getAllMedidores
        // return that meter twice for the effect.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idefecto", idefecto);
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("orden", orden);
        return db.insert("efectomedidor", null, contentValues);
    }

    public long insertCategoria(String nombre, Integer orden,Integer color,Integer codeinit,String skin){
        // Names are not unique. getCategoria returns the first match, so a second category with an
        // existing name may never be found by name.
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
     * The filter is on idpack. The caller owns the returned cursor and must close it.
     */
    public Cursor getPackData(int idpack){
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is an int concatenated into the SQL text, so only digits and a minus sign can
        // reach the query. The row lookup uses the primary key, so the cursor holds zero or one
        // row.
        return db.rawQuery( "select * from pack where " + PACK_COLUMN_IDPACK + "=" + idpack + "", null );
    }

    public Cursor getBotonData(int idboton){
        // The cursor is returned open and must be closed by the caller. getBotonFromDB does close
        // it.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "select * from boton where " + BOTON_COLUMN_IDBOTON + "=" + idboton + "", null );
    }

    /**
     * Returns null when no row has this id. Otherwise it builds one Boton from the single matching
     * row.
     */
    public Boton getBotonFromDB(int idboton) {
        Cursor cursorB = getBotonData(idboton);
        Boton boton;
        // moveToFirst returns false on an empty cursor, and in that case the method yields null
        // instead of reading columns.
        if(!cursorB.moveToFirst()){boton = null;}else{
            // Skin receives the unpressed path (sinpulsar) first and the pressed path (pulsado)
            // second, which is the reverse of the order of those columns in the table.
            // getAllBotones uses the same argument order.
            boton = new Boton(
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_IDBOTON)),
                    cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_NOMBRE)),
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_COLOR)),
                    new Skin(cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_SINPULSAR)),cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_PULSADO))),
                    new Audio(cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_NOMBREAUDIO))),
                    cursorB.getInt(cursorB.getColumnIndex(BOTON_COLUMN_CODEINIT)),
                    cursorB.getString(cursorB.getColumnIndex(BOTON_COLUMN_DATA))
            );
        }
        // The cursor is closed on both paths, before the Boton or the null is returned.
        cursorB.close();
        return boton;
    }

    /**
     * Returns null when the pack id is missing. Otherwise it returns a Pack whose button list is
     * already filled. A second query runs for the buttons while the pack cursor is still open.
     */
    public Pack getPackFromDB(int idpack) {
        Pack pack;
        Cursor cursorP = getPackData(idpack);
        if(!cursorP.moveToFirst()){pack = null;}else{
            // The button list comes from getAllBotones using the id read back from the row. That
            // id equals idpack here, and the buttons are sorted by their orden column.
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
        // The pack cursor is closed whether or not a row was found. The cursor inside
        // getAllBotones is closed by that method.
        cursorP.close();
        return pack;
    }

    public Cursor getEfectoData (int idefecto){
        SQLiteDatabase db = this.getReadableDatabase();
        // There is a space before "=" in this query, which SQL ignores. The cursor holds zero or
        // one efecto row, and the caller must close it.
        return db.rawQuery( "select * from efecto where " + EFECTO_COLUMN_IDEFECTO + " =" + idefecto + "", null );
    }

    public Cursor getMedidorData (int idMedidor){
        SQLiteDatabase db = this.getReadableDatabase();
        // This is a single-row lookup by the meter's primary key. The returned cursor belongs to
        // the caller.
        return db.rawQuery( "select * from medidor where " + MEDIDOR_COLUMN_IDMEDIDOR + " =" + idMedidor + "", null );
    }

    public Cursor getEfectoMedidorData (int idEfecto,int idMedidor){
        SQLiteDatabase db = this.getReadableDatabase();
        // Both ids are concatenated as ints. Because the link table allows duplicate pairs, the
        // cursor can hold more than one row.
        return db.rawQuery( "select * from efectomedidor where " + EFECTOMEDIDOR_COLUMN_IDEFECTO + " =" + idEfecto + " and " + EFECTOMEDIDOR_COLUMN_IDMEDIDOR + " =" + idMedidor + "", null );
    }

    public Cursor getEfectoCategoria (int idCategoria){
        SQLiteDatabase db = this.getReadableDatabase();
        // Despite its name, this method queries the categoria table by idcategoria, not the efecto
        // table.
        return db.rawQuery( "select * from categoria where " + CATEGORIA_COLUMN_IDCATEGORIA + " =" + idCategoria + "", null );
    }

    public int numberOfPackRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, and the cast to int keeps the value unchanged for any
        // count that fits in an int.
        return (int) DatabaseUtils.queryNumEntries(db, PACK_TABLE_NAME);
    }

    public int numberOfBotonRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every button row across all packs.
        return (int) DatabaseUtils.queryNumEntries(db, BOTON_TABLE_NAME);
    }

    public int numberOfBotonRowsByIdpack(int idPack){
        // Ids of 0 or below return -1 without running a query. For example, 0 gives -1, while 5
        // counts the rows where idpack = '5'. SQLite converts that bound text to an integer when
        // comparing it with the integer column, so rows with idpack 5 are counted.
        if(idPack > 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            return (int) DatabaseUtils.queryNumEntries(db, BOTON_TABLE_NAME, BOTON_COLUMN_IDPACK + " = ? ", new String[]{Integer.toString(idPack)});
        }else{
            return -1;
        }
    }

    public int numberOfEfectoRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // This counts all efecto rows, including those with status 99 that the list methods leave
        // out.
        long numRows = DatabaseUtils.queryNumEntries(db, EFECTO_TABLE_NAME);
        return (int) numRows;
    }

    public int numberOfMedidorRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // This counts every meter row, linked or not. A meter whose link rows were deleted is
        // still counted here.
        long numRows = DatabaseUtils.queryNumEntries(db, MEDIDOR_TABLE_NAME);
        return (int) numRows;
    }

    public int numberOfEfectoMedidorRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // This counts link rows, so an effect with six meters contributes six.
        long numRows = DatabaseUtils.queryNumEntries(db, EFECTOMEDIDOR_TABLE_NAME);
        return (int) numRows;
    }

    public int numberOfCategoriaRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts all category rows regardless of orden.
        long numRows = DatabaseUtils.queryNumEntries(db, CATEGORIA_TABLE_NAME);
        return (int) numRows;
    }

    public boolean updatePack (Integer idpack, Integer orden, String nombre,Integer color,String fondo,String fondopanel,Integer tipo,Integer codeinit){
        // Every column except the id is overwritten. A null Integer or String argument sets that
        // column to NULL rather than keeping its old value.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orden", orden);
        contentValues.put("nombre", nombre);
        contentValues.put("color", color);
        contentValues.put("fondo", fondo);
        contentValues.put("fondopanel", fondopanel);
        contentValues.put("tipo", tipo);
        contentValues.put("codeinit", codeinit);
        // The number of rows changed is discarded. An id that matches no row still leads to true,
        // and nothing changes.
        db.update("pack",contentValues,PACK_COLUMN_IDPACK + " = ? ", new String[] { Integer.toString(idpack) } );
        return true;
    }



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

        // All nine columns are replaced, including idpack, so this also moves the button between
        // packs. colorpulsado goes to the pulsado column and colorsinpulsar to the sinpulsar
        // column.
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
        // The id is bound as a string argument, and SQLite compares it as an integer against the
        // integer primary key.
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
        // All six value columns are overwritten, with max before min as in the insert methods.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("max", max);
        contentValues.put("min", min);
        contentValues.put("init", init);
        contentValues.put("actual", actual);
        contentValues.put("tipo", tipo);
        // The update count is ignored, so a missing id still returns true.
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
        // status and codeinit are overwritten too. A caller passing values it read earlier will
        // undo any change made since by cambiaStatusEfecto or cambiaCodeInitEfecto.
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
        // Matches by primary key, so it changes at most one row.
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
        // The category's skin string is replaced as given. Efecto rows that point to this category
        // are not touched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", nombre);
        contentValues.put("orden", orden);
        contentValues.put("color", color);
        contentValues.put("codeinit", codeinit);
        contentValues.put("skin", skin);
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

        // The where clause selects by the same idefecto and idmedidor that are written back. In
        // effect only orden changes. For example, updateEfectoMedidor(10, 52, 3) sets orden to 3
        // on every link between effect 10 and meter 52.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idmedidor", idmedidor);
        contentValues.put("idefecto", idefecto);
        contentValues.put("orden", orden);
        // The row to update is the link of this meter to this effect.
        db.update("efectomedidor", contentValues, "idefecto = ? and idmedidor = ?", new String[] { Integer.toString(idefecto), Integer.toString(idmedidor) });
        return true;
    }

    /**
     * Elimina un pack a partir de su id en la BBDD, así como todos los botones que pertenezcan a ese pack
     * @param idpack id del pack a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deletePack (Integer idpack){
        // The buttons are deleted first, then the pack. The two deletes are separate statements
        // with no surrounding transaction, so if the second fails, the buttons are already gone.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("boton","idpack = ? ",new String[] {Integer.toString(idpack)});
        // Only the pack delete's row count is returned: 1 if the pack existed and 0 otherwise. The
        // number of buttons removed is not returned.
        return db.delete("pack", "idpack = ? ",new String[]  {Integer.toString(idpack)});
    }

    /**
     * Elimina un botón a partir de su id en la BBDD
     * @param idboton id del botón a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteBoton (Integer idboton){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 or 1, since idboton is the primary key.
        return db.delete("boton","idboton = ? ",new String[] {Integer.toString(idboton)});
    }

    /**
     * Elimina un efecto a partir de su id en la BBDD
     * @param idefecto id del efecto a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteEfecto (Integer idefecto){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the efecto row is removed. Its efectomedidor links and the medidor rows they point
        // to stay in their tables.
        return db.delete("efecto","idefecto = ? ",new String[] {Integer.toString(idefecto)});
    }

    /**
     * Elimina un medidor a partir de su id en la BBDD
     * @param idmedidor id del medidor a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteMedidor (Integer idmedidor){
        SQLiteDatabase db = this.getWritableDatabase();
        // Link rows that point to this meter stay. getAllMedidores uses an inner join, so those
        // links simply stop producing a meter.
        return db.delete("medidor","idmedidor = ? ",new String[] {Integer.toString(idmedidor)});
    }

    /**
     * Elimina una categoria a partir de su id en la BBDD
     * @param idcategoria id de la categoria a eliminar
     * @return resultado de la operación de elminación
     */
    public Integer deleteCategoria (Integer idcategoria){
        SQLiteDatabase db = this.getWritableDatabase();
        // Effects whose categoria holds this id keep that value. They then belong to a category
        // that getAllCategorias no longer returns.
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
        // Removes every link row with this exact pair, duplicates included, and returns how many
        // were removed.
        return db.delete("efectomedidor","idefecto = ? and idmedidor = ?",new String[] { Integer.toString(idefecto),Integer.toString(idmedidor)});
    }

    /**
     * Método que busca y borra todos los botones que se encuentren con el codeinit a 100
     * @return resultado de la operación de elminación
     */
    public Integer buscaLoadersYBorra(){

        SQLiteDatabase db = this.getWritableDatabase();
        // The value 100 is written directly into the where clause, so the empty array supplies no
        // bound arguments. Every button row with codeinit 100 is deleted, in any pack, and the
        // count is returned.
        return db.delete("boton", "codeinit = 100", new String[] { });
    }

    /**
     * Devuelve el estado de existencia en la BBDD del pack, usando el id
     * @param idPack id del pack que se busca
     * @return true/false si existe
     */
    public boolean existsPack (int idPack){
        // The check builds a full Pack through getPackFromDB, including a query for all of its
        // buttons, and then tests whether the result is null.
        return  getPackFromDB(idPack) != null;
    }

    /**
     * Elimina la BBDD entera
     * @param act contexto origen
     */
    public void deleteDB(Context act){
        // Context.deleteDatabase removes the file and its journal files. Its boolean result is
        // discarded. The name is written here as a literal instead of using DATABASE_NAME.
        act.deleteDatabase("Buttonic.db");
    }

    /**
     * Devuelve el id del pack especial que guarda los audios grabados con el recorder (tipo 99)
     * @return valor del id del pack del recorder, o -1 si no existe
     */
    public int getDefaultRecorderPack(){
        // The query has no order clause. If several packs have tipo 99, the row returned first by
        // SQLite decides the id.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack where tipo = 99", null );
        if (res.moveToFirst()) {
            return res.getInt(res.getColumnIndex("idpack"));
        };
        // -1 is returned when no pack has this tipo. That value can never be a real id, because
        // ids are assigned from 1.
        return -1;
    }

    /**
     * Devuelve el id del pack especial de botones compartidos (tipo 98)
     * @return valor del id del pack compartido, o -1 si no existe
     */
    public int getDefaultSharedBotonPack(){
        // This works like getDefaultRecorderPack with a different tipo value. Without an order
        // clause, the first matching row decides the id.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack where tipo = 98", null );
        if (res.moveToFirst()) {
            return res.getInt(res.getColumnIndex("idpack"));
        };
        // Returns -1 when no pack has this tipo.
        return -1;
    }

    /**
     * Devuelve todos los packs que contiene la base de datos ordenados, pero no carga todos los botones
     * @see com.apps.buttonic.buttonic.Logica.Pack
     * @return lista con todos los packs (sin los botones)
     */
    public ArrayList<Pack> getListadoPacks(){
        ArrayList<Pack> array_list = new ArrayList<Pack>();
        // Packs are ordered by orden. Packs with the same orden come out in whatever order SQLite
        // returns them.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack order by orden", null );
        // On an empty table, moveToFirst fails and the cursor is already after the last row. The
        // loop below then never runs, and an empty list is returned.
        res.moveToFirst();

        // The loop runs once per row in the cursor's order, so the list follows pack orden.
        while(res.isAfterLast() == false){
            // En esta vreción, pasamos null como tercer parámetro del pack porque no está cargada la lista de botones
            array_list.add(new Pack(res.getInt(res.getColumnIndex("idpack")), res.getString(res.getColumnIndex("nombre")), null,
                    res.getInt(res.getColumnIndex("color")), res.getString(res.getColumnIndex("fondo")),res.getString(res.getColumnIndex("fondopanel")),res.getInt(res.getColumnIndex("tipo")),res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        // The list holds one Pack per row, each with a null button list, as the note inside the
        // loop says.
        return array_list;
    }

    /**
     * Devuelve todos los packs de la base de datos ordenados y todos los botones de cada uno de ellos
     * @see com.apps.buttonic.buttonic.Logica.Pack
     * @return lista con todos los packs y botones
     */
    public ArrayList<Pack> getAllPacks() {
        ArrayList<Pack> array_list = new ArrayList<Pack>();
        // One pack query runs here, plus one getAllBotones query per pack. Three packs therefore
        // cost four queries in total.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from pack order by orden", null );
        res.moveToFirst();
        // Walks the packs in orden. Each one is added already carrying its sorted buttons.
        while(res.isAfterLast() == false){

            // The button list is loaded while this cursor is still open, using the idpack of the
            // current row.
            array_list.add(new Pack(res.getInt(res.getColumnIndex("idpack")), res.getString(res.getColumnIndex("nombre")),getAllBotones(res.getInt(res.getColumnIndex("idpack"))),
                    res.getInt(res.getColumnIndex("color")), res.getString(res.getColumnIndex("fondo")),res.getString(res.getColumnIndex("fondopanel")),res.getInt(res.getColumnIndex("tipo")),res.getInt(res.getColumnIndex("codeinit"))));
            res.moveToNext();
        }
        // The list follows pack orden, and each pack's buttons follow their own orden.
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
        // The Integer is concatenated into the SQL text. A null argument yields "idpack = null",
        // which never matches in SQL, so the result is an empty list.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from boton where idpack = "+idpack+" order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            // Skin gets sinpulsar first and pulsado second, the same order used by getBotonFromDB.
            // A NULL text column is read back as null.
            array_list.add(new Boton(res.getInt(res.getColumnIndex("idboton")),res.getString(res.getColumnIndex("nombre")),res.getInt(res.getColumnIndex("color")),new Skin(res.getString(res.getColumnIndex("sinpulsar")), res.getString(res.getColumnIndex("pulsado"))),new Audio(res.getString(res.getColumnIndex("nombreaudio"))),res.getInt(res.getColumnIndex("codeinit")),res.getString(res.getColumnIndex("data"))));
            res.moveToNext();
        }
        // This reader closes its cursor before returning, which matters because getPackFromDB and
        // getAllPacks call it once per pack.
        res.close();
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
        // "status != 99" also drops rows whose status is NULL, because comparing NULL gives no
        // result and counts as false.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from efecto where categoria =" + idcategoria + " and status != 99 order by orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            // Each effect costs one more query through getAllMedidores. Its Skin gets skinfile as
            // the first path and an empty string as the second. The constructor receives, in
            // order: id, nombre, csd, color, skin, gif, meters, orden, categoria, overtime, status
            // and codeinit.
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
        // Sorting by categoria first and then orden groups the effects by category id. Within a
        // category they appear in each one's orden.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from efecto where status != 99 order by categoria, orden", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            // The object is built the same way as in getAllEfectosPorCategoria, with one
            // getAllMedidores query per effect.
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
        // Only the idefecto values are collected, in category and then orden order. No Efecto
        // objects or meters are built.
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
        // This is an inner join, so a link whose meter was deleted produces nothing. Sorting is by
        // the link's orden value, not by the meter's id. For example, effect #e10 links its meters
        // with orden 1, 2, 3, 7, 8, 9 and 13; those seven values sort the same as 1 through 7, so
        // the gaps do not change the list.
        Cursor res = this.getReadableDatabase().rawQuery("select medidor.* from medidor, efectomedidor where efectomedidor.idefecto = "+idefecto+ " and efectomedidor.idmedidor = medidor.idmedidor order by efectomedidor.orden", null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            // The meter's range and values are read back as floats, and tipo is read as an int.
            // Meters are always read through this join rather than by their own id.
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
        // Categories are ordered by orden. Each one's skin string becomes a Skin with an empty
        // second path.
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
        // The list of ids is read in full before any update. Each id is then changed by its own
        // update statement, not by one bulk update. For example, effects 3 and 7 with status 4
        // both end with status 2.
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

        // Only the codeinit column changes. The method returns true even when no effect has this
        // id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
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

        // Sets only the button's codeinit. The value 100 is the one that buscaLoadersYBorra
        // deletes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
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

        // Sets only the pack's codeinit. The other columns keep their values.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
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

        // reiniciaUnlockedEffects calls this once per id. Status 99 hides an effect from the list
        // readers, and status 4 puts it in getUnlockedEffects.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        db.update("efecto", contentValues, "idefecto = ? ", new String[] { Integer.toString(idefecto) });
        return true;
    }

    /**
     * Cambia el status del efecto de nombre 'Pot' al status que nos interese
     * @param status nuevo status
     * @return true
     */
    public boolean cambiaStatusEfectoTEST(int status) {

        // The where clause holds the literal name and no bound arguments. It updates every row
        // whose nombre is exactly Pot. The rows seeded by this class have names starting with
        // "#e", so on seeded data alone it changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        db.update("efecto", contentValues, "nombre = 'Pot' ", new String[] {  });
        return true;
    }

    /**
     * Cambia el code init del efecto de nombre 'Pot' al valor que nos interese
     * @param codeinit nuevo code init
     * @return true
     */
    public boolean cambiaCodeInitEfectoTEST(int codeinit) {

        // Matches rows by the literal name, in the same way as cambiaStatusEfectoTEST.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("codeinit", codeinit);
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

        // Only skinfile changes. The category whose skin string equals the old skinfile keeps its
        // own value.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("skinfile", skinFileName);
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
        // The target pack id is not checked. A button moved to a missing pack stops appearing in
        // every pack's button list.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idpack", idpack);
        db.update("boton", contentValues, "idboton = ? ", new String[] {Integer.toString(idboton)} );

        return true;
    }

    /**
     * Comprueba si la categoría tiene efectos nuevos (codeinit a 0)
     * @param idcategoria id de la categoría a comprobar
     * @return true/false si hay nuevos o no
     */
    public boolean hayEfectosNuevos(int idcategoria){

        // Only the first row is needed, so moveToFirst decides the answer. Status is not filtered,
        // so effects with status 99 count too. Every seed inserts codeinit 0, so right after
        // seeding each category that has effects reports true.
        if(this.getReadableDatabase().rawQuery("select * from efecto where categoria = "+idcategoria+" and codeinit = 0", null).moveToFirst())
            return true; //Hay por lo menos uno con ese valor
        else
            return false;
    }

    /**
     * Devuelve el id de la categoría a partir del nombre de ésta
     * @param nombre nombre de la categoría
     * @return id de la categoría, o -1 si no existe
     */
    public int getCategoria(String nombre){

        // The name is bound as an argument. String.valueOf turns a null name into the text "null",
        // which is then searched for literally. If several categories share a name, the first row
        // returned wins.
        Cursor res =  this.getReadableDatabase().rawQuery( "select * from categoria where nombre = ?", new String[] {String.valueOf(nombre)} );
        if (res.moveToFirst()) {
            return  res.getInt(res.getColumnIndex("idcategoria"));
        }
        // -1 when no category has this name. setUpdate2 passes the result straight on as an
        // effect's categoria.
        return -1;

    }

    /**
     * Categories are inserted first so their returned ids can be given to the effects. For each
     * effect the order is: insert the effect, insert its meters, then link each meter with orden
     * 1, 2, 3 and so on. Every seed passes codeinit 0, and that is what hayEfectosNuevos looks
     * for.
     */
    private void setStarterData(SQLiteDatabase database){
        // The code keeps the returned ids instead of assuming 1 to 7. Each category's skin string
        // equals the skinfile of one of its own effects: "e1" of #e1, "e12" of #e12, and so on up
        // to "e46" of #e46 in c7.
        long c1 = insertCategoriaStarter(database, "#c1", 1, 0xFF0000FF, 0, "e1");
        long c2 = insertCategoriaStarter(database, "#c2", 2, 0xFF00FF00, 0, "e12");
        long c3 = insertCategoriaStarter(database, "#c3", 3, 0xFFFF0000, 0, "e24");
        long c4 = insertCategoriaStarter(database, "#c4", 4, -986896, 0, "e27");
        long c5 = insertCategoriaStarter(database, "#c5", 5, 0xFFFFFF00, 0, "e33");
        long c6 = insertCategoriaStarter(database, "#c6", 6, -26317, 0, "e37");
        long c7 = insertCategoriaStarter(database, "#c7", 7, -6750004, 0, "e46");


        // A pattern shared by most templates: instr 1 plays @filename@ with diskin2 once, while
        // instr 100 plays it with the wrap flag set to 1. instr 9998 turns off the instrument
        // given in p4. instr 9999 monitors the output and writes it to the file named by its
        // string p-field. Other @-wrapped tokens such as @chnsets@, @duration@ and @graba@ are
        // placeholders. This one feeds babo with six @n@ tokens, from @0@ to @5@.
        long e1 = insertEfectoStarter(database, 5, "#e1", -16777029, "e1", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac    \n</CsOptions>\n<CsInstruments>\nsr = 44100\nksmps = 32\nnchnls = 2\n\t0dbfs = 1\n@chnsets@\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n       ix     @0@\n       iy     @1@\n       iz     @2@\n       ixsize @3@\n       iysize @4@\n       izsize @5@\ngaL,gaR  babo    gasigL, ix, iy, iz, ixsize, iysize, izsize\n       outs    gaL,gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  1  0  @duration@\ni  2  0  @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 8.0f, 2, 0);

        // The arguments are name, max, min, init, actual and tipo. The first meter spans 0.1 to
        // 7.5 and starts at 0.48. The last three span 5 to 50. All six start with actual 0 and
        // tipo 1.
        long m1_1 = insertMedidorStarter(database, "#m1", 7.5f, 0.1f, 0.48f, 0f, 1);
        long m1_2 = insertMedidorStarter(database, "#m2", 7.5f, 0.1f, 2.44f, 0f, 1);
        long m1_3 = insertMedidorStarter(database, "#m3", 7.5f, 0.1f, 1.56f, 0f, 1);
        long m1_4 = insertMedidorStarter(database, "#m4", 50f, 5f, 7.42f, 0f, 1);
        long m1_5 = insertMedidorStarter(database, "#m5", 50f, 5f, 6.53f, 0f, 1);
        long m1_6 = insertMedidorStarter(database, "#m6", 50f, 5f, 5f, 0f, 1);

        // Six links with orden 1 to 6 give getAllMedidores the meters in the order they were
        // inserted. That matches the count of @0@ to @5@ tokens in the #e1 script.
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_1,1);
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_2,2);
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_3,3);
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_4,4);
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_5,5);
        insertEfectoMedidorStarter(database, (int) e1, (int) m1_6,6);

        // The dry signal is output and 0.8 of the left channel is added into gaRvbSend. freeverb
        // runs on that sum with @0@ as room size and @1@ as high-frequency damping. "clear" zeroes
        // the send at the end of each control cycle, so the send never builds up across cycles.
        long e2 = insertEfectoStarter(database, 1, "#e2", 0xFF0000FF, "e2", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr =  44100\nksmps = 32\nnchnls = 2\n0dbfs = 1\ngaRvbSend    init      0\ninstr 10\n@chnsets@\ngkroomsize @0@\ngkHFDamp @1@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\n  instr 2\n             outs      gasigL, gasigR\niRvbSendAmt  =         0.8\ngaRvbSend    =         gaRvbSend + (gasigL * iRvbSendAmt)\ngaL,gaR  freeverb  gaRvbSend, gaRvbSend,gkroomsize,gkHFDamp\n             outs      gaL, gaR\n             clear     gaRvbSend\n  endin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 1.5f, 1, 0);

        // Both meters span 0 to 1. They start at 0.85 and 0.5, and they are linked for @0@ and
        // @1@.
        long m2_1 = insertMedidorStarter(database, "#m7", 1f, 0f, 0.85f, 0f, 0);
        long m2_2 = insertMedidorStarter(database, "#m8", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e2, (int) m2_1,1);
        insertEfectoMedidorStarter(database, (int) e2, (int) m2_2,2);

        // kr = 4410 and ksmps = 10 satisfy Csound's rule sr = kr * ksmps, since 4410 * 10 = 44100.
        // There is no 0dbfs line, so amplitudes use Csound's default full scale. nreverb gets @0@
        // and @1@, and @2@ scales the wet output.
        long e3 = insertEfectoStarter(database, 7, "#e3", -16777063, "e3", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr = 44100\nkr = 4410\nksmps = 10\nnchnls = 2\ninstr 10\ngaout init  0\n@chnsets@\ngkvar0 @0@\ngkvar1 @1@\ngkvar2 @2@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n   outs gasigL, gasigR\ngaout = gaout+gasigL\ngaL  nreverb  gaout, gkvar0, gkvar1\ngaR = gaL\n  outs  gaL*gkvar2, gaR*gkvar2\ngaout = 0\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\nf 1 0 32768 10 1 \ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@ \n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 1.5f, 3, 0);

        // Three meters for three tokens. The first reaches 200 and starts at 5, the second spans 0
        // to 1 and the third 0 to 0.5.
        long m3_1 = insertMedidorStarter(database, "#m9", 200f, 0f, 5f, 0f, 0);
        long m3_2 = insertMedidorStarter(database, "#m10", 1f, 0f, 0.3f, 0f, 0);
        long m3_3 = insertMedidorStarter(database, "#m11", 0.5f, 0f, 0.15f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e3, (int) m3_1,1);
        insertEfectoMedidorStarter(database, (int) e3, (int) m3_2,2);
        insertEfectoMedidorStarter(database, (int) e3, (int) m3_3,3);

        // "ga1 += gasigL" sums the left input, and reverb processes it with @0@. The same @1@
        // value scales both the dry and the wet outputs. ga1 is zeroed at the end of each cycle.
        long e4 = insertEfectoStarter(database, 2, "#e4", -16776978, "e4", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr = 44100 \nksmps = 32 \n0dbfs  = 1 \nnchnls = 2\ninstr 10 \n@chnsets@\ngkvar0 @0@\ngkvar1 @1@\nga1 init 0 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\nouts gasigL*gkvar1, gasigR*gkvar1 \nga1  += gasigL\ngaL reverb ga1, gkvar0\ngaR = gaL\nouts gaL*gkvar1, gaR*gkvar1 \nga1  = 0\t;clear\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\nf 1 0 128 10 1\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 1.5f, 1, 0);

        // This meter has the same name as the first meter of #e3, but it is a separate row with
        // its own range (0 to 50, start 1.5). Changing one effect's meter leaves the other
        // effect's meter as it was.
        long m4_1 = insertMedidorStarter(database, "#m9", 50f, 0f, 1.5f, 0f, 0);
        long m4_2 = insertMedidorStarter(database, "#m11", 0.5f, 0f, 0.25f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e4, (int) m4_1,1);
        insertEfectoMedidorStarter(database, (int) e4, (int) m4_2,2);

        // The zak space is sized 1,1. zawm mixes 0.8 of the left input into a-channel 1, zar reads
        // it back into reverbsc, and zacl clears the channel so the next cycle starts from zero.
        long e5 = insertEfectoStarter(database, 6, "#e5", -16777046, "e5", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr =  44100\nksmps = 32\nnchnls = 2\n0dbfs = 1\nzakinit   1, 1\ninstr 10 \n@chnsets@\ngkFblvl             @0@\ngkFco               @1@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n             outs      gasigL, gasigR\niRvbSendAmt  =         0.8\n             zawm      gasigL*iRvbSendAmt, 1\naInSig       zar       1\ngaL,gaR  reverbsc  aInSig, aInSig, gkFblvl, gkFco\n             outs      gaL, gaR\n             zacl      0, 1\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 2.5f, 2, 0);

        long m5_1 = insertMedidorStarter(database, "#m12", 1f, 0f, 0.88f, 0f, 0);
        // The second meter's range reaches 24000 and starts at 8000. It is bound to @1@, which
        // sets gkFco, the reverbsc cutoff.
        long m5_2 = insertMedidorStarter(database, "#m13", 24000f, 0f, 8000f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e5, (int) m5_1,1);
        insertEfectoMedidorStarter(database, (int) e5, (int) m5_2,2);

        // Here @chnsets@ and the two tokens sit inside instr 2, not instr 10, which is left empty.
        // @1@ is assigned to an i-rate variable, so it takes effect only when instr 2 starts.
        long e6 = insertEfectoStarter(database, 3, "#e6", -16776995, "e6", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr = 44100\nksmps = 32\nnchnls = 2\n0dbfs = 1\ninstr 10 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2 \ngaR = gasigR\n@chnsets@\nkrvt   @0@\nilpt   @1@\ngaL combinv gaR, krvt, ilpt\n outs   gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 0.5f, 1, 0);

        // The second meter spans 0.01 to 1 with tipo 1. Its value becomes the i-rate loop time
        // ilpt of combinv.
        long m6_1 = insertMedidorStarter(database, "#m9", 200f, 0f, 3.5f, 0f, 0);
        long m6_2 = insertMedidorStarter(database, "#m14", 1f, 0.01f, 0.1f, 0f, 1);

        insertEfectoMedidorStarter(database, (int) e6, (int) m6_1,1);
        insertEfectoMedidorStarter(database, (int) e6, (int) m6_2,2);

        // kr and ksmps give 4410 * 10 = 44100 again. gamix takes in the left input, alpass
        // processes it with @0@ and i-rate @1@, and gamix is reset to 0 at the end of each cycle.
        long e7 = insertEfectoStarter(database, 8, "#e7", -16777080, "e7", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr = 44100\nkr = 4410\nksmps = 10\nnchnls = 2\ninstr 10 \ngamix init 0 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2 \n  outs gasigL, gasigR  \n  gamix = gamix + gasigL \n@chnsets@\n  krvt  @0@\n  ilpt  @1@\n  gaL alpass gamix, krvt, ilpt\n  gaR = gaL\n  outs gaL, gaR \n  gamix = 0 \nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\nf 1 0 128 10 1\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 1.0f, 3, 0);

        // The meters have the same ranges as #e6, but the first starts at 1.5 instead of 3.5.
        long m7_1 = insertMedidorStarter(database, "#m9", 200f, 0f, 1.5f, 0f, 0);
        long m7_2 = insertMedidorStarter(database, "#m14", 1f, 0.01f, 0.1f, 0f, 1);

        insertEfectoMedidorStarter(database, (int) e7, (int) m7_1,1);
        insertEfectoMedidorStarter(database, (int) e7, (int) m7_2,2);

        // adel swings from 0 to 1.1: the oscillator's ±0.5 is shifted by +0.5 and multiplied by
        // 1.1. After the 0.01 factor, the left delay is 0 to 0.011 s and the right is half of
        // that.
        long e8 = insertEfectoStarter(database, 9, "#e8", -16777097, "e8", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr = 44100\nksmps = 32\nnchnls = 2\n0dbfs  = 1\ngiSine ftgen 0, 0, 65536, 10, 1\ninstr 10 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n@chnsets@\nkrvt @0@\nivar1 @1@\nadepth = 1.1\nkrate = 1.3\nadel oscil 0.5, krate, giSine\nadel = ((adel+0.5)*adepth)\ngaL valpass gasigL, krvt, adel*0.01, ivar1\ngaR valpass gasigR, krvt, adel*0.01*0.5, ivar1 \n     outs gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 0.5f, 3, 0);

        // @0@ sets the valpass time, here from 0 to 25. @1@ is the i-rate maximum delay, from 0.01
        // to 1, starting at 0.5.
        long m8_1 = insertMedidorStarter(database, "#m9", 25f, 0f, 1.5f, 0f, 0);
        long m8_2 = insertMedidorStarter(database, "#m15", 1f, 0.01f, 0.5f, 0f, 1);

        insertEfectoMedidorStarter(database, (int) e8, (int) m8_1,1);
        insertEfectoMedidorStarter(database, (int) e8, (int) m8_2,2);

        // vcomb runs on each channel with @0@ and @1@ and a fixed 0.1 second maximum loop time.
        // @2@ scales both outputs, and ksmps is 100.
        long e9 = insertEfectoStarter(database, 4, "#e9", -16777012, "e9", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr \t\t= \t44100\t\nksmps \t\t= \t100\t\nnchnls \t\t= \t2\t\n0dbfs  = 1\ninstr 10 \n@chnsets@\ngkvar0 @0@\ngkvar1 @1@\ngkvar2 @2@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n\tgaL \t\tvcomb\tgasigL,     gkvar0,gkvar1,.1 \n\tgaR \t\tvcomb\tgasigR,     gkvar0,gkvar1,.1 \n\t\t\touts\tgaL * gkvar2, gaR * gkvar2\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10       0       @duration@\ni 1       0       @duration@\ni 2       0       @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 1.0f, 1, 0);

        // Three meters for @0@ to @2@. The last two span 0 to 1 and start at 0.1 and 0.5.
        long m9_1 = insertMedidorStarter(database, "#m9", 200f, 0f, 1.5f, 0f, 0);
        long m9_2 = insertMedidorStarter(database, "#m15", 1f, 0f, 0.1f, 0f, 0);
        long m9_3 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e9, (int) m9_1,1);
        insertEfectoMedidorStarter(database, (int) e9, (int) m9_2,2);
        insertEfectoMedidorStarter(database, (int) e9, (int) m9_3,3);

        // Seven tokens, @0@ to @6@. Variables kvar3 to kvar5 and ivar9 to ivar11 copy the first
        // three values instead of having meters of their own. The score has no instr 10 line, and
        // instr 2 starts at 0.01 s.
        long e10 = insertEfectoStarter(database, 10, "#e10", -16777114, "e10", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr \t= \t44100  \nksmps \t= \t32\nnchnls \t= \t2\n0dbfs\t=\t1\ninstr 10 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\t\n@chnsets@\nkvar0 @0@\nkvar1 @1@\nkvar2 @2@\nkvar3 = kvar0\nkvar4 = kvar1\nkvar5 = kvar2\nivar6 @3@\nivar7 @4@\nivar8 @5@\nivar9 = ivar6\nivar10 = ivar7\nivar11 = ivar8\nkvar12 @6@\n\ta1\tcomb\tgasigL, kvar0, ivar6\t\n\ta2\tcomb\tgasigL, kvar1, ivar7\t\n\ta3\tcomb\tgasigL, kvar2, ivar8\t\n\ta4\tcomb\tgasigL, kvar3, ivar9\t\n\taSum\tsum\ta1,a2,a3,a4\t\n\ta5\talpass aSum, kvar4, ivar10\n\taRvb\talpass a5, kvar5,   ivar11\n\tgaL\tntrpol\taRvb, gasigL, kvar12\ngaR = gaL\n\t\touts\tgaL*0.5, gaR*0.5\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 1 0 @duration@\ni 2 0.01 @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 2.5f, 3, 0);

        // The three comb-time meters span 0.01 to 3 and start at 1.5. The three loop-time meters
        // have tipo 1 and span 0.01 to 0.5. The last meter, from 0 to 1, sets the ntrpol mix.
        long m10_1 = insertMedidorStarter(database, "#m17", 3f, 0.01f, 1.5f, 0f, 0);
        long m10_2 = insertMedidorStarter(database, "#m18", 3f, 0.01f, 1.5f, 0f, 0);
        long m10_3 = insertMedidorStarter(database, "#m19", 3f, 0.01f, 1.5f, 0f, 0);
        long m10_4 = insertMedidorStarter(database, "#m20", 0.5f, 0.01f, 0.1f, 0f, 1);
        long m10_5 = insertMedidorStarter(database, "#m21", 0.5f, 0.01f, 0.1f, 0f, 1);
        long m10_6 = insertMedidorStarter(database, "#m22", 0.5f, 0.01f, 0.1f, 0f, 1);
        long m10_7 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.1f, 0f, 0);

        // The orden values 1, 2, 3, 7, 8, 9 and 13 have gaps. getAllMedidores only sorts by them,
        // so the meters still come out in insertion order for @0@ to @6@.
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_1,1);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_2,2);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_3,3);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_4,7);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_5,8);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_6,9);
        insertEfectoMedidorStarter(database, (int) e10, (int) m10_7,13);


        // The signal path is freeverb, then compression, then a gate. kgate is 1 while the dB
        // level of the compressed mix is above @2@, and follow2 smooths it with release @3@. @4@
        // mixes the dry and gated signals, and @5@ sets the output gain.
        long e11 = insertEfectoStarter(database, 11, "#e11", -16777131, "e11", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr \t\t= \t44100\t\nksmps \t\t= \t100\t\nnchnls \t\t= \t2\t\ninstr 10 \n@chnsets@\ngkvar0 @0@\ngkvar1 @1@\ngkvar2 @2@\ngkvar3 @3@\ngkvar4 @4@\ngkvar5 @5@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tdenorm\t\tgasigL\n\tarvbL, arvbR \tfreeverb \tgasigL, gasigL, gkvar0, gkvar1\n\tacompL\tcompress\tarvbL, arvbL,    0,       40,     60,     10,    0.1,  0.5,  0.02\n\tacompR\tcompress\tarvbR, arvbR,    0,       40,     60,     10,    0.1,  0.5,  0.02\n\tacompL\t=\t\tacompL * 8\n\tacompR\t=\t\tacompR * 8\n\taMix\tsum\t\tgasigL*0.5, gasigL*0.5\n\tacomp\tcompress\taMix, aMix,  0,       40,     60,    100,    0.01,  0.1,  0.02\n\tacomp\t=\tacomp * 20\n\tkrms\trms\tacomp\n\tkdb\t= \tdbamp(krms)\n\tkgate\t=\t(kdb>gkvar2?1:0)\n\tagate\tinterp\tkgate\n\tagate\tfollow2\tagate,0.001,gkvar3\n\tagatedL\t=\tacompL * agate\n\tagatedR\t=\tacompR * agate\n\tgaL\tntrpol\tgasigL, agatedL, gkvar4\n\tgaR\tntrpol\tgasigL, agatedR, gkvar4\n\t\touts\tgaL*gkvar5, gaR*gkvar5\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10       0       @duration@\ni  1       0       @duration@\ni  2       0.01       @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c1, 0.9f, 3, 0);

        // Six meters. The third spans 0 to 90 and starts at 13, matching the dB value that dbamp
        // produces for the gate comparison. The fourth, from 0.001 to 0.5, feeds the follow2
        // release time.
        long m11_1 = insertMedidorStarter(database, "#m7", 1f, 0f, 0.8f, 0f, 0);
        long m11_2 = insertMedidorStarter(database, "#m24", 1f, 0f, 0.9f, 0f, 0);
        long m11_3 = insertMedidorStarter(database, "#m25", 90f, 0f, 13f, 0f, 0);
        long m11_4 = insertMedidorStarter(database, "#m26", 0.5f, 0.001f, 0.14f, 0f, 0);
        long m11_5 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.45f, 0f, 0);
        long m11_6 = insertMedidorStarter(database, "#m27", 1f, 0f, 0.6f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e11, (int) m11_1,1);
        insertEfectoMedidorStarter(database, (int) e11, (int) m11_2,2);
        insertEfectoMedidorStarter(database, (int) e11, (int) m11_3,3);
        insertEfectoMedidorStarter(database, (int) e11, (int) m11_4,4);
        insertEfectoMedidorStarter(database, (int) e11, (int) m11_5,5);
        insertEfectoMedidorStarter(database, (int) e11, (int) m11_6,6);


        // idela is converted from milliseconds with * .001. The first meter starts at 200, giving
        // a 0.2 s delay. @1@ scales the feedback of adel into the delay line, and moogvcf filters
        // it at a fixed 1500 Hz.
        long e12 = insertEfectoStarter(database, 1, "#e12", 0xFF00FF00, "e12", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr     = 44100\nksmps  = 32\nnchnls = 2\n0dbfs  = 1\ninstr 10 \nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr    2\nadel\tinit 0\nilev    = 2\n@chnsets@\nidela  @0@\nifd\t @1@\nidelay = idela *.001\ngaR = gasigR\nadel\tdelay   gaR + (adel*ifd), idelay\ngaL\tmoogvcf\tadel, 1500, .6, 1\n\touts    gaL*ilev, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10  0  @duration@\ni 1  0  @duration@\ni 2  0  @duration@\n@graba@\ne\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 7.0f, 1, 0);

        // Delay in milliseconds from 10 to 3000, and feedback from 0 to 1 starting at 0.38. Both
        // have tipo 1.
        long m12_1 = insertMedidorStarter(database, "#m28", 3000f, 10f, 200f, 0f, 1);
        long m12_2 = insertMedidorStarter(database, "#m29", 1f, 0f, 0.38f, 0f, 1);

        insertEfectoMedidorStarter(database, (int) e12, (int) m12_1,1);
        insertEfectoMedidorStarter(database, (int) e12, (int) m12_2,2);

        // kratio = cpsoct(8 + ktrans/12) / cpsoct(8) = 2^(ktrans/12), and krate = kratio - 1. Two
        // phasors run half a cycle apart with half-sine gates to hide the jumps between them. For
        // example, ktrans 12 gives a ratio of 2 and a krate of 1.
        long e13 = insertEfectoStarter(database, 2, "#e13", -16720640, "e13", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\ngihalfsine\tftgen\t0, 0, 1025, 9, 0.5, 1, 0\ninstr 10 \n@chnsets@\n\tgkGain\t @0@\n\tgktrans\t @1@\n\tgkdlt\t @2@\n\tgkFB\t @3@\n\tgkMix\t @4@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\taenv\t\t\tlinsegr\t0,0.01,1,0.01,0\n\tgasigL\t\t=\t\tgasigL * gkGain * aenv\n\tgasigR\t\t=\t\tgasigR * gkGain * aenv\n\tkporttime\t\tlinseg\t0,0.001,0.005,1,0.005\n\tktrans\t\tportk\tgktrans, kporttime\n\tkdlt\t\t\tportk\tgkdlt, kporttime\n\tadlt\t\t\tinterp\tkdlt\n\tkoctfract\t\t=\t\tktrans/12\n\tkratio\t\t=\t\tcpsoct(8+koctfract)/cpsoct(8)\n\tkrate\t\t=\t\t(kratio-1)/1\n\taphase1\t\tphasor\t-krate\n\taphase2\t\tphasor\t-krate, .5\n\tagate1\t\ttablei\taphase1, gihalfsine, 1, 0, 1\n\tagate2\t\ttablei\taphase2, gihalfsine, 1, 0, 1\n\taignore\t\tdelayr\t2\n\tadelsig1L\t\tdeltap3\taphase1 * adlt\n\taGatedSig1L\t=\t\tadelsig1L * agate1\n\tdelayw\tgasigL + (aGatedSig1L*gkFB)\n\taignore\t\tdelayr\t2\n\tadelsig2L\t\tdeltap3\taphase2 * adlt\n\taGatedSig2L\t=\t\tadelsig2L * agate2\n\tdelayw\tgasigL + (aGatedSig2L*gkFB)\n\taignore\t\tdelayr\t2\n\tadelsig1R\t\tdeltap3\taphase1 * adlt\n\taGatedSig1R\t=\t\tadelsig1R * agate1\n\tdelayw\tgasigR + (aGatedSig1R*gkFB)\n\taignore\t\tdelayr\t2\n\tadelsig2R\t\tdeltap3\taphase2 * adlt\n\taGatedSig2R\t=\t\tadelsig2R * agate2\n\tdelayw\tgasigR + (aGatedSig2R*gkFB)\n\taGatedMixL\t=\t\t(aGatedSig1L + aGatedSig2L) * .5\n\taGatedMixR\t=\t\t(aGatedSig1R + aGatedSig2R) * .5\n\tgaL\t\tntrpol\tgasigL,aGatedMixL,gkMix\n\tgaR\t\tntrpol\tgasigR,aGatedMixR,gkMix\n\touts\tgaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni  2      0         @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 1.0f, 1, 0);

        // The transpose meter spans -24 to 24 and starts at 0. That gives kratio 1 and krate 0, so
        // the effect starts with no pitch shift.
        long m13_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.5f, 0f, 0);
        long m13_2 = insertMedidorStarter(database, "#m31", 24f, -24f, 0f, 0f, 0);
        long m13_3 = insertMedidorStarter(database, "#m28", 2f, 0.001f, 0.5f, 0f, 0);
        long m13_4 = insertMedidorStarter(database, "#m32", 1f, 0f, 0.5f, 0f, 0);
        long m13_5 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e13, (int) m13_1,1);
        insertEfectoMedidorStarter(database, (int) e13, (int) m13_2,2);
        insertEfectoMedidorStarter(database, (int) e13, (int) m13_3,3);
        insertEfectoMedidorStarter(database, (int) e13, (int) m13_4,4);
        insertEfectoMedidorStarter(database, (int) e13, (int) m13_5,5);


        // The delay time goes through giExp1, read with a normalized index: @0@ between 0 and 1
        // picks a point on the exponential curve from 0.001 to 1 second. portk glides the time
        // over @4@ seconds, and delayr is 1 second long.
        long e14 = insertEfectoStarter(database, 3, "#e14", -16729344, "e14", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\n0dbfs\t= 1\ngiExp1\t\tftgen\t0, 0, 129, -25, 0, 0.001, 128, 1.0\ninstr 10 \n@chnsets@\n\t\tkdlt\t\t\t @0@\n\t\tgkdlt\t\ttablei\tkdlt, giExp1, 1\n\t\tgkmix\t\t  @1@\n\t\tgkfeedamt\t\t @2@\n\t\tgkamp\t\t @3@\n\t\tgkporttime\t @4@\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr \t2\n\t\tgkingain\t\t= 0\n\tkporttime\tlinseg\t\t0, .001, 1, 1, 1\n\tkporttime\t=\tkporttime * gkporttime\n\tkdlt\t\tportk\t\tgkdlt, kporttime\n\tadlt\t\tinterp\t\tkdlt\n\tabufferL\tdelayr\t1\n\tadelsigL \tdeltap3\tadlt\n\tdelayw\tgasigL + (adelsigL * gkfeedamt)\n\tabufferR\tdelayr\t1\n\tadelsigR \tdeltap3\tadlt\n\tdelayw\tgasigR + (adelsigR * gkfeedamt)\n\tgaL\t\tntrpol\tgasigL, adelsigL, gkmix\n\tgaR\t\tntrpol\tgasigR, adelsigR, gkmix\n\t\t\touts\t\tgaL * gkamp, gaR * gkamp\n\t\t\tendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni  2      0         @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 0.3f, 1, 0);

        // The first meter stops at 0.945 instead of 1, which keeps the index inside the table's
        // 0-to-1 range. Feedback spans -0.9 to 0.9 and starts at 0.43.
        long m14_1 = insertMedidorStarter(database, "#m28", 0.945f, 0.001f, 0.68f, 0f, 0);
        long m14_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.8f, 0f, 0);
        long m14_3 = insertMedidorStarter(database, "#m34", 0.9f, -0.9f, 0.43f, 0f, 0);
        long m14_4 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.6f, 0f, 0);
        long m14_5 = insertMedidorStarter(database, "#m33", 2f, 0f, 0.1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e14, (int) m14_1,1);
        insertEfectoMedidorStarter(database, (int) e14, (int) m14_2,2);
        insertEfectoMedidorStarter(database, (int) e14, (int) m14_3,3);
        insertEfectoMedidorStarter(database, (int) e14, (int) m14_4,4);
        insertEfectoMedidorStarter(database, (int) e14, (int) m14_5,5);

        // The delayed signal is clipped to 1 before the high-pass and low-pass filters and before
        // it feeds back, which bounds the loop at any gkfeedamt. clear zeroes the input globals
        // after use for the same reason as in e16. "f 0 @duration@" keeps performance running for
        // the whole duration. The cutoff knobs (m15_6, m15_7) are in Hz and reach the filters as
        // they are.
        long e15 = insertEfectoStarter(database, 6, "#e15", -16755456, "e15", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 20.0, 128, 20000.0\ninstr\t10\n\t\tgkingain\t\t= 0\n@chnsets@\n\t\tgkdlt\t\t @0@\n\t\tgkmix\t\t @1@\n\t\tgkfeedamt\t\t @2@\n\t\tgkamp\t\t @3@\n\t\tgkporttime\t @4@\n\t\tkHPFcf\t\t @5@\n\t\tgkHPFcf\t\t=\tkHPFcf\n\t\tkLPFcf\t\t @6@\n\t\tgkLPFcf\t\t=\tkLPFcf\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr \t2\n\tkporttime\tlinseg\t0, .001, 1, 1, 1\n\tkporttime\t=\t\tkporttime * gkporttime\n\tkdlt\t\tportk\tgkdlt, kporttime\n\tadlt\t\tinterp\tkdlt\n\tabufferL\tdelayr\t2\n\tadelsigL \tdeltap3\tadlt\n\tadelsigL\tclip\t\tadelsigL, 0, 1\n\tadelsigL\tatone\tadelsigL, gkHPFcf\n\tadelsigL\ttone\t\tadelsigL, gkLPFcf\n\tdelayw\tgasigL + (adelsigL * gkfeedamt)\n\tabufferR\tdelayr\t2\n\tadelsigR \tdeltap3\tadlt\n\tadelsigR\tclip\t\tadelsigR, 0, 1\n\tadelsigR\tatone\tadelsigR, gkHPFcf\n\tadelsigR\ttone\t\tadelsigR, gkLPFcf\n\tdelayw\tgasigR + (adelsigR * gkfeedamt)\n\tgaL\t\tntrpol\tgasigL, adelsigL, gkmix\n\tgaR\t\tntrpol\tgasigR, adelsigR, gkmix\n\t\t\touts\t\tgaL * gkamp, gaR * gkamp\n\t\t\tclear\tgasigL, gasigR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10\t\t0\t\t@duration@\ni 1 0 @duration@\ni  2      0         @duration@\n@graba@\nf 0\t  @duration@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 0.3f, 3, 0);

        // Seven meters for @0@ to @6@. The first is read directly as seconds, with no table,
        // starting at 0.12 s. The fifth sets the glide time of the delay changes, from 0 to 2,
        // starting at 1.96.
        long m15_1 = insertMedidorStarter(database, "#m28", 5f, 0.001f, 0.12f, 0f, 0);
        long m15_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.93f, 0f, 0);
        long m15_3 = insertMedidorStarter(database, "#m32", 2f, 0f, 1.75f, 0f, 0);
        long m15_4 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.89f, 0f, 0);
        long m15_5 = insertMedidorStarter(database, "#m33", 2f, 0f, 1.96f, 0f, 0);
        long m15_6 = insertMedidorStarter(database, "#m35", 18500f, 20f, 17000f, 0f, 0);
        long m15_7 = insertMedidorStarter(database, "#m36", 18500f, 20f, 7900f, 0f, 0);

        // Links 1 to 7 keep the meters in the same order as the seven tokens in the script.
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_1,1);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_2,2);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_3,3);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_4,4);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_5,5);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_6,6);
        insertEfectoMedidorStarter(database, (int) e15, (int) m15_7,7);

        // giExp1 maps the normalized @0@ exponentially from ksmps/sr = 32/44100, about 0.00073 s,
        // up to 1 s. giExp7 maps @5@ from 0.0001 to 7 Hz. The triangle from gitri, scaled by @4@,
        // is added to the delay time to create the sweep.
        long e16 = insertEfectoStarter(database, 7, "#e16", -16764160, "e16", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\ngitri\t\tftgen\t0, 0, 131072, 7, 0, 65536, 1, 65536, 0     \ngiExp1\t\tftgen\t0, 0, 129, -25, 0, ksmps/sr, 128, 1.0\ngiExp7\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 7.0\ninstr\t10\n\t\tgkingain\t\t= 0\n@chnsets@\n\t\tkdlt\t\t\t @0@\n\t\tgkdlt\t\ttablei\tkdlt, giExp1, 1\n\t\tgkmix\t\t @1@\n\t\tgkfeedamt\t @2@\n\t\tgkamp\t\t @3@\n\t\tgkFlaDepth\t @4@\n\t\tkFlaRate\t @5@\n\t\tgkFlaRate\t\ttablei\tkFlaRate, giExp7, 1\nendin\n\tinstr 1\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\n\tendin\n\t\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr \t2\n\tiporttime\t=\t\t.1\n\tkporttime\tlinseg\t0, .001, iporttime, 1, iporttime\n\tkdlt\t\tportk\tgkdlt, kporttime\n\tadlt\t\tinterp\tkdlt\n\tamod\t\toscili\tgkFlaDepth, gkFlaRate, gitri\n\tadlt\t\tsum\t\tadlt, amod\n\t\tabufferL\tdelayr\t1.2\n\t\tadelsigL \tdeltap3\tadlt\n\t\tdelayw\tgasigL + (adelsigL * gkfeedamt)\n\t\tabufferR\tdelayr\t1.2\n\t\tadelsigR \tdeltap3\tadlt\n\t\tdelayw\tgasigR + (adelsigR * gkfeedamt)\n\tgaL\t\tntrpol\tgasigL, adelsigL, gkmix\t\n\tgaR\t\tntrpol\tgasigR, adelsigR, gkmix\t\n\t\t\touts\t\tgaL * gkamp, gaR * gkamp\n\t\t\tclear\tgasigL, gasigR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni  2      0         @duration@\n@graba@\nf 0\t  @duration@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 0.3f, 3, 0);

        // The first meter stops at 0.945, keeping it inside the table's index range. Feedback
        // spans -0.99 to 0.99. Sweep depth reaches 0.2 s, and the rate meter runs from 0 to 6.4
        // before the table lookup.
        long m16_1 = insertMedidorStarter(database, "#m28", 0.945f, 0.001f, 0.34f, 0f, 0);
        long m16_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.72f, 0f, 0);
        long m16_3 = insertMedidorStarter(database, "#m32", 0.99f, -0.99f, 0.59f, 0f, 0);
        long m16_4 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.75f, 0f, 0);
        long m16_5 = insertMedidorStarter(database, "#m37", 0.2f, 0f, 0.12f, 0f, 0);
        long m16_6 = insertMedidorStarter(database, "#m38", 6.4f, 0f, 0.46f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e16, (int) m16_1,1);
        insertEfectoMedidorStarter(database, (int) e16, (int) m16_2,2);
        insertEfectoMedidorStarter(database, (int) e16, (int) m16_3,3);
        insertEfectoMedidorStarter(database, (int) e16, (int) m16_4,4);
        insertEfectoMedidorStarter(database, (int) e16, (int) m16_5,5);
        insertEfectoMedidorStarter(database, (int) e16, (int) m16_6,6);


        // ksmps is 2. Both delay lines are fed from the left input, and the wet signal is negated
        // (-adelsigL) before mixing. @5@ is used directly as the oscillator rate, with no table.
        long e17 = insertEfectoStarter(database, 4, "#e17", -16738048, "e17", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\t\nksmps\t= 2\nnchnls\t= 2\n0dbfs\t= 1\ngitri\t\tftgen\t0, 0, 131072, 7, 0, 65536, 1, 65536, 0\ngiExp1\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 1.0\ninstr\t10\n\t\tgkingain\t\t= 0\n@chnsets@\n\t\tkdlt\t\t\t @0@\n\t\tgkdlt\t\ttablei\tkdlt, giExp1, 1\t\n\t\tgkmix\t\t @1@\n\t\tgkfeedamt\t\t @2@\n\t\tgkamp\t\t @3@\n\t\tgkFlaDepth\t @4@\n\t\tgkFlaRate\t\t @5@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr \t2\n\tiporttime\t= .1\n\tkporttime\tlinseg\t0, .001, iporttime, 1, iporttime\n\tkdlt\t\tportk\tgkdlt, kporttime\n\tadlt\t\tinterp\tkdlt\n\tamod\t\toscil\tgkFlaDepth, gkFlaRate, gitri\n\tadlt\t\tsum\t\tadlt, amod\n\tabufferL\tdelayr\t1.2\n\tadelsigL \tdeltap3\tadlt\n\t\t\tdelayw\tgasigL + (adelsigL*gkfeedamt)\n\tabufferR\tdelayr\t1.2\t\n\tadelsigR \tdeltap3\tadlt\n\t\t\tdelayw\tgasigL + (adelsigR*gkfeedamt)\n\tgaL\t\tntrpol\tgasigL, -adelsigL, gkmix\n\tgaR\t\tntrpol\tgasigL, -adelsigR, gkmix\n\t\t\touts\t\tgaL * gkamp, gaR * gkamp\n\t\t\tclear\tgasigL\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10\t\t0\t\t@duration@\ni 1 0 @duration@\ni  2      0         @duration@\n@graba@\nf 0\t  @duration@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2, 0.3f, 2, 0);

        // Small delay and depth ranges (up to 0.945 and 0.01) keep this a short sweep. The rate
        // meter spans -1 to 1 and starts at 0.88.
        long m17_1 = insertMedidorStarter(database, "#m28", 0.945f, 0.001f, 0.003f, 0f, 0);
        long m17_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.502f, 0f, 0);
        long m17_3 = insertMedidorStarter(database, "#m32", 0.99f, -0.99f, -0.04f, 0f, 0);
        long m17_4 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.718f, 0f, 0);
        long m17_5 = insertMedidorStarter(database, "#m37", 0.01f, 0f, 0.009f, 0f, 0);
        long m17_6 = insertMedidorStarter(database, "#m38", 1f, -1f, 0.88f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e17, (int) m17_1,1);
        insertEfectoMedidorStarter(database, (int) e17, (int) m17_2,2);
        insertEfectoMedidorStarter(database, (int) e17, (int) m17_3,3);
        insertEfectoMedidorStarter(database, (int) e17, (int) m17_4,4);
        insertEfectoMedidorStarter(database, (int) e17, (int) m17_5,5);
        insertEfectoMedidorStarter(database, (int) e17, (int) m17_6,6);

        // pconvolve convolves each channel with an impulse file whose path starts with the
        // @convol@ placeholder. The result is scaled by 0.1 and mixed with the dry signal by @1@.
        // @0@ sets the final gain. Effects #e18 to #e24 share this script and differ only in the
        // impulse file name.
        long e18 = insertEfectoStarter(database, 1, "#e18", 0xFFFF0000, "e18", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@ChurchSchellingwoude.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@ChurchSchellingwoude.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 1.5f, 1, 0);

        // Gain from 0 to 1 starting at 0.7, and mix from 0 to 1 starting fully wet at 1. The other
        // convolution effects use the same pair.
        long m18_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m18_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e18, (int) m18_1,1);
        insertEfectoMedidorStarter(database, (int) e18, (int) m18_2,2);

        // This is the #e18 script with a different impulse file. The effect row differs in orden,
        // color, overtime and status.
        long e19 = insertEfectoStarter(database, 2, "#e19", -1572864, "e19", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@IronBucket2.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@IronBucket2.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 0.3f, 1, 0);

        long m19_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m19_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e19, (int) m19_1,1);
        insertEfectoMedidorStarter(database, (int) e19, (int) m19_2,2);


        // Same convolution script with its own impulse file. The status here is 3.
        long e20 = insertEfectoStarter(database, 5, "#e20", -6160384, "e20", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@PAhorninhall.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@PAhorninhall.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 2.0f, 3, 0);

        long m20_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m20_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e20, (int) m20_1,1);
        insertEfectoMedidorStarter(database, (int) e20, (int) m20_2,2);


        // Same convolution script, with status 2 and orden 3 within category c3.
        long e21 = insertEfectoStarter(database, 3, "#e21", -3080192, "e21", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@POT2.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@POT2.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 0.3f, 2, 0);

        long m21_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m21_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e21, (int) m21_1,1);
        insertEfectoMedidorStarter(database, (int) e21, (int) m21_2,2);


        // Same convolution script, differing only in the impulse file and its row values.
        long e22 = insertEfectoStarter(database, 6, "#e22", -7667712, "e22", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@telephone90s.C.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@telephone90s.C.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 0.3f, 3, 0);

        long m22_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m22_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e22, (int) m22_1,1);
        insertEfectoMedidorStarter(database, (int) e22, (int) m22_2,2);

        // Same convolution script, with orden 4 in category c3.
        long e23 = insertEfectoStarter(database, 4, "#e23", -4653056, "e23", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@telephonehornT65.C.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@telephonehornT65.C.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 0.3f, 2, 0);

        long m23_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m23_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e23, (int) m23_1,1);
        insertEfectoMedidorStarter(database, (int) e23, (int) m23_2,2);

        // Same convolution script. As the last effect of c3, its skinfile "e24" is also the skin
        // of category c3.
        long e24 = insertEfectoStarter(database, 7, "#e24", -9175040, "e24", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ninstr\t10\n@chnsets@\n\tgkGain  @0@\n\tgkMix  @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\t\tar1\tpconvolve gasigL, \"@convol@Vacuumcleanertube.wav\", 0, 1\n\t\tar2\tpconvolve gasigR, \"@convol@Vacuumcleanertube.wav\", 0, 1\n\tgaL\tntrpol\tgasigL, ar1*0.1, gkMix\n\tgaR\tntrpol\tgasigR, ar2*0.1, gkMix\n\touts\t\tgaL*gkGain, gaR*gkGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c3, 0.3f, 3, 0);

        long m24_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.7f, 0f, 0);
        long m24_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e24, (int) m24_1,1);
        insertEfectoMedidorStarter(database, (int) e24, (int) m24_2,2);

        // ksmps is 1, so fold updates every sample. @0@ is mapped through giExp1024, an
        // exponential table from 1 to 1024, into the fold increment. Only the left channel is
        // processed, then copied to the right.
        long e25 = insertEfectoStarter(database, 4, "#e25", -5789785, "e25", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr \t\t= 44100\nksmps \t= 1\nnchnls \t= 2\n0dbfs\t= 1\ngiExp1024\t\tftgen\t0, 0, 129, -25, 0, 1.0, 128, 1024.0\ninstr\t10\n@chnsets@\n\t\tkincr\t @0@\n\t\tgkincr\ttablei\tkincr, giExp1024, 1\n\t\tgkgain\t @1@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr 2\n\t\tgaL \tfold \tgasigL, gkincr\ngaR = gaL\n\t\touts\t\tgaL * gkgain, gaR * gkgain\n\t\tendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                2, 0);

        // The increment meter spans 0.1 to 1 before the table lookup. The gain meter spans 0 to 2.
        long m25_1 = insertMedidorStarter(database, "#m39", 1f, 0.1f, 0.3f, 0f, 0);
        long m25_2 = insertMedidorStarter(database, "#m30", 2f, 0f, 0.8f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e25, (int) m25_1,1);
        insertEfectoMedidorStarter(database, (int) e25, (int) m25_2,2);

        // powershape uses @0@ as the shape amount with full scale 1. The output gain passes
        // through giExp50, an exponential table from 0.0001 to 50. The left channel is copied to
        // the right.
        long e26 = insertEfectoStarter(database, 6, "#e26", -8289919, "e26", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr \t\t= 44100\nksmps \t= 1\nnchnls \t= 2\n0dbfs\t= 1\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ninstr\t10\n@chnsets@\n\tgkShapeAmount\t @0@\n\tkOutputGain\t @1@\n\tgkOutputGain\ttablei\tkOutputGain, giExp50, 1\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tifullscale\t=\t1\n\tgaL \t\tpowershape \tgasigL, gkShapeAmount , ifullscale\ngaR = gaL\n\touts\t\t\tgaL * gkOutputGain, gaR * gkOutputGain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                3, 0);

        // Shape amount from 0.01 to 2 starting at 0.1, and gain index from 0 to 2 starting at 0.5.
        long m26_1 = insertMedidorStarter(database, "#m40", 2f, 0.01f, 0.1f, 0f, 0);
        long m26_2 = insertMedidorStarter(database, "#m30", 2f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e26, (int) m26_1,1);
        insertEfectoMedidorStarter(database, (int) e26, (int) m26_2,2);

        // Six waveshaping tables are defined, but distort uses only gifn2. i(gkhp) takes @1@'s
        // value once, at init, so later changes to that meter do not reach distort. Effects #e27
        // to #e32 are the same script with a different table passed to distort.
        long e27 = insertEfectoStarter(database, 2, "#e27", -3289651, "e27", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn2), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                1, 0);

        // The distortion amount spans 0 to 0.02 and starts at 0. The high-pass value spans 0.0001
        // to 50000, and the gain spans 0 to 2.
        long m27_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m27_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m27_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e27, (int) m27_1,1);
        insertEfectoMedidorStarter(database, (int) e27, (int) m27_2,2);
        insertEfectoMedidorStarter(database, (int) e27, (int) m27_3,3);

        // The #e27 script with gifn1 passed to distort.
        long e28 = insertEfectoStarter(database, 7, "#e28", -9474193, "e28", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn1), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                3, 0);

        // These meter values repeat #e27's values, but they are new rows owned by #e28.
        long m28_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m28_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m28_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e28, (int) m28_1,1);
        insertEfectoMedidorStarter(database, (int) e28, (int) m28_2,2);
        insertEfectoMedidorStarter(database, (int) e28, (int) m28_3,3);

        // The #e27 script with gifn3 passed to distort.
        long e29 = insertEfectoStarter(database, 8, "#e29", -10724260, "e29", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn3), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                3, 0);

        long m29_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m29_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m29_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e29, (int) m29_1,1);
        insertEfectoMedidorStarter(database, (int) e29, (int) m29_2,2);
        insertEfectoMedidorStarter(database, (int) e29, (int) m29_3,3);

        // The #e27 script with gifn4 passed to distort.
        long e30 = insertEfectoStarter(database, 3, "#e30", -4539718, "e30", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn4), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                1, 0);

        long m30_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m30_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m30_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e30, (int) m30_1,1);
        insertEfectoMedidorStarter(database, (int) e30, (int) m30_2,2);
        insertEfectoMedidorStarter(database, (int) e30, (int) m30_3,3);

        // The #e27 script with gifn5 passed to distort.
        long e31 = insertEfectoStarter(database, 9, "#e31", -11974327, "e31", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn5), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                3, 0);

        long m31_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m31_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m31_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e31, (int) m31_1,1);
        insertEfectoMedidorStarter(database, (int) e31, (int) m31_2,2);
        insertEfectoMedidorStarter(database, (int) e31, (int) m31_3,3);

        // The #e27 script with gifn6 passed to distort.
        long e32 = insertEfectoStarter(database, 5, "#e32", -7039852, "e32", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ngifn1\tftgen\t1,0,128,7,-1,128,1\t\t\t;SAWTOOTH UP\ngifn2\tftgen\t2,0,128,10,1\t\t\t\t;SINE WAVE\ngifn3\tftgen\t3,0,128,10,1,0,1,0,1,0,1,0,1\t;ODD PARTIALS\ngifn4\tftgen\t4,0,128,21,1\t\t\t\t;WHITE NOISE\ngifn5\tftgen\t5,0,128,9,.5,1,0\t\t\t;HALF SINE\ngifn6\tftgen\t6,0,128,7,1,64,1,0,-1,64,-1\t;SQUARE WAVE\ngiExp50\t\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 50.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 0.0001, 128, 20000.0\ninstr\t10\n@chnsets@\n\t\tgkdist\t\t @0@\n\t\tgkhp\t\t\t @1@\n\t\tgkoutgain\t @2@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t2\n\tgaL \t\t\tdistort\t\tgasigL, gkdist, i(gifn6), i(gkhp)\ngaR = gaL\n\t\t\t\touts\t\t\tgaL * gkoutgain, gaR * gkoutgain\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                2, 0);

        long m32_1 = insertMedidorStarter(database, "#m41", 0.02f, 0f, 0f, 0f, 0);
        long m32_2 = insertMedidorStarter(database, "#m42", 50000f, 0.0001f, 5f, 0f, 0);
        long m32_3 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e32, (int) m32_1,1);
        insertEfectoMedidorStarter(database, (int) e32, (int) m32_2,2);
        insertEfectoMedidorStarter(database, (int) e32, (int) m32_3,3);

        // A pitch of -1 makes diskin2 read backwards. instr 1 skips in by @realduration@, so
        // playback starts at the end of the file. instr 2 applies only the @0@ level.
        long e33 = insertEfectoStarter(database, 1, "#e33", 0xFFFFFF00, "e33", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\ninstr\t10\n@chnsets@\n\t\tgklevel\t@0@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", -1, @realduration@, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", -1, 0, 1\n\tendin\ninstr\t2\n\t\touts gasigL*gklevel, gasigR*gklevel\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                1, 0);

        // This one meter spans 0 to 3 and starts at 1.
        long m33_1 = insertMedidorStarter(database, "#m43", 3f, 0f, 1f, 0f, 0);

        // The only link has orden 2, not 1. With a single row, the sort in getAllMedidores still
        // returns just this meter.
        insertEfectoMedidorStarter(database, (int) e33, (int) m33_1,2);

        // LpPhsr returns a time pointer that mincer reads from the file, loaded into iftsnd by
        // ftgen. kloopend 0 is replaced by the file length isndlen. The phasor frequency is
        // (1/isndlen)/(1-0) * gkspeed. For example, a 3 s file at speed 1.5 loops every 2 s. @1@
        // is a gain in dB.
        long e34 = insertEfectoStarter(database, 2, "#e34", -1513472, "e34", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\n\n  opcode LpPhsr, a, kkkki\nkloopstart, kloopend, kspeed, kdir, irefdur xin\nkstart01   =            kloopstart/irefdur ;start in 0-1 range\nkend01\t    =\t          kloopend/irefdur ;end in 0-1 range\nifqbas\t    =\t          1 / irefdur ;phasor frequency for the whole irefdur range\nkfqrel\t    =            ifqbas / (kend01-kstart01) * kspeed ;phasor frequency for the selected section\nandxrel    phasor       kfqrel*kdir ;phasor 0-1 \natimpt     =\t          andxrel * (kloopend-kloopstart) + kloopstart ;adjusted to start and end\n           xout         atimpt\n  endop\n\ninstr 10 \n@chnsets@\ngkspeed\t\t  @0@\ngkdb\t\t  @1@\n\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\nkloopstart = 0\nkloopend = 0\nkback = 0\nkpitch = 1\nklock = 0\n\n ;set general values\niftsnd     ftgen       0, 0, 0, 1, \"@filename@\", 0, 0, 1\nisndlen    filelen     \"@filename@\"\nkdir       =           (kback == 1 ? -1 : 1)\n  ;set kloopend to isndlen if 0 or larger than isndlen\nkloopend   =           (kloopend == 0 || kloopend > isndlen ? isndlen : kloopend)\n\natimpt     LpPhsr      kloopstart, kloopend, gkspeed, kdir, isndlen\n\ngaL       mincer      atimpt, ampdb(gkdb), semitone(kpitch), iftsnd, klock\ngaR = gaL\n           outs         gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                2, 0);

        // The speed meter spans 1 to 4, starts at 1.5 and has tipo 99. The level meter spans 0 to
        // 3 in dB.
        long m34_1 = insertMedidorStarter(database, "#m44", 4f, 1f, 1.5f, 0f, 99);
        long m34_2 = insertMedidorStarter(database, "#m43", 3f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e34, (int) m34_1,1);
        insertEfectoMedidorStarter(database, (int) e34, (int) m34_2,2);

        // This is the same script as #e34. Only the speed meter's range differs.
        long e35 = insertEfectoStarter(database, 3, "#e35", -3026688, "e35", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\n\n  opcode LpPhsr, a, kkkki\nkloopstart, kloopend, kspeed, kdir, irefdur xin\nkstart01   =            kloopstart/irefdur ;start in 0-1 range\nkend01\t    =\t          kloopend/irefdur ;end in 0-1 range\nifqbas\t    =\t          1 / irefdur ;phasor frequency for the whole irefdur range\nkfqrel\t    =            ifqbas / (kend01-kstart01) * kspeed ;phasor frequency for the selected section\nandxrel    phasor       kfqrel*kdir ;phasor 0-1 \natimpt     =\t          andxrel * (kloopend-kloopstart) + kloopstart ;adjusted to start and end\n           xout         atimpt\n  endop\n\ninstr 10 \n@chnsets@\ngkspeed\t\t  @0@\ngkdb\t\t  @1@\n\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\nkloopstart = 0\nkloopend = 0\nkback = 0\nkpitch = 1\nklock = 0\n\n ;set general values\niftsnd     ftgen       0, 0, 0, 1, \"@filename@\", 0, 0, 1\nisndlen    filelen     \"@filename@\"\nkdir       =           (kback == 1 ? -1 : 1)\n  ;set kloopend to isndlen if 0 or larger than isndlen\nkloopend   =           (kloopend == 0 || kloopend > isndlen ? isndlen : kloopend)\n\natimpt     LpPhsr      kloopstart, kloopend, gkspeed, kdir, isndlen\n\ngaL       mincer      atimpt, ampdb(gkdb), semitone(kpitch), iftsnd, klock\ngaR = gaL\n           outs         gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                2, 0);

        // Speed spans 0.001 to 1 and starts at 0.75, so the loop runs slower than real time. The
        // tipo is again 99.
        long m35_1 = insertMedidorStarter(database, "#m44", 1f, 0.001f, 0.75f, 0f, 99);
        long m35_2 = insertMedidorStarter(database, "#m43", 3f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e35, (int) m35_1,1);
        insertEfectoMedidorStarter(database, (int) e35, (int) m35_2,2);

        // This effect goes into c2 even though it appears here among later categories. The left
        // channel cascades a delay of adlt into a delay of 2*adlt with feedback, while the right
        // uses only the 2*adlt line. gimaxdelay of 5 s sizes the buffers.
        long e36 = insertEfectoStarter(database, 5, "#e36", -16746752, "e36", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\ngimaxdelay = 5\ninstr 10 \n@chnsets@\ngkdlt @0@\ngkmix @1@\ngkfeedamt @2@\ngkamp @3@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\naLeft\t\t=\tgasigL\t\naRight\t\t=\tgasigR\t\niporttime\t=\t\t.1\nkporttime\tlinseg\t\t0, .001, iporttime\nkdlt\t\tportk\t\tgkdlt, kporttime\nadlt\t\tinterp\t\tkdlt\nabufferL_OS\tdelayr\tgimaxdelay\nadelsigL_OS \tdeltap3\tadlt\n\t\tdelayw\taLeft\nabufferL\tdelayr\tgimaxdelay*2\nadelsigL \tdeltap3\tadlt*2\n\t\tdelayw\tadelsigL_OS + (adelsigL * gkfeedamt)\nabufferR\tdelayr\tgimaxdelay*2\nadelsigR \tdeltap3\tadlt*2\n\t\tdelayw\taRight+(adelsigR*gkfeedamt)\ngaL\t\tsum\t\t(((adelsigL  + adelsigL_OS)* gkmix) + (aLeft * (1-gkmix))) * gkamp\ngaR\t\tsum\t\t((adelsigR)                * gkmix) + (aRight * (1-gkmix))  * gkamp\t\n\t\touts\t\tgaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2,
                4.5f,
                2, 0);

        // The first meter has tipo 101 and spans 0.001 to 5 s, within the 5 s buffer. Feedback
        // spans -1 to 1 and starts at 0.66.
        long m36_1 = insertMedidorStarter(database, "#m28", 5f, 0.001f, 0.33f, 0f, 101);
        long m36_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.5f, 0f, 0);
        long m36_3 = insertMedidorStarter(database, "#m29", 1f, -1f, 0.66f, 0f, 0);
        long m36_4 = insertMedidorStarter(database, "#m16", 1f, 0f, 0.7f, 0f, 0);

        // Four links in insertion order, for @0@ to @3@.
        insertEfectoMedidorStarter(database, (int) e36, (int) m36_1,1);
        insertEfectoMedidorStarter(database, (int) e36, (int) m36_2,2);
        insertEfectoMedidorStarter(database, (int) e36, (int) m36_3,3);
        insertEfectoMedidorStarter(database, (int) e36, (int) m36_4,4);

        // The effect generates its own sound: pinkish noise at 0.3, band-passed at 500 Hz, then
        // modulated in amplitude, pan and delay by sine oscillators at @0@ Hz. @6@ mixes it with
        // the input. "f 0 @duration@" keeps performance running for the full length.
        long e37 = insertEfectoStarter(database, 1, "#e37", -26317, "e37", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\ngisine\tftgen\t0, 0, 4096, 10, 1\ninstr\t10\n@chnsets@\n\tgkfreq\t\t @0@\n\tgkAmpDepth\t @1@\n\tgkAmpPhase\t @2@\n\tgkPanDepth\t @3@\n\tgkDopDep\t @4@\n\tgkOutGain\t @5@\n\tgkMix\t @6@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr     2\n\tiporttime\t\t=\t\t0.1\n\tkporttime\t\tlinseg\t0,0.001,iporttime,1,iporttime\n\tkAmpPhase\t\tportk\tgkAmpPhase, kporttime\n\tkDopDep\t\tportk\tgkDopDep, kporttime\n\taDopDep\t\tinterp\tkDopDep\n\tasig\t\t\tpinkish\t0.3\n\tasig\t\t\tbutbp\tasig, 500, 10\n\taAmp \t\tosciliktp gkfreq, gisine, kAmpPhase\n\taAmp\t\t\t=\t\t(aAmp * 0.5 * gkAmpDepth) + 0.5\n\taPan\t\t\toscili\t(gkPanDepth * 0.5), gkfreq, gisine, 0.75\n\taPan\t\t\t=\t\taPan + 0.5\n\tiMaxDelay\t\t=\t\t1\n\taDelay\t\toscili\taDopDep, gkfreq, gisine, 0\n\taDelay\t\t=\t\taDelay + aDopDep\n\taBuff\t\tdelayr\tiMaxDelay\n\taDelay\t\tdeltap3\taDelay+0.001\n\t\t\t\tdelayw\tasig\n\tasig\t\t\t=\t\taDelay * aAmp * 100 * gkOutGain\n\taL, aR\t\tpan2 \tasig, aPan, 1\n\tgaL\t\tntrpol\tgasigL, aL,gkMix\n\tgaR\t\tntrpol\tgasigR, aR,gkMix\n\t\t\t\touts\t\tgaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni  10 0 @duration@\ni  1 0 @duration@\ni  2 0 @duration@\nf 0\t  @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c6,
                0.3f,
                1, 0);

        // Seven meters. The rate meter spans -5 to 5 and starts at 0. The Doppler depth meter
        // reaches only 0.1 and starts at 0.003.
        long m37_1 = insertMedidorStarter(database, "#m45", 5f, -5f, 0f, 0f, 0);
        long m37_2 = insertMedidorStarter(database, "#m46", 1f, 0f, 0.2f, 0f, 0);
        long m37_3 = insertMedidorStarter(database, "#m47", 1f, 0f, 0.5f, 0f, 0);
        long m37_4 = insertMedidorStarter(database, "#m48", 1f, 0f, 1f, 0f, 0);
        long m37_5 = insertMedidorStarter(database, "#m49", 0.1f, 0f, 0.003f, 0f, 0);
        long m37_6 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.5f, 0f, 0);
        long m37_7 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e37, (int) m37_1,1);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_2,2);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_3,3);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_4,4);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_5,5);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_6,6);
        insertEfectoMedidorStarter(database, (int) e37, (int) m37_7,7);

        // instr 3 writes vco2 through moogladder into gasig, and instr 2 runs a chorus on gasig
        // and then clears it. Csound performs instruments in ascending number in each control
        // cycle, so instr 2 reads the gasig written by instr 3 in the previous cycle.
        long e38 = insertEfectoStarter(database, 2, "#e38", -1537234, "e38", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\t\nksmps\t= 10\nnchnls\t= 2\t\n0dbfs\t= 1\t\ngilfoshape\tftgen\t0, 0, 131072, 19, 0.5, 1, 180, 1\ngiExp3000\t\tftgen\t0, 0, 129, -25, 0, 20.0, 128, 3000.0\ngiExp20000\tftgen\t0, 0, 129, -25, 0, 20.0, 128, 20000.0\ninstr\t10\t;GUI\n@chnsets@\n\tgkOscGain\t\t @0@\n\tgkOscFrq\t\t @1@\n\tgkOscLPF\t\t  @2@\n\tgkOscRes\t @3@\n\tgkmix\t\t @4@\n\tgkChoDepth\t @5@\n\tgkChoRate\t\t @6@\n\tgkphs\t\t @7@\nendin\ninstr\t1\n\t\tgasigL, gasigR\tdiskin2 \"@filename@\", 1, 0, 0\nendin\n\tinstr 100\n\t\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\n\tendin\ninstr\t3\n\tasig\t\tvco2 \t\t\tgkOscGain, gkOscFrq\t\n\tgasig\tmoogladder\tasig, gkOscLPF, gkOscRes\nendin\ninstr \t2\n\tiporttime\t=\t0.01\n\tkporttime\tlinseg\t0,0.01,iporttime,1,iporttime\n\tkChoDepth\tportk\tgkChoDepth, kporttime\n\taChoDepth\tinterp\tkChoDepth\n\tamodL\tosciliktp gkChoRate, gilfoshape, 0\n\tamodL\t=\t\t(((amodL*aChoDepth)+aChoDepth)*.5)+.01\n\tamodR \tosciliktp gkChoRate, gilfoshape, gkphs\n\tamodR\t=\t\t(((amodR*kChoDepth)+kChoDepth)*.5)+.01\n\tabufferL\tdelayr\t1.2\n\tadelsigL \tdeltap3\tamodL\n\t\t\tdelayw\tgasig\t\t\n\tabufferR\tdelayr\t1.2\t\n\tadelsigR \tdeltap3\tamodR\n\t\t\tdelayw\tgasig\n\tgaL\t\tntrpol\tgasigL, adelsigL, gkmix\n\tgaR\t\tntrpol\tgasigR, adelsigR, gkmix\n\t\t\touts\t\tgaL, gaR\n\t\t\tclear\tgasig\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\n\tinstr 9999\nSfilename strget p4\n\t\tgaL, gaR monitor\n\t\tfout Sfilename, 14, gaL, gaR\n\tendin\n</CsInstruments>\n<CsScore>\ni 10\t\t0\t\t@duration@\ni  1 0 @duration@\ni 3 0 @duration@\ni  2      0         @duration@\nf 0\t  @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c6,
                0.3f,
                1, 0);

        // Eight meters for @0@ to @7@. The frequency meter spans 20 to 3000, the filter meter 20
        // to 20000, and resonance stops at 0.99.
        long m38_1 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.5f, 0f, 0);
        long m38_2 = insertMedidorStarter(database, "#m50", 3000f, 20f, 580f, 0f, 0);
        long m38_3 = insertMedidorStarter(database, "#m51", 20000f, 20f, 900f, 0f, 0);
        long m38_4 = insertMedidorStarter(database, "#m52", 0.99f, 0f, 0.15f, 0f, 0);
        long m38_5 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.35f, 0f, 0);
        long m38_6 = insertMedidorStarter(database, "#m37", 0.05f, 0f, 0.02362f, 0f, 0);
        long m38_7 = insertMedidorStarter(database, "#m38", 14f, 0.001f, 4.42f, 0f, 0);
        long m38_8 = insertMedidorStarter(database, "#m53", 1f, 0f, 0.908f, 0f, 0);

        // Links 1 to 8 follow the eight tokens in order.
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_1,1);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_2,2);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_3,3);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_4,4);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_5,5);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_6,6);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_7,7);
        insertEfectoMedidorStarter(database, (int) e38, (int) m38_8,8);

        // distort1 runs on both channels with pre-gain, post-gain and two shape values. The final
        // argument, 1, is fixed.
        long e39 = insertEfectoStarter(database, 1, "#e39", -2039584, "e39", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 10\nnchnls\t= 2\n0dbfs\t= 1\ninstr 10 \n@chnsets@\ngkpregain\t\t  @0@\ngkpostgain\t\t  @1@\ngkshape1\t\t  @2@\ngkshape2\t\t  @3@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\tgaL\tdistort1\tgasigL, gkpregain, gkpostgain, gkshape1, gkshape2, 1\n\tgaR\tdistort1\tgasigR, gkpregain, gkpostgain, gkshape1, gkshape2, 1\n\touts gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                1, 0);

        // Pre-gain spans 0.001 to 100 and starts at 10. The two shape meters span 0 to 1 and start
        // at 0.
        long m39_1 = insertMedidorStarter(database, "#m41", 100f, 0.001f, 10f, 0f, 0);
        long m39_2 = insertMedidorStarter(database, "#m30", 1f, 0.001f, 0.4f, 0f, 0);
        long m39_3 = insertMedidorStarter(database, "#m54", 1f, 0f, 0f, 0f, 0);
        long m39_4 = insertMedidorStarter(database, "#m55", 1f, 0f, 0f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e39, (int) m39_1,1);
        insertEfectoMedidorStarter(database, (int) e39, (int) m39_2,2);
        insertEfectoMedidorStarter(database, (int) e39, (int) m39_3,3);
        insertEfectoMedidorStarter(database, (int) e39, (int) m39_4,4);

        // kvalues = 2^bits. With 4 bits there are 16 levels, and a sample of 0.3 becomes
        // int(0.3*16)/16 = 4/16 = 0.25. setksmps 1 inside the opcode quantizes every sample. The
        // output gain is applied before quantizing.
        long e40 = insertEfectoStarter(database, 10, "#e40", -13224394, "e40", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\nopcode\tBitDepthReduce,aa,aak\n\tasigL,asigR,kbitdepth\txin\n\tsetksmps\t1\n\tkvalues\t\tpow\t\t2, kbitdepth\n\tksigL\t\tdownsamp\tasigL\n\tksigL\t\t=\t\t(int((ksigL/0dbfs)*kvalues))/kvalues\n\tksigR\t\tdownsamp \tasigR\n\tksigR\t\t=\t\t(int((ksigR/0dbfs)*kvalues))/kvalues\n\tasigL\t\tupsamp\tksigL\n\tasigR\t\tupsamp\tksigR\n\t\t\txout\tasigL, asigR\nendop\ninstr 10 \n@chnsets@\ngkbitdepth\t\t  @0@\ngkoutgain\t\t  @1@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\tgaL, gaR BitDepthReduce gasigL*gkoutgain, gasigR*gkoutgain, gkbitdepth\n\touts gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c4,
                0.3f,
                3, 0);

        // The bit-depth meter spans 0 to 16 and starts at 4. The gain spans 0 to 2.
        long m40_1 = insertMedidorStarter(database, "#m56", 16f, 0f, 4f, 0f, 0);
        long m40_2 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e40, (int) m40_1,1);
        insertEfectoMedidorStarter(database, (int) e40, (int) m40_2,2);

        // Four FFT settings tables are built, but "table n, 3" always reads table 3. That gives an
        // FFT size of 2048, overlap 128, window 2048 and window type 1. kscal = semitone(@0@ +
        // @1@) scales the spectrum, and pvsgain feeds it back by @2@.
        long e41 = insertEfectoStarter(database, 4, "#e41", -4605696, "e41", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ngiFFTattributes0\tftgen\t1, 0, 4, -2,  512, 256, 1024, 1\ngiFFTattributes1\tftgen\t2, 0, 4, -2, 1024, 256, 1024, 1\ngiFFTattributes2\tftgen\t3, 0, 4, -2, 2048, 128, 2048, 1\ngiFFTattributes3\tftgen\t4, 0, 4, -2, 4096, 128, 4096, 1\ninstr 10 \n@chnsets@\ngktrnsC\t\t  @0@\ngktrnsF\t\t  @1@\ngkfeedback\t  @2@\ngkoutgain\t  @3@\ngkDryWetMix\t  @4@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\taenv\t\tlinsegr\t\t0,0.01,1,0.02,0\t\t\t\t\t;ANTI CLICK ENVELOPE WITH A MIDI SENSING RELEASE SEGMENT\n\tkgain = 1\t\t\t\t;SET kamp TO FLTK SLIDER VALUE gkamp\n\tkscal = semitone(gktrnsC+gktrnsF)\t;SET FUNDEMENTAL TO FLTK SLIDER gkfund\n\t\n\t\n\n\tiFFTsize\ttable\t0, 3\n\tioverlap\ttable\t1, 3\n\tiwinsize\ttable\t2, 3\n\tiwintype\ttable\t3, 3\t\n\t\n\t\n\t fsig1L  \tpvsanal\tgasigL, iFFTsize, ioverlap, iwinsize, iwintype\t\t;ANALYSE AUDIO INPUT SIGNAL AND OUTPUT AN FSIG\n\t fsig2L\t\tpvsinit iFFTsize,ioverlap,iwinsize,iwintype, 0\t\t\t;INITIALISE FEEDBACK FSIG\n\t fsig3L\t\tpvsmix\tfsig1L, fsig2L\t\t\t\t\t\t;MIX AUDIO INPUT WITH FEEDBACK SIGNAL\n\t fsig4L \tpvscale fsig3L, kscal, 0, 1\t\t\t\t;RESCALE FREQUENCIES\n\t fsig2L\t\tpvsgain fsig4L, gkfeedback \t\t\t\t\t;CREATE FEEDBACK F-SIGNAL FOR NEXT PASS\n\t aresyn\t\tpvsynth fsig4L                      \t\t\t\t;RESYNTHESIZE THE f-SIGNAL AS AN AUDIO SIGNAL\n\t\n\tamix\t\tntrpol\t\tgasigL, aresyn, gkDryWetMix\t\n\tgaL = amix*aenv*gkoutgain*kgain\n\tgaR = amix*aenv*gkoutgain*kgain\n\t\t\touts\tgaL, gaR \t\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\nf 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                3, 0);

        // Coarse shift spans 0 to 24 and starts at 12, so semitone(12) = 2, one octave up. Fine
        // shift spans -1 to 1.
        long m41_1 = insertMedidorStarter(database, "#m57", 24f, 0f, 12f, 0f, 0);
        long m41_2 = insertMedidorStarter(database, "#m58", 1f, -1f, 0f, 0f, 0);
        long m41_3 = insertMedidorStarter(database, "#m32", 1f, 0f, 0f, 0f, 0);
        long m41_4 = insertMedidorStarter(database, "#m30", 1.5f, 0f, 1f, 0f, 0);
        long m41_5 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e41, (int) m41_1,1);
        insertEfectoMedidorStarter(database, (int) e41, (int) m41_2,2);
        insertEfectoMedidorStarter(database, (int) e41, (int) m41_3,3);
        insertEfectoMedidorStarter(database, (int) e41, (int) m41_4,4);
        insertEfectoMedidorStarter(database, (int) e41, (int) m41_5,5);

        // The script is identical to #e41. The difference is the coarse meter below.
        long e42 = insertEfectoStarter(database, 5, "#e42", -6118912, "e42", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 128\nnchnls\t= 2\n0dbfs\t= 1\ngiFFTattributes0\tftgen\t1, 0, 4, -2,  512, 256, 1024, 1\ngiFFTattributes1\tftgen\t2, 0, 4, -2, 1024, 256, 1024, 1\ngiFFTattributes2\tftgen\t3, 0, 4, -2, 2048, 128, 2048, 1\ngiFFTattributes3\tftgen\t4, 0, 4, -2, 4096, 128, 4096, 1\ninstr 10 \n@chnsets@\ngktrnsC\t\t  @0@\ngktrnsF\t\t  @1@\ngkfeedback\t  @2@\ngkoutgain\t  @3@\ngkDryWetMix\t  @4@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\taenv\t\tlinsegr\t\t0,0.01,1,0.02,0\t\t\t\t\t;ANTI CLICK ENVELOPE WITH A MIDI SENSING RELEASE SEGMENT\n\tkgain = 1\t\t\t\t;SET kamp TO FLTK SLIDER VALUE gkamp\n\tkscal = semitone(gktrnsC+gktrnsF)\t;SET FUNDEMENTAL TO FLTK SLIDER gkfund\n\t\n\t\n\n\tiFFTsize\ttable\t0, 3\n\tioverlap\ttable\t1, 3\n\tiwinsize\ttable\t2, 3\n\tiwintype\ttable\t3, 3\t\n\t\n\t\n\t fsig1L  \tpvsanal\tgasigL, iFFTsize, ioverlap, iwinsize, iwintype\t\t;ANALYSE AUDIO INPUT SIGNAL AND OUTPUT AN FSIG\n\t fsig2L\t\tpvsinit iFFTsize,ioverlap,iwinsize,iwintype, 0\t\t\t;INITIALISE FEEDBACK FSIG\n\t fsig3L\t\tpvsmix\tfsig1L, fsig2L\t\t\t\t\t\t;MIX AUDIO INPUT WITH FEEDBACK SIGNAL\n\t fsig4L \tpvscale fsig3L, kscal, 0, 1\t\t\t\t;RESCALE FREQUENCIES\n\t fsig2L\t\tpvsgain fsig4L, gkfeedback \t\t\t\t\t;CREATE FEEDBACK F-SIGNAL FOR NEXT PASS\n\t aresyn\t\tpvsynth fsig4L                      \t\t\t\t;RESYNTHESIZE THE f-SIGNAL AS AN AUDIO SIGNAL\n\t\n\tamix\t\tntrpol\t\tgasigL, aresyn, gkDryWetMix\t\n\tgaL = amix*aenv*gkoutgain*kgain\n\tgaR = amix*aenv*gkoutgain*kgain\n\t\t\touts\tgaL, gaR \t\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\nf 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                3, 0);

        // Coarse shift spans -24 to 0 and starts at -10. semitone(-10) is about 0.56, shifting the
        // pitch down.
        long m42_1 = insertMedidorStarter(database, "#m57", 0f, -24f, -10f, 0f, 0);
        long m42_2 = insertMedidorStarter(database, "#m58", 1f, -1f, 0f, 0f, 0);
        long m42_3 = insertMedidorStarter(database, "#m32", 1f, 0f, 0f, 0f, 0);
        long m42_4 = insertMedidorStarter(database, "#m30", 1.5f, 0f, 1f, 0f, 0);
        long m42_5 = insertMedidorStarter(database, "#m23", 1f, 0f, 1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e42, (int) m42_1,1);
        insertEfectoMedidorStarter(database, (int) e42, (int) m42_2,2);
        insertEfectoMedidorStarter(database, (int) e42, (int) m42_3,3);
        insertEfectoMedidorStarter(database, (int) e42, (int) m42_4,4);
        insertEfectoMedidorStarter(database, (int) e42, (int) m42_5,5);

        // The gif argument here is "2" instead of "gif". The score repeats instr 3 @iteraciones@
        // times, at 0.01 + 2*ITER s (0.01, 2.01, 4.01, ...). Each partial's frequency is @0@ times
        // a fixed ratio. With 275, the first partial is 275*272/437, about 171.2 Hz.
        long e43 = insertEfectoStarter(database, 3, "#e43", -3048150, "e43", "2",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 16\nnchnls\t= 2\n0dbfs\t= 1\ngisine\tftgen 0, 0, 4096, 10, 1\t;A SINE WAVE\ninstr 10 \n@chnsets@\ngkfund\t\t  @0@\ngkamp\t\t  @1@\ngkmix\t\t  @2@\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t3\n\tkporttime\tlinseg\t0,0.01,0.05\n\tkfund\t\tportk\tgkfund, kporttime\n\tkamp\t=\tgkamp\n\taenv1\t\texpsegr\t.001, .003, 1.001, 4.5, .001, .3, .001\n\taenv2\t\texpsegr\t.001, .003, 1.001, 7.22, .001, .4, .001\n\taenv3\t\texpsegr\t.001, .003, 1.001, 9.26, .001, .5, .001\n\taenv4\t\texpsegr\t.001, .003, 1.001, 9.42, .001, .32, .001\n\taenv5\t\texpsegr\t.001, .003, 1.001, 8.7, .001, .25, .001\n\taenv6\t\texpsegr\t.001, .003, 1.001, 4.98, .001, .1, .001\n\taenv7\t\texpsegr\t.001, .003, 1.001, 4.5, .001, .04, .001\n\taenv8\t\texpsegr\t.001, .003, 1.001, 2.22, .001, .02, .001\n\taenv9\t\texpsegr\t.001, .003, 1.001, 2.42, .001, .01, .001\n\taenv10\t\texpsegr\t.001, .003 ,1.001, 1.34,.001, .005, .001\n\tapart1\t\toscili\tkamp*(aenv1  - 0.001) * (.05),  kfund*(272/437), \tgisine\n\tapart2\t\toscili\tkamp*(aenv2  - 0.001) * (.1),  kfund*(538/437), \tgisine\n\tapart3\t\toscili\tkamp*(aenv3  - 0.001) * (.23),  kfund*(874/437), \tgisine\n\tapart4\t\toscili\tkamp*(aenv4  - 0.001) * (1),  kfund*(1281/437), \tgisine\n\tapart5\t\toscili\tkamp*(aenv5  - 0.001) * (.2),  kfund*(1755/437), \tgisine\n\tapart6\t\toscili\tkamp*(aenv6  - 0.001) * (.18),  kfund*(2264/437), \tgisine\n\tapart7\t\toscili\tkamp*(aenv7  - 0.001) * (.1),  kfund*(2813/437), \tgisine\n\tapart8\t\toscili\tkamp*(aenv8  - 0.001) * (.067),  kfund*(3389/437), \tgisine\n\tapart9\t\toscili\tkamp*(aenv9  - 0.001) * (.05),  kfund*(4822/437), \tgisine\n\tapart10      \toscili\tkamp*(aenv10 - 0.001) * (1-.3), kfund*(5255/437), \tgisine\n\tgamix\t\tsum\tapart1,\\\n\t\t\t\tapart2,\\\n\t\t\t\tapart3,\\\n\t\t\t\tapart4,\\\n\t\t\t\tapart5,\\\n\t\t\t\tapart6,\\\n\t\t\t\tapart7,\\\n\t\t\t\tapart8,\\\n\t\t\t\tapart9,\\\n\t\t\t\tapart10\nendin\ninstr 2\n\tgaL ntrpol gasigL, gamix, gkmix\n\tgaR ntrpol gasigR, gamix, gkmix\n\touts\tgaL, gaR \nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0.01 @duration@\ni 2 0.01 @duration@\n{ @iteraciones@ ITER\ni 3 [0.01 + 2 * $ITER.] 3\n}\nf 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c6,
                0.3f,
                1, 0);

        // The fundamental meter spans 20 to 10000 and starts at 275. Amplitude and mix span 0 to
        // 1.
        long m43_1 = insertMedidorStarter(database, "#m50", 10000f, 20f, 275f, 0f, 0);
        long m43_2 = insertMedidorStarter(database, "#m27", 1f, 0f, 0.2f, 0f, 0);
        long m43_3 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e43, (int) m43_1,1);
        insertEfectoMedidorStarter(database, (int) e43, (int) m43_2,2);
        insertEfectoMedidorStarter(database, (int) e43, (int) m43_3,3);

        // This is a plain delay with no feedback. @0@ is the delay in seconds, within a 5 s
        // buffer, and @3@ scales the glide time. Both inputs are cleared after use.
        long e44 = insertEfectoStarter(database, 8, "#e44", -16768512, "e44", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 32\nnchnls\t= 2\n0dbfs\t= 1\n\ninstr 10 \n@chnsets@\ngkdlt\t\t  @0@\ngkmix\t\t  @1@\ngkgain\t\t  @2@\ngkporttime\t  @3@\n\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\tkporttime\tlinseg\t\t0, .001, 1, 1, 1\n\tkporttime\t=\tkporttime * gkporttime\n\tkdlt\t\tportk\t\tgkdlt, kporttime\n\tadlt\t\tinterp\t\tkdlt \n\t\n\tabufferL\tdelayr\t5\n\tadelsigL \tdeltap3\tadlt\n\t\t\tdelayw\tgasigL\t\n\n\tabufferR\tdelayr\t5\n\tadelsigR \tdeltap3\tadlt\n\t\t\tdelayw\tgasigR\n\t\n\tgaL\t\tntrpol\tgasigL, adelsigL, gkmix\n\tgaR\t\tntrpol\tgasigR, adelsigR, gkmix\n\t\t\touts\t\tgaL * gkgain, gaR * gkgain\n\t\t\tclear\tgasigL, gasigR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c2,
                0.3f,
                3, 0);

        // Delay from 0.001 to 5 s starting at 0.5, mix 0.5, gain 0.8, and glide from 0 to 2.
        long m44_1 = insertMedidorStarter(database, "#m28", 5f, 0.001f, 0.5f, 0f, 0);
        long m44_2 = insertMedidorStarter(database, "#m23", 1f, 0f, 0.5f, 0f, 0);
        long m44_3 = insertMedidorStarter(database, "#m30", 1f, 0f, 0.8f, 0f, 0);
        long m44_4 = insertMedidorStarter(database, "#m33", 2f, 0f, 0.1f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e44, (int) m44_1,1);
        insertEfectoMedidorStarter(database, (int) e44, (int) m44_2,2);
        insertEfectoMedidorStarter(database, (int) e44, (int) m44_3,3);
        insertEfectoMedidorStarter(database, (int) e44, (int) m44_4,4);


        // kgate is @5@ dB while the RMS level in dB is below @1@, and 0 dB otherwise. portk moves
        // it with @3@ on the way down and @2@ on the way up. ampdb turns it into a factor: -40
        // gives 0.01. vdelay delays by @4@ in milliseconds, up to 2 ms.
        long e45 = insertEfectoStarter(database, 6, "#e45", -7632128, "e45", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr\t\t= 44100\nksmps\t= 8\nnchnls\t= 2\n0dbfs\t= 1\n\ninstr 10 \n@chnsets@\ngkgain\t\t  @0@\ngkthresh\t  @1@\ngkatt\t\t  @2@\ngkrel\t\t  @3@\ngkdelay\t\t  @4@\ngkatten\t\t  @5@\n\nendin\ninstr 1\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\n\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\tgaL = gasigL * gkgain\n\tgaR = gasigR * gkgain\n\tkRMS\trms\tgaL\n\tkdB = dbamp(kRMS)\n\t\n\tkgate = (kdB<gkthresh?gkatten:0)\n\tktime = (kdB<gkthresh?gkrel:gkatt)\n\tkgate portk kgate, ktime\n\t\n\tgaL vdelay gaL, gkdelay, 2\n\tgaR vdelay gaR, gkdelay, 2\n\tgaL = gaL*ampdb(kgate)\n\tgaR = gaR*ampdb(kgate)\n\t\touts gaL, gaR \nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\n\tgaL, gaR monitor\n\tfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\ni 10 0 @duration@\ni 1 0 @duration@\ni 2 0 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c5,
                0.3f,
                3, 0);

        // The threshold and the attenuation meters both span -90 to 0 dB, starting at -30 and -40.
        // The gain reaches 5.
        long m45_1 = insertMedidorStarter(database, "#m30", 5f, 0f, 1f, 0f, 0);
        long m45_2 = insertMedidorStarter(database, "#m25", 0f, -90f, -30f, 0f, 0);
        long m45_3 = insertMedidorStarter(database, "#m59", 2f, 0f, 0.01f, 0f, 0);
        long m45_4 = insertMedidorStarter(database, "#m26", 2f, 0f, 0.1f, 0f, 0);
        long m45_5 = insertMedidorStarter(database, "#m28", 2f, 0f, 0.01f, 0f, 0);
        long m45_6 = insertMedidorStarter(database, "#m60", 0f, -90f, -40f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e45, (int) m45_1,1);
        insertEfectoMedidorStarter(database, (int) e45, (int) m45_2,2);
        insertEfectoMedidorStarter(database, (int) e45, (int) m45_3,3);
        insertEfectoMedidorStarter(database, (int) e45, (int) m45_4,4);
        insertEfectoMedidorStarter(database, (int) e45, (int) m45_5,5);
        insertEfectoMedidorStarter(database, (int) e45, (int) m45_6,6);


        // This is a 30-band vocoder. kc = (@2@/@1@)^(1/29), so with 100 and 5000 Hz, kc is about
        // 1.144 and kb29 is 5000. Each band balances a table-1 oscillator against the band-passed
        // input. Even bands go left and odd bands go right. The input is read into gas and gasR,
        // not gasigL.
        long e46 = insertEfectoStarter(database, 1, "#e46", -6750004, "e46", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr=44100\nkr=44100\nksmps = 1\nnchnls = 2\ninstr 10 \n@chnsets@\ngkgain @0@\ngklow @1@\ngkhigh @2@\ngkba @3@\nendin\ninstr 1\ngas, gasR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\ngas, gasR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\nkc pow ( gkhigh / gklow ), ( 1. / 29. )\nkb0=gklow;\nkb1 = kb0*kc\nkb2 = kb1*kc\nkb3 = kb2*kc\nkb4 = kb3*kc\nkb5 = kb4*kc\nkb6 = kb5*kc\nkb7 = kb6*kc\nkb8 = kb7*kc\nkb9 = kb8*kc\nkb10 = kb9*kc\nkb11 = kb10*kc\nkb12 = kb11*kc\nkb13 = kb12*kc\nkb14 = kb13*kc\nkb15 = kb14*kc\nkb16 = kb15*kc\nkb17 = kb16*kc\nkb18 = kb17*kc\nkb19 = kb18*kc\nkb20 = kb19*kc\nkb21 = kb20*kc\nkb22 = kb21*kc\nkb23 = kb22*kc\nkb24 = kb23*kc\nkb25 = kb24*kc\nkb26 = kb25*kc\nkb27 = kb26*kc\nkb28 = kb27*kc\nkb29 = kb28*kc\nar0 oscil 1,kb0,1\nar1 oscil 1,kb1,1\nar2 oscil 1,kb2,1\nar3 oscil 1,kb3,1\nar4 oscil 1,kb4,1\nar5 oscil 1,kb5,1\nar6 oscil 1,kb6,1\nar7 oscil 1,kb7,1\nar8 oscil 1,kb8,1\nar9 oscil 1,kb9,1\nar10 oscil 1,kb10,1\nar11 oscil 1,kb11,1\nar12 oscil 1,kb12,1\nar13 oscil 1,kb13,1\nar14 oscil 1,kb14,1\nar15 oscil 1,kb15,1\nar16 oscil 1,kb16,1\nar17 oscil 1,kb17,1\nar18 oscil 1,kb18,1\nar19 oscil 1,kb19,1\nar20 oscil 1,kb20,1\nar21 oscil 1,kb21,1\nar22 oscil 1,kb22,1\nar23 oscil 1,kb23,1\nar24 oscil 1,kb24,1\nar25 oscil 1,kb25,1\nar26 oscil 1,kb26,1\nar27 oscil 1,kb27,1\nar28 oscil 1,kb28,1\nar29 oscil 1,kb29,1\nax0 butbp gas,kb0,kb0*(kc-1.0)*gkba\nax1 butbp gas,kb1,kb1*(kc-1.0)*gkba\nax2 butbp gas,kb2,kb2*(kc-1.0)*gkba\nax3 butbp gas,kb3,kb3*(kc-1.0)*gkba\nax4 butbp gas,kb4,kb4*(kc-1.0)*gkba\nax5 butbp gas,kb5,kb5*(kc-1.0)*gkba\nax6 butbp gas,kb6,kb6*(kc-1.0)*gkba\nax7 butbp gas,kb7,kb7*(kc-1.0)*gkba\nax8 butbp gas,kb8,kb8*(kc-1.0)*gkba\nax9 butbp gas,kb9,kb9*(kc-1.0)*gkba\nax10 butbp gas,kb10,kb10*(kc-1.0)*gkba\nax11 butbp gas,kb11,kb11*(kc-1.0)*gkba\nax12 butbp gas,kb12,kb12*(kc-1.0)*gkba\nax13 butbp gas,kb13,kb13*(kc-1.0)*gkba\nax14 butbp gas,kb14,kb14*(kc-1.0)*gkba\nax15 butbp gas,kb15,kb15*(kc-1.0)*gkba\nax16 butbp gas,kb16,kb16*(kc-1.0)*gkba\nax17 butbp gas,kb17,kb17*(kc-1.0)*gkba\nax18 butbp gas,kb18,kb18*(kc-1.0)*gkba\nax19 butbp gas,kb19,kb19*(kc-1.0)*gkba\nax20 butbp gas,kb20,kb20*(kc-1.0)*gkba\nax21 butbp gas,kb21,kb21*(kc-1.0)*gkba\nax22 butbp gas,kb22,kb22*(kc-1.0)*gkba\nax23 butbp gas,kb23,kb23*(kc-1.0)*gkba\nax24 butbp gas,kb24,kb24*(kc-1.0)*gkba\nax25 butbp gas,kb25,kb25*(kc-1.0)*gkba\nax26 butbp gas,kb26,kb26*(kc-1.0)*gkba\nax27 butbp gas,kb27,kb27*(kc-1.0)*gkba\nax28 butbp gas,kb28,kb28*(kc-1.0)*gkba\nax29 butbp gas,kb29,kb29*(kc-1.0)*gkba\nav0 balance ar0,ax0\nav1 balance ar1,ax1\nav2 balance ar2,ax2\nav3 balance ar3,ax3\nav4 balance ar4,ax4\nav5 balance ar5,ax5\nav6 balance ar6,ax6\nav7 balance ar7,ax7\nav8 balance ar8,ax8\nav9 balance ar9,ax9\nav10 balance ar10,ax10\nav11 balance ar11,ax11\nav12 balance ar12,ax12\nav13 balance ar13,ax13\nav14 balance ar14,ax14\nav15 balance ar15,ax15\nav16 balance ar16,ax16\nav17 balance ar17,ax17\nav18 balance ar18,ax18\nav19 balance ar19,ax19\nav20 balance ar20,ax20\nav21 balance ar21,ax21\nav22 balance ar22,ax22\nav23 balance ar23,ax23\nav24 balance ar24,ax24\nav25 balance ar25,ax25\nav26 balance ar26,ax26\nav27 balance ar27,ax27\nav28 balance ar28,ax28\nav29 balance ar29,ax29\naenv linseg 0, 0.01, 1, @duration@ - 0.02, 1, 0.01, 0\naL = 0.9*(av0+av2+av4+av6+av8+av10+av12+av14+av16+av18+av20+av22+av24+av26+av28)\ngaL = aL * aenv * gkgain \naR = 0.9*(av1+av3+av5+av7+av9+av11+av13+av15+av17+av19+av21+av23+av25+av27+av29)\ngaR = aR * aenv * gkgain\nouts gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\ngaL, gaR monitor\nfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\nf1\t0\t16384\t10 2\nf2\t0\t16384\t10\t1\t1 0.5 0.333 0.25 0.2 0.1667 0.1429 0.125 0.1111 .1 0.0909 0.083\ni 10 0 @duration@\ni 1 0.01 @duration@\ni 2 0.01 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c7,
                0.3f,
                2, 0);

        // The low edge spans 20 to 1500 and starts at 100. The high edge spans 350 to 20000 and
        // starts at 5000. @3@, from 0 to 1, scales the bandwidths.
        long m46_1 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);
        long m46_2 = insertMedidorStarter(database, "#m61", 1500f, 20f, 100f, 0f, 0);
        long m46_3 = insertMedidorStarter(database, "#m62", 20000f, 350f, 5000f, 0f, 0);
        long m46_4 = insertMedidorStarter(database, "#m63", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e46, (int) m46_1,1);
        insertEfectoMedidorStarter(database, (int) e46, (int) m46_2,2);
        insertEfectoMedidorStarter(database, (int) e46, (int) m46_3,3);
        insertEfectoMedidorStarter(database, (int) e46, (int) m46_4,4);

        // This is the #e46 script with carrier table 2 instead of table 1. Table 2 is the score's
        // many-harmonic wave, and table 1 is a single harmonic.
        long e47 = insertEfectoStarter(database, 2, "#e47", -7667527, "e47", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr=44100\nkr=44100\nksmps = 1\nnchnls = 2\ninstr 10 \n@chnsets@\ngkgain @0@\ngklow @1@\ngkhigh @2@\ngkba @3@\nendin\ninstr 1\ngas, gasR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\ngas, gasR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\nkc pow ( gkhigh / gklow ), ( 1. / 29. )\nkb0=gklow;\nkb1 = kb0*kc\nkb2 = kb1*kc\nkb3 = kb2*kc\nkb4 = kb3*kc\nkb5 = kb4*kc\nkb6 = kb5*kc\nkb7 = kb6*kc\nkb8 = kb7*kc\nkb9 = kb8*kc\nkb10 = kb9*kc\nkb11 = kb10*kc\nkb12 = kb11*kc\nkb13 = kb12*kc\nkb14 = kb13*kc\nkb15 = kb14*kc\nkb16 = kb15*kc\nkb17 = kb16*kc\nkb18 = kb17*kc\nkb19 = kb18*kc\nkb20 = kb19*kc\nkb21 = kb20*kc\nkb22 = kb21*kc\nkb23 = kb22*kc\nkb24 = kb23*kc\nkb25 = kb24*kc\nkb26 = kb25*kc\nkb27 = kb26*kc\nkb28 = kb27*kc\nkb29 = kb28*kc\nar0 oscil 1,kb0,2\nar1 oscil 1,kb1,2\nar2 oscil 1,kb2,2\nar3 oscil 1,kb3,2\nar4 oscil 1,kb4,2\nar5 oscil 1,kb5,2\nar6 oscil 1,kb6,2\nar7 oscil 1,kb7,2\nar8 oscil 1,kb8,2\nar9 oscil 1,kb9,2\nar10 oscil 1,kb10,2\nar11 oscil 1,kb11,2\nar12 oscil 1,kb12,2\nar13 oscil 1,kb13,2\nar14 oscil 1,kb14,2\nar15 oscil 1,kb15,2\nar16 oscil 1,kb16,2\nar17 oscil 1,kb17,2\nar18 oscil 1,kb18,2\nar19 oscil 1,kb19,2\nar20 oscil 1,kb20,2\nar21 oscil 1,kb21,2\nar22 oscil 1,kb22,2\nar23 oscil 1,kb23,2\nar24 oscil 1,kb24,2\nar25 oscil 1,kb25,2\nar26 oscil 1,kb26,2\nar27 oscil 1,kb27,2\nar28 oscil 1,kb28,2\nar29 oscil 1,kb29,2\nax0 butbp gas,kb0,kb0*(kc-1.0)*gkba\nax1 butbp gas,kb1,kb1*(kc-1.0)*gkba\nax2 butbp gas,kb2,kb2*(kc-1.0)*gkba\nax3 butbp gas,kb3,kb3*(kc-1.0)*gkba\nax4 butbp gas,kb4,kb4*(kc-1.0)*gkba\nax5 butbp gas,kb5,kb5*(kc-1.0)*gkba\nax6 butbp gas,kb6,kb6*(kc-1.0)*gkba\nax7 butbp gas,kb7,kb7*(kc-1.0)*gkba\nax8 butbp gas,kb8,kb8*(kc-1.0)*gkba\nax9 butbp gas,kb9,kb9*(kc-1.0)*gkba\nax10 butbp gas,kb10,kb10*(kc-1.0)*gkba\nax11 butbp gas,kb11,kb11*(kc-1.0)*gkba\nax12 butbp gas,kb12,kb12*(kc-1.0)*gkba\nax13 butbp gas,kb13,kb13*(kc-1.0)*gkba\nax14 butbp gas,kb14,kb14*(kc-1.0)*gkba\nax15 butbp gas,kb15,kb15*(kc-1.0)*gkba\nax16 butbp gas,kb16,kb16*(kc-1.0)*gkba\nax17 butbp gas,kb17,kb17*(kc-1.0)*gkba\nax18 butbp gas,kb18,kb18*(kc-1.0)*gkba\nax19 butbp gas,kb19,kb19*(kc-1.0)*gkba\nax20 butbp gas,kb20,kb20*(kc-1.0)*gkba\nax21 butbp gas,kb21,kb21*(kc-1.0)*gkba\nax22 butbp gas,kb22,kb22*(kc-1.0)*gkba\nax23 butbp gas,kb23,kb23*(kc-1.0)*gkba\nax24 butbp gas,kb24,kb24*(kc-1.0)*gkba\nax25 butbp gas,kb25,kb25*(kc-1.0)*gkba\nax26 butbp gas,kb26,kb26*(kc-1.0)*gkba\nax27 butbp gas,kb27,kb27*(kc-1.0)*gkba\nax28 butbp gas,kb28,kb28*(kc-1.0)*gkba\nax29 butbp gas,kb29,kb29*(kc-1.0)*gkba\nav0 balance ar0,ax0\nav1 balance ar1,ax1\nav2 balance ar2,ax2\nav3 balance ar3,ax3\nav4 balance ar4,ax4\nav5 balance ar5,ax5\nav6 balance ar6,ax6\nav7 balance ar7,ax7\nav8 balance ar8,ax8\nav9 balance ar9,ax9\nav10 balance ar10,ax10\nav11 balance ar11,ax11\nav12 balance ar12,ax12\nav13 balance ar13,ax13\nav14 balance ar14,ax14\nav15 balance ar15,ax15\nav16 balance ar16,ax16\nav17 balance ar17,ax17\nav18 balance ar18,ax18\nav19 balance ar19,ax19\nav20 balance ar20,ax20\nav21 balance ar21,ax21\nav22 balance ar22,ax22\nav23 balance ar23,ax23\nav24 balance ar24,ax24\nav25 balance ar25,ax25\nav26 balance ar26,ax26\nav27 balance ar27,ax27\nav28 balance ar28,ax28\nav29 balance ar29,ax29\naenv linseg 0, 0.01, 1, @duration@ - 0.02, 1, 0.01, 0\naL = 0.9*(av0+av2+av4+av6+av8+av10+av12+av14+av16+av18+av20+av22+av24+av26+av28)\ngaL = aL * aenv * gkgain \naR = 0.9*(av1+av3+av5+av7+av9+av11+av13+av15+av17+av19+av21+av23+av25+av27+av29)\ngaR = aR * aenv * gkgain\nouts gaL, gaR\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\ngaL, gaR monitor\nfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\nf1\t0\t16384\t10 2\nf2\t0\t16384\t10\t1\t1 0.5 0.333 0.25 0.2 0.1667 0.1429 0.125 0.1111 .1 0.0909 0.083\ni 10 0 @duration@\ni 1 0.01 @duration@\ni 2 0.01 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c7,
                0.3f,
                3, 0);

        long m47_1 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);
        long m47_2 = insertMedidorStarter(database, "#m61", 1500f, 20f, 100f, 0f, 0);
        long m47_3 = insertMedidorStarter(database, "#m62", 20000f, 350f, 5000f, 0f, 0);
        long m47_4 = insertMedidorStarter(database, "#m63", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e47, (int) m47_1,1);
        insertEfectoMedidorStarter(database, (int) e47, (int) m47_2,2);
        insertEfectoMedidorStarter(database, (int) e47, (int) m47_3,3);
        insertEfectoMedidorStarter(database, (int) e47, (int) m47_4,4);

        // Ten bands with kcoef = (high/low)^(1/9), filtered with butterbp. Bands 0, 2, 4, 6 and 8
        // go left, and the odd bands go right.
        long e48 = insertEfectoStarter(database, 3, "#e48", -8585049, "e48", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr=44100\nkr=44100\nksmps = 1\nnchnls = 2\ninstr 10 \n@chnsets@\ngkgain @0@\ngklow @1@\ngkhigh @2@\ngkba @3@\nendin\ninstr 1\ngas, gasR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\ngas, gasR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\n\tkcoef pow ( gkhigh / gklow ), ( 1. / 9. )\n   \n    kb0=gklow;\n\n\tkb1 = kb0 * kcoef\n\tkb2 = kb1 * kcoef\n\tkb3 = kb2 * kcoef\n\tkb4 = kb3 * kcoef\n\tkb5 = kb4 * kcoef\n\tkb6 = kb5 * kcoef\n\tkb7 = kb6 * kcoef\n\tkb8 = kb7 * kcoef\n\tkb9 = kb8 * kcoef\n    \n\tar0 oscil 1,kb0,1\n\tar1 oscil 1,kb1,1\n\tar2 oscil 1,kb2,1\n\tar3 oscil 1,kb3,1\n\tar4 oscil 1,kb4,1\n\tar5 oscil 1,kb5,1\n\tar6 oscil 1,kb6,1\n\tar7 oscil 1,kb7,1\n\tar8 oscil 1,kb8,1\n\tar9 oscil 1,kb9,1\n\t\n\tabpc0 butterbp gas, kb0, kb0*(kcoef-1.0)*gkba\n\tabpc1 butterbp gas, kb1, kb1*(kcoef-1.0)*gkba\n\tabpc2 butterbp gas, kb2, kb2*(kcoef-1.0)*gkba\n\tabpc3 butterbp gas, kb3, kb3*(kcoef-1.0)*gkba\n\tabpc4 butterbp gas, kb4, kb4*(kcoef-1.0)*gkba\n\tabpc5 butterbp gas, kb5, kb5*(kcoef-1.0)*gkba\n\tabpc6 butterbp gas, kb6, kb6*(kcoef-1.0)*gkba\n\tabpc7 butterbp gas, kb7, kb7*(kcoef-1.0)*gkba\n\tabpc8 butterbp gas, kb8, kb8*(kcoef-1.0)*gkba\n\tabpc9 butterbp gas, kb9, kb9*(kcoef-1.0)*gkba\n\t\n\tav0 balance ar0, abpc0\n\tav1 balance ar1, abpc1\n\tav2 balance ar2, abpc2\n\tav3 balance ar3, abpc3\n\tav4 balance ar4, abpc4\n\tav5 balance ar5, abpc5\n\tav6 balance ar6, abpc6\n\tav7 balance ar7, abpc7\n\tav8 balance ar8, abpc8\n\tav9 balance ar9, abpc9\n\n\t\n\taenv linseg 0, 0.01, 1, @duration@ - 0.02, 1, 0.01, 0\n\t\n\tamixl = 0.9*( av0 + av2 + av4 + av6 + av8 )\n\tgaL = amixl * aenv * gkgain \n\tamixr = 0.9*(av1+av3+av5+av7+av9)\n\tgaR = amixr * aenv * gkgain\n\t\n\touts gaL, gaR\n\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\ngaL, gaR monitor\nfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\nf1\t0\t16384\t10 2\nf2\t0\t16384\t10\t1\t1 0.5 0.333 0.25 0.2 0.1667 0.1429 0.125 0.1111 .1 0.0909 0.083\ni 10 0 @duration@\ni 1 0.01 @duration@\ni 2 0.01 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c7,
                0.3f,
                3, 0);

        // The low edge meter reaches 2000 here instead of 1500.
        long m48_1 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);
        long m48_2 = insertMedidorStarter(database, "#m61", 2000f, 20f, 100f, 0f, 0);
        long m48_3 = insertMedidorStarter(database, "#m62", 20000f, 350f, 5000f, 0f, 0);
        long m48_4 = insertMedidorStarter(database, "#m63", 1f, 0f, 0.5f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e48, (int) m48_1,1);
        insertEfectoMedidorStarter(database, (int) e48, (int) m48_2,2);
        insertEfectoMedidorStarter(database, (int) e48, (int) m48_3,3);
        insertEfectoMedidorStarter(database, (int) e48, (int) m48_4,4);

        // Forty bands with kcoef = (high/low)^(1/39). The carriers are rand noise shaped by linen
        // and band-passed, and each one's bandwidth argument is the next band's frequency, for
        // example ar0 uses kb1. Each band is then balanced against the input's band.
        long e49 = insertEfectoStarter(database, 4, "#e49", -9502572, "e49", "gif",
                "<CsoundSynthesizer>\n<CsOptions>\n-odac\n</CsOptions>\n<CsInstruments>\nsr=44100\nkr=44100\nksmps = 1\nnchnls = 2\ninstr 10 \n@chnsets@\ngkgain @0@\ngklow @1@\ngkhigh @2@\ngkba @3@\nendin\ninstr 1\ngas, gasR diskin2 \"@filename@\", 1, 0, 0\nendin\ninstr 100\ngas, gasR diskin2 \"@filename@\", 1, 0, 1\nendin\ninstr\t2\n\n\tkcoef pow ( gkhigh / gklow ), ( 1. / 39. )\n   \n    kb0=gklow;\n\n\tkb1 = kb0 * kcoef\n\tkb2 = kb1 * kcoef\n\tkb3 = kb2 * kcoef\n\tkb4 = kb3 * kcoef\n\tkb5 = kb4 * kcoef\n\tkb6 = kb5 * kcoef\n\tkb7 = kb6 * kcoef\n\tkb8 = kb7 * kcoef\n\tkb9 = kb8 * kcoef\n    kb10 = kb9 *  kcoef\n    kb11 = kb10 * kcoef\n    kb12 = kb11 * kcoef\n    kb13 = kb12 * kcoef\n    kb14 = kb13 * kcoef\n    kb15 = kb14 * kcoef\n    kb16 = kb15 * kcoef\n    kb17 = kb16 * kcoef\n    kb18 = kb17 * kcoef\n    kb19 = kb18 * kcoef\n    kb20 = kb19 * kcoef\n\tkb21 = kb20 * kcoef\n\tkb22 = kb21 * kcoef\n\tkb23 = kb22 * kcoef\n\tkb24 = kb23 * kcoef\n\tkb25 = kb24 * kcoef\n\tkb26 = kb25 * kcoef\n\tkb27 = kb26 * kcoef\n\tkb28 = kb27 * kcoef\n    kb29 = kb28 * kcoef\n    kb30 = kb29 * kcoef\n    kb31 = kb30 * kcoef\n    kb32 = kb31 * kcoef\n    kb33 = kb32 * kcoef\n    kb34 = kb33 * kcoef\n    kb35 = kb34 * kcoef\n    kb36 = kb35 * kcoef\n    kb37 = kb36 * kcoef\n    kb38 = kb37 * kcoef\n    kb39 = kb38 * kcoef\n    \n    ;create a bunch of sound sources with which to recreate the input signal\n    \n    k1   linen   1, 0.01, @duration@, @duration@-0.01 \n    a1   rand   k1\t\t     \t\n    ar0 butterbp a1,kb0,kb1\n    ar1 butterbp a1,kb1,kb2\n    ar2 butterbp a1,kb2,kb3\n    ar3 butterbp a1,kb3,kb4\n    ar4 butterbp a1,kb4,kb5\n    ar5 butterbp a1,kb5,kb6\n    ar6 butterbp a1,kb6,kb7\n    ar7 butterbp a1,kb7,kb8\n    ar8 butterbp a1,kb8,kb9\n    ar9 butterbp a1,kb9,kb10\n    ar10 butterbp a1,kb10,kb11\n    ar11 butterbp a1,kb11,kb12\n    ar12 butterbp a1,kb12,kb13\n    ar13 butterbp a1,kb13,kb14\n    ar14 butterbp a1,kb14,kb15\n    ar15 butterbp a1,kb15,kb16\n    ar16 butterbp a1,kb16,kb17\n    ar17 butterbp a1,kb17,kb18\n    ar18 butterbp a1,kb18,kb19\n    ar19 butterbp a1,kb19,kb20\n    ar20 butterbp a1,kb20,kb21\n    ar21 butterbp a1,kb21,kb22\n    ar22 butterbp a1,kb22,kb23\n    ar23 butterbp a1,kb23,kb24\n    ar24 butterbp a1,kb24,kb25\n    ar25 butterbp a1,kb25,kb26\n    ar26 butterbp a1,kb26,kb27\n    ar27 butterbp a1,kb27,kb28\n    ar28 butterbp a1,kb28,kb29\n    ar29 butterbp a1,kb29,kb30\n    ar30 butterbp a1,kb30,kb31\n    ar31 butterbp a1,kb31,kb32\n    ar32 butterbp a1,kb32,kb33\n    ar33 butterbp a1,kb33,kb34\n    ar34 butterbp a1,kb34,kb35\n    ar35 butterbp a1,kb35,kb36\n    ar36 butterbp a1,kb36,kb37\n    ar37 butterbp a1,kb37,kb38\n    ar38 butterbp a1,kb38,kb39\n    ar39 butterbp a1,kb39,kb39*kcoef\n    \n\t; measure frequency band content of input \n\t\n\tabpc0 butterbp gas, kb0, kb0*(kcoef-1.0)*gkba\n\tabpc1 butterbp gas, kb1, kb1*(kcoef-1.0)*gkba\n\tabpc2 butterbp gas, kb2, kb2*(kcoef-1.0)*gkba\n\tabpc3 butterbp gas, kb3, kb3*(kcoef-1.0)*gkba\n\tabpc4 butterbp gas, kb4, kb4*(kcoef-1.0)*gkba\n\tabpc5 butterbp gas, kb5, kb5*(kcoef-1.0)*gkba\n\tabpc6 butterbp gas, kb6, kb6*(kcoef-1.0)*gkba\n\tabpc7 butterbp gas, kb7, kb7*(kcoef-1.0)*gkba\n\tabpc8 butterbp gas, kb8, kb8*(kcoef-1.0)*gkba\n\tabpc9 butterbp gas, kb9, kb9*(kcoef-1.0)*gkba\n\tabpc10 butterbp gas, kb10, kb10*(kcoef-1.0)*gkba\n\tabpc11 butterbp gas, kb11, kb11*(kcoef-1.0)*gkba\n\tabpc12 butterbp gas, kb12, kb12*(kcoef-1.0)*gkba\n\tabpc13 butterbp gas, kb13, kb13*(kcoef-1.0)*gkba\n\tabpc14 butterbp gas, kb14, kb14*(kcoef-1.0)*gkba\n\tabpc15 butterbp gas, kb15, kb15*(kcoef-1.0)*gkba\n\tabpc16 butterbp gas, kb16, kb16*(kcoef-1.0)*gkba\n\tabpc17 butterbp gas, kb17, kb17*(kcoef-1.0)*gkba\n\tabpc18 butterbp gas, kb18, kb18*(kcoef-1.0)*gkba\n\tabpc19 butterbp gas, kb19, kb19*(kcoef-1.0)*gkba\n\tabpc20 butterbp gas, kb20, kb20*(kcoef-1.0)*gkba\n\tabpc21 butterbp gas, kb21, kb21*(kcoef-1.0)*gkba\n\tabpc22 butterbp gas, kb22, kb22*(kcoef-1.0)*gkba\n\tabpc23 butterbp gas, kb23, kb23*(kcoef-1.0)*gkba\n\tabpc24 butterbp gas, kb24, kb24*(kcoef-1.0)*gkba\n\tabpc25 butterbp gas, kb25, kb25*(kcoef-1.0)*gkba\n\tabpc26 butterbp gas, kb26, kb26*(kcoef-1.0)*gkba\n\tabpc27 butterbp gas, kb27, kb27*(kcoef-1.0)*gkba\n\tabpc28 butterbp gas, kb28, kb28*(kcoef-1.0)*gkba\n\tabpc29 butterbp gas, kb29, kb29*(kcoef-1.0)*gkba\n\tabpc30 butterbp gas, kb30, kb30*(kcoef-1.0)*gkba\n\tabpc31 butterbp gas, kb31, kb31*(kcoef-1.0)*gkba\n\tabpc32 butterbp gas, kb32, kb32*(kcoef-1.0)*gkba\n\tabpc33 butterbp gas, kb33, kb33*(kcoef-1.0)*gkba\n\tabpc34 butterbp gas, kb34, kb34*(kcoef-1.0)*gkba\n\tabpc35 butterbp gas, kb35, kb35*(kcoef-1.0)*gkba\n\tabpc36 butterbp gas, kb36, kb36*(kcoef-1.0)*gkba\n\tabpc37 butterbp gas, kb37, kb37*(kcoef-1.0)*gkba\n\tabpc38 butterbp gas, kb38, kb38*(kcoef-1.0)*gkba\n\tabpc39 butterbp gas, kb39, kb39*(kcoef-1.0)*gkba\n\t\n\tav0 balance ar0, abpc0\n\tav1 balance ar1, abpc1\n\tav2 balance ar2, abpc2\n\tav3 balance ar3, abpc3\n\tav4 balance ar4, abpc4\n\tav5 balance ar5, abpc5\n\tav6 balance ar6, abpc6\n\tav7 balance ar7, abpc7\n\tav8 balance ar8, abpc8\n\tav9 balance ar9, abpc9\n\tav10 balance ar10, abpc10\n\tav11 balance ar11, abpc11\n\tav12 balance ar12, abpc12\n\tav13 balance ar13, abpc13\n\tav14 balance ar14, abpc14\n\tav15 balance ar15, abpc15\n\tav16 balance ar16, abpc16\n\tav17 balance ar17, abpc17\n\tav18 balance ar18, abpc18\n\tav19 balance ar19, abpc19\n\tav20 balance ar20, abpc20\n\tav21 balance ar21, abpc21\n\tav22 balance ar22, abpc22\n\tav23 balance ar23, abpc23\n\tav24 balance ar24, abpc24\n\tav25 balance ar25, abpc25\n\tav26 balance ar26, abpc26\n\tav27 balance ar27, abpc27\n\tav28 balance ar28, abpc28\n\tav29 balance ar29, abpc29\n\tav30 balance ar30, abpc30\n\tav31 balance ar31, abpc31\n\tav32 balance ar32, abpc32\n\tav33 balance ar33, abpc33\n\tav34 balance ar34, abpc34\n\tav35 balance ar35, abpc35\n\tav36 balance ar36, abpc36\n\tav37 balance ar37, abpc37\n\tav38 balance ar38, abpc38\n\tav39 balance ar39, abpc39\n\n\t\n\taenv linseg 0, 0.01, 1, @duration@ - 0.02, 1, 0.01, 0\n\t\n\tamixl = 0.9*( av0 + av2 + av4 + av6 + av8 +av10+av12+av14+av16+av18+av20+av22+av24+av26+av28+av30+av32+av34+av36+av38)\n\tgaL = amixl * aenv * gkgain \n\tamixr = 0.9*(av1+av3+av5+av7+av9+av11+av13+av15+av17+av19+av21+av23+av25+av27+av29+av31+av33+av35+av37+av39)\n\tgaR = amixr * aenv * gkgain\n\t\n\touts gaL, gaR\n\nendin\ninstr 9998\nturnoff2 p4, 0, 1\nendin\ninstr 9999\nSfilename strget p4\ngaL, gaR monitor\nfout Sfilename, 14, gaL, gaR\nendin\n</CsInstruments>\n<CsScore>\nf1\t0\t16384\t10 2\nf2\t0\t16384\t10\t1\t1 0.5 0.333 0.25 0.2 0.1667 0.1429 0.125 0.1111 .1 0.0909 0.083\ni 10 0 @duration@\ni 1 0.01 @duration@\ni 2 0.01 @duration@\n@graba@\n</CsScore>\n</CsoundSynthesizer>",
                (int) c7,
                0.3f,
                3, 0);

        // Ranges match #e48, but the band-width meter starts at 0.3.
        long m49_1 = insertMedidorStarter(database, "#m30", 2f, 0f, 1f, 0f, 0);
        long m49_2 = insertMedidorStarter(database, "#m61", 2000f, 20f, 100f, 0f, 0);
        long m49_3 = insertMedidorStarter(database, "#m62", 20000f, 350f, 5000f, 0f, 0);
        long m49_4 = insertMedidorStarter(database, "#m63", 1f, 0f, 0.3f, 0f, 0);

        insertEfectoMedidorStarter(database, (int) e49, (int) m49_1,1);
        insertEfectoMedidorStarter(database, (int) e49, (int) m49_2,2);
        insertEfectoMedidorStarter(database, (int) e49, (int) m49_3,3);
        insertEfectoMedidorStarter(database, (int) e49, (int) m49_4,4);
    }

    // Seeds the starter effects #e50 and #e51 and links each one to its meters.
    private void setUpdate2(SQLiteDatabase db) {
        /* EFECTO #e50 */

        String efecto5Url = "e50";
        // Effect #e50 is described with local variables and then passed to insertEfectoStarter.
        // The category is looked up by name, not held as a variable from setStarterData.
        String efecto5Code = "#e50";
        int efecto5Color = -10420094;
        String efecto5Category = "#c7";
        String efecto5ContentType = "gif";
        // This is the only template here with sr = 48000. FreqShifter uses kWet = limit(kmix*2, 0,
        // 1) and kDry = limit((1-kmix)*2, 0, 1). So kmix 0.5 gives both 1, and kmix 0.25 gives wet
        // 0.5 and dry 1. The shift is @0@ * @1@ Hz, and @2@ is the feedback.
        String efecto5Script = "<CsoundSynthesizer>" + "\n" +
                "<CsOptions>" + "\n" +
                "-odac" + "\n" +
                "</CsOptions>" + "\n" +
                "<CsInstruments>" + "\n" +
                "sr\t\t= 48000" + "\n" +
                "ksmps\t= 32" + "\n" +
                "nchnls\t= 2" + "\n" +
                "0dbfs\t= 1" + "\n" +
                "" + "\n" +
                "gisine\t\tftgen\t0,0,4096,10,1" + "\n" +
                "gicos\t\tftgen\t0,0,4096,11,1" + "\n" +
                "" + "\n" +
                "opcode\tFreqShifter,a,akkki" + "\n" +
                "\tadry,kmix,kfshift,kfback,ifn\txin" + "\n" +
                "\tkWet\tlimit\tkmix*2,0,1" + "\n" +
                "\tkDry\tlimit\t(1-kmix)*2,0,1" + "\n" +
                "\taFS\tinit\t0" + "\n" +
                "\tain\t=\tadry + (aFS * kfback)" + "\n" +
                "\tareal, aimag hilbert ain" + "\n" +
                "\tasin \toscili       1,    kfshift,     ifn,           0" + "\n" +
                "\tacos \toscili       1,    kfshift,     ifn,           0.25\t" + "\n" +
                "\tamod1\t=\t\tareal * acos" + "\n" +
                "\tamod2\t=\t\taimag * asin\t" + "\n" +
                "\taFS\t= (amod1 - amod2)" + "\n" +
                "\taout\tsum\taFS*kWet, adry*kDry" + "\n" +
                "\t\txout\taout" + "\n" +
                "endop" + "\n" +
                "" + "\n" +
                "instr 10 " + "\n" +
                "@chnsets@" + "\n" +
                "gkfreq\t\t  @0@" + "\n" +
                "gkmult\t\t  @1@" + "\n" +
                "gkfback\t\t  @2@" + "\n" +
                "gklevel\t\t  @3@" + "\n" +
                "gkmix\t\t  @4@" + "\n" +
                "" + "\n" +
                "endin" + "\n" +
                "instr 1" + "\n" +
                "\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0" + "\n" +
                "endin" + "\n" +
                "instr 100" + "\n" +
                "\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1" + "\n" +
                "endin" + "\n" +
                "instr\t2" + "\n" +
                "" + "\n" +
                "kporttime\tlinseg\t0,0.001,1" + "\n" +
                "koff\t=\t0" + "\n" +
                "kfshift\t\tportk\tgkfreq*gkmult,kporttime*0.1" + "\n" +
                "a1\tFreqShifter\tgasigL,gkmix,kfshift,gkfback,gisine" + "\n" +
                "a2\tFreqShifter\tgasigR,gkmix,kfshift,gkfback,gicos" + "\n" +
                "" + "\n" +
                "gaL = a1 * gklevel" + "\n" +
                "gaR = a2 * gklevel" + "\n" +
                "" + "\n" +
                "\touts gaL, gaR" + "\n" +
                "" + "\n" +
                "endin" + "\n" +
                "instr 9998" + "\n" +
                "turnoff2 p4, 0, 1" + "\n" +
                "endin" + "\n" +
                "instr 9999" + "\n" +
                "Sfilename strget p4" + "\n" +
                "\tgaL, gaR monitor" + "\n" +
                "\tfout Sfilename, 14, gaL, gaR" + "\n" +
                "endin" + "\n" +
                "</CsInstruments>" + "\n" +
                "<CsScore>" + "\n" +
                "i 10 0 @duration@" + "\n" +
                "i 1 0 @duration@" + "\n" +
                "i 2 0 @duration@" + "\n" +
                "@graba@" + "\n" +
                "</CsScore>" + "\n" +
                "</CsoundSynthesizer>";
        // If "#c7" is missing, this returns -1 and the effect is stored with categoria -1.
        int efecto5CategoryId = getCategoria(efecto5Category);

        // Category c7 already holds #e46 to #e49 with orden 1 to 4, so this effect takes orden 5.
        int efecto5Id = (int) insertEfectoStarter(db, 5, efecto5Code, efecto5Color, efecto5Url,
                efecto5ContentType, efecto5Script, efecto5CategoryId, 0.3f, 3, 0);

        //Set Default MEdidores
        String Medidor01Nombre = "#m50";
        float Medidor01Value = (float) 0.0;
        float Medidor01Max = (float) 4000.0;
        float Medidor01Min = (float) -4000.0;
        float Medidor01Step = (float) 1500.0;
        // The "Step" value is passed as the init argument and "Value" as actual. This meter spans
        // -4000 to 4000, starts at 1500 and has actual 0.
        int Medidor01id = (int) insertMedidorStarter(db, Medidor01Nombre, Medidor01Max, Medidor01Min, Medidor01Step, Medidor01Value, 0);

        String Medidor02Nombre = "#m64";
        float Medidor02Value = (float) 0.0;
        float Medidor02Max = (float) 1.0;
        float Medidor02Min = (float) -1.0;
        float Medidor02Step = (float) 0.2;
        // Spans -1 to 1 and starts at 0.2. It is bound to @1@, which multiplies the shift
        // frequency.
        int Medidor02id = (int) insertMedidorStarter(db, Medidor02Nombre, Medidor02Max, Medidor02Min, Medidor02Step, Medidor02Value, 0);

        String Medidor03Nombre = "#m32";
        float Medidor03Value = (float) 0.0;
        float Medidor03Max = (float) 0.75;
        float Medidor03Min = (float) 0.0;
        float Medidor03Step = (float) 0.2;
        // Feedback spans 0 to 0.75 and starts at 0.2.
        int Medidor03id = (int) insertMedidorStarter(db, Medidor03Nombre, Medidor03Max, Medidor03Min, Medidor03Step, Medidor03Value, 0);

        String Medidor04Nombre = "#m43";
        float Medidor04Value = (float) 0.0;
        float Medidor04Max = (float) 1.5;
        float Medidor04Min = (float) 0.0;
        float Medidor04Step = (float) 1.0;
        // The level spans 0 to 1.5 and starts at 1.
        int Medidor04id = (int) insertMedidorStarter(db, Medidor04Nombre, Medidor04Max, Medidor04Min, Medidor04Step, Medidor04Value, 0);

        String Medidor05Nombre = "#m23";
        float Medidor05Value = (float) 0.0;
        float Medidor05Max = (float) 1.0;
        float Medidor05Min = (float) 0.0;
        float Medidor05Step = (float) 1.0;
        // The mix spans 0 to 1 and starts at 1, so the effect starts fully wet: kmix 1 gives wet 1
        // and dry 0.
        int Medidor05id = (int) insertMedidorStarter(db, Medidor05Nombre, Medidor05Max, Medidor05Min, Medidor05Step, Medidor05Value, 0);

        // Configurar los medidores para el efecto
        int Medidor01pos = 1;
        // Positions 1 to 5 match the tokens @0@ to @4@ in the #e50 script, read in insertion
        // order.
        insertEfectoMedidorStarter(db, efecto5Id, Medidor01id, Medidor01pos);
        int Medidor02pos = 2;
        insertEfectoMedidorStarter(db, efecto5Id, Medidor02id, Medidor02pos);
        int Medidor03pos = 3;
        insertEfectoMedidorStarter(db, efecto5Id, Medidor03id, Medidor03pos);
        int Medidor04pos = 4;
        insertEfectoMedidorStarter(db, efecto5Id, Medidor04id, Medidor04pos);
        int Medidor05pos = 5;
        insertEfectoMedidorStarter(db, efecto5Id, Medidor05id, Medidor05pos);

        /* EFECTO #e51 */

        String efecto6Url = "e51";
        // Category c6 holds #e37, #e38 and #e43 with orden 1 to 3, so #e51 takes orden 4.
        String efecto6Code = "#e51";
        int efecto6Color = -4624603;
        String efecto6Category = "#c6";
        String efecto6ContentType = "gif";
        // The macro Fly is expanded for 1 to 50. Once gkPopulation drops below N, "goto SKIP"
        // jumps past all remaining flies. With population 15, flies 1 to 15 run. "seed 0" seeds
        // the random generators from the clock, so each run differs.
        String efecto6Script = "<CsoundSynthesizer>" + "\n" +
                "<CsOptions>" + "\n" +
                "-odac" + "\n" +
                "</CsOptions>" + "\n" +
                "<CsInstruments>" + "\n" +
                "sr\t\t= 44100" + "\n" +
                "ksmps\t= 32" + "\n" +
                "nchnls\t= 2" + "\n" +
                "0dbfs\t= 1" + "\n" +
                "seed\t0" + "\n" +
                "" + "\n" +
                "gisine\tftgen\t0,0,131072,10,1" + "\n" +
                "" + "\n" +
                "opcode\tSwitchPort, k, kkk" + "\n" +
                "\tkin,kUpPort,kDnPort\txin" + "\n" +
                "\tkold\t\t\tinit\t0" + "\n" +
                "\tkporttime\t\t=\t(kin<kold?kDnPort:kUpPort)" + "\n" +
                "\tkout\t\t\tportk\tkin, kporttime" + "\n" +
                "\tkold\t\t\t=\tkout" + "\n" +
                "\t\t\t\txout\tkout" + "\n" +
                "endop" + "\n" +
                "" + "\n" +
                "opcode\tscale_i,i,iii" + "\n" +
                " ival,imax,imin\txin" + "\n" +
                " ival\t=\t(ival * (imax-imin)) + imin" + "\n" +
                "\txout\tival" + "\n" +
                "endop" + "\n" +
                "" + "\n" +
                "instr 10 " + "\n" +
                "@chnsets@" + "\n" +
                "gkPopulation\t\t  @0@" + "\n" +
                "gkLiveliness\t\t  @1@" + "\n" +
                "gkExcursion\t\t\t  @2@" + "\n" +
                "gkFlySize\t\t\t  @3@" + "\n" +
                "gkSwarmSpeed\t\t  @4@" + "\n" +
                "gkMix\t\t\t\t  @5@" + "\n" +
                "" + "\n" +
                "endin" + "\n" +
                "instr 1" + "\n" +
                "\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 0" + "\n" +
                "endin" + "\n" +
                "instr 100" + "\n" +
                "\tgasigL, gasigR diskin2 \"@filename@\", 1, 0, 1" + "\n" +
                "endin" + "\n" +
                "instr\t2" + "\n" +
                "" + "\n" +
                "gkPopulation = round(gkPopulation)" + "\n" +
                "gkExcursion = round(gkExcursion)" + "\n" +
                "koct\t\tscale\t(gkFlySize-1)/9,7,12" + "\n" +
                "kporttime\tlinseg\t0,0.001,0.05" + "\n" +
                "koct\t\tportk\tkoct,kporttime" + "\n" +
                "gamixL,gamixR\tinit\t0" + "\n" +
                "#define Fly(N) " + "\n" +
                "# " + "\n" +
                " iN\t=\t$N" + "\n" +
                " if gkPopulation < $N goto SKIP" + "\n" +
                "kX\trspline\t-gkExcursion,gkExcursion,gkLiveliness,gkLiveliness*2" + "\n" +
                "kY\trspline\t-gkExcursion,gkExcursion,gkLiveliness,gkLiveliness*2" + "\n" +
                "kamp\t=\t((kY*0.5)/gkExcursion) + 0.5" + "\n" +
                "kamp\tscale\tkamp,1,0.1" + "\n" +
                "asig\tvco2\t0.01*kamp,cpsoct(koct)*semitone((kX+kY)*0.02),6" + "\n" +
                "kpan\t=\t((kX*0.5)/gkExcursion) + 0.5" + "\n" +
                "aLL,aRR\tpan2\tasig,kpan" + "\n" +
                "gamixL\t=\taLL + gamixL" + "\n" +
                "gamixR\t=\taRR + gamixR" + "\n" +
                "gkFlySize$N\tscale\t(gkFlySize-1)/9,3,0.5" + "\n" +
                "#" + "\n" +
                " ; expand macro for each fly needed" + "\n" +
                " $Fly(1)" + "\n" +
                " $Fly(2)" + "\n" +
                " $Fly(3)" + "\n" +
                " $Fly(4)" + "\n" +
                " $Fly(5)" + "\n" +
                " $Fly(6)" + "\n" +
                " $Fly(7)" + "\n" +
                " $Fly(8)" + "\n" +
                " $Fly(9)" + "\n" +
                " $Fly(10)" + "\n" +
                " $Fly(11)" + "\n" +
                " $Fly(12)" + "\n" +
                " $Fly(13)" + "\n" +
                " $Fly(14)" + "\n" +
                " $Fly(15)" + "\n" +
                " $Fly(16)" + "\n" +
                " $Fly(17)" + "\n" +
                " $Fly(18)" + "\n" +
                " $Fly(19)" + "\n" +
                " $Fly(20)" + "\n" +
                " $Fly(21)" + "\n" +
                " $Fly(22)" + "\n" +
                " $Fly(23)" + "\n" +
                " $Fly(24)" + "\n" +
                " $Fly(25)" + "\n" +
                " $Fly(26)" + "\n" +
                " $Fly(27)" + "\n" +
                " $Fly(28)" + "\n" +
                " $Fly(29)" + "\n" +
                " $Fly(30)" + "\n" +
                " $Fly(31)" + "\n" +
                " $Fly(32)" + "\n" +
                " $Fly(33)" + "\n" +
                " $Fly(34)" + "\n" +
                " $Fly(35)" + "\n" +
                " $Fly(36)" + "\n" +
                " $Fly(37)" + "\n" +
                " $Fly(38)" + "\n" +
                " $Fly(39)" + "\n" +
                " $Fly(40)" + "\n" +
                " $Fly(41)" + "\n" +
                " $Fly(42)" + "\n" +
                " $Fly(43)" + "\n" +
                " $Fly(44)" + "\n" +
                " $Fly(45)" + "\n" +
                " $Fly(46)" + "\n" +
                " $Fly(47)" + "\n" +
                " $Fly(48)" + "\n" +
                " $Fly(49)" + "\n" +
                " $Fly(50)" + "\n" +
                " SKIP:\t\t; escape to here when not all flies are needed" + "\n" +
                "kenv\tlinseg\t0,4,1" + "\n" +
                " gamixL\t*=\tSwitchPort(1,0.5,0.001)*kenv" + "\n" +
                " gamixR\t*=\tSwitchPort(1,0.5,0.001)*kenv" + "\n" +
                " " + "\n" +
                " gaL ntrpol gasigL, gamixL, gkMix" + "\n" +
                " gaR ntrpol gasigR, gamixR, gkMix" + "\n" +
                " " + "\n" +
                " outs\tgaL,gaR" + "\n" +
                "clear\tgamixL,gamixR\t" + "\n" +
                "endin" + "\n" +
                "instr 9998" + "\n" +
                "turnoff2 p4, 0, 1" + "\n" +
                "endin" + "\n" +
                "instr 9999" + "\n" +
                "Sfilename strget p4" + "\n" +
                "\tgaL, gaR monitor" + "\n" +
                "\tfout Sfilename, 14, gaL, gaR" + "\n" +
                "endin" + "\n" +
                "</CsInstruments>" + "\n" +
                "<CsScore>" + "\n" +
                "i 10 0 @duration@" + "\n" +
                "i 1 0 @duration@" + "\n" +
                "i 2 0 @duration@" + "\n" +
                "@graba@" + "\n" +
                "</CsScore>" + "\n" +
                "</CsoundSynthesizer>";
        // Like the #e50 lookup, this yields -1 when the category name is not found.
        int efecto6CategoryId = getCategoria(efecto6Category);

        // Status 3 and codeinit 0. codeinit 0 makes hayEfectosNuevos report this category as
        // having new effects.
        int efecto6Id = (int) insertEfectoStarter(db, 4, efecto6Code, efecto6Color, efecto6Url,
                efecto6ContentType, efecto6Script, efecto6CategoryId, 0.3f, 3, 0);
        // Configuracion de los medidores para el efecto  #E51:  #M65, #M66, #M67, #M68, #M44, #M23
        String Medidor06Nombre = "#m65";
        float Medidor06Value = (float) 0.0;
        float Medidor06Max = (float) 50.0;
        float Medidor06Min = (float) 1.0;
        float Medidor06Step = (float) 15.0;
        // The population meter spans 1 to 50 and starts at 15 through the Step slot. The script
        // rounds it, so 15.4 runs 15 flies.
        int Medidor06id = (int) insertMedidorStarter(db, Medidor06Nombre, Medidor06Max, Medidor06Min, Medidor06Step, Medidor06Value, 0);

        String Medidor07Nombre = "#m66";
        float Medidor07Value = (float) 0.0;
        float Medidor07Max = (float) 10.0;
        float Medidor07Min = (float) 0.1;
        float Medidor07Step = (float) 4.0;
        // Liveliness spans 0.1 to 10 and starts at 4. It is the rspline rate range.
        int Medidor07id = (int) insertMedidorStarter(db, Medidor07Nombre, Medidor07Max, Medidor07Min, Medidor07Step, Medidor07Value, 0);

        String Medidor08Nombre = "#m67";
        float Medidor08Value = (float) 0.0;
        float Medidor08Max = (float) 300.0;
        float Medidor08Min = (float) 2.0;
        float Medidor08Step = (float) 50.0;
        // Excursion spans 2 to 300 and starts at 50. The script rounds it before using it as the
        // rspline bounds.
        int Medidor8id = (int) insertMedidorStarter(db, Medidor08Nombre, Medidor08Max, Medidor08Min, Medidor08Step, Medidor08Value, 0);

        String Medidor09Nombre = "#m68";
        float Medidor09Value = (float) 0.0;
        float Medidor09Max = (float) 10.0;
        float Medidor09Min = (float) 1.0;
        float Medidor09Step = (float) 5.0;
        // Fly size spans 1 to 10 and starts at 5. (size-1)/9 maps it to 0 to 1 before it is scaled
        // into an octave.
        int Medidor09id = (int) insertMedidorStarter(db, Medidor09Nombre, Medidor09Max, Medidor09Min, Medidor09Step, Medidor09Value, 0);

        String Medidor10Nombre = "#m44";
        float Medidor10Value = (float) 0.0;
        float Medidor10Max = (float) 10.0;
        float Medidor10Min = (float) 0.1;
        float Medidor10Step = (float) 0.3;
        // Swarm speed spans 0.1 to 10 and starts at 0.3.
        int Medidor10Id = (int) insertMedidorStarter(db, Medidor10Nombre, Medidor10Max, Medidor10Min, Medidor10Step, Medidor10Value, 0);

        String Medidor11Nombre = "#m23";
        float Medidor11Value = (float) 0.0;
        float Medidor11Max = (float) 1.0;
        float Medidor11Min = (float) 0.0;
        float Medidor11Step = (float) 0.5;
        // The mix spans 0 to 1 and starts at 0.5. ntrpol blends the input with the swarm.
        int Medidor11Id = (int) insertMedidorStarter(db, Medidor11Nombre, Medidor11Max, Medidor11Min, Medidor11Step, Medidor11Value, 0);

        // Six links with positions 1 to 6, in the same order as the tokens @0@ to @5@ in the #e51
        // script.
        insertEfectoMedidorStarter(db, efecto6Id, Medidor06id, 1);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor07id, 2);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor8id, 3);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor09id, 4);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor10Id, 5);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor11Id, 6);

    }
}
