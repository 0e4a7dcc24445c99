/*
 * Builds the track board as a four-part grid: a corner cell holding the main control (tableA), a
 * horizontally scrolling header of track controls (tableB), a vertically scrolling time bar column
 * (tableC), and a body of track bars scrolled both ways (tableD) with a thumb curtain beside it.
 * The paired scroll views copy each other's offsets, so header, time column and body stay aligned.
 * All sizes come from the view's width and height, so rows are built once in a global-layout
 * callback after the first layout pass. A pinch gesture changes the shared zoom factor, which
 * resizes the bars and their max values. play() animates the time column between the time bar's
 * start and end thumbs alongside a clock, and the play flag blocks most input while that runs.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaReproductible;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.DocStructObserver;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.Playable;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.TableroObservable;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RelativeLayout that owns the track list and keeps each Pista's control in tableB and its bar
 * in tableD at the same column index. It reports structural changes to a DocStructObserver and
 * user requests to a TableroListener.
 */
public class Tablero extends RelativeLayout implements TableroObservable {

    public final String TAG = "TableMainLayout.java";
    /**
     * Shared limits. Zoom, and growing the board when a thumb passes the end, only happen while
     * pistaBarGlobalMax is below CANTIDAD_SCREENS_LIMITE screen heights. THUMB_MINI_OFFSET_LIMITE
     * is the pixel margin kept between a thumb and a viewport edge. SCROLL_SPEED_LIMITE caps one
     * auto-scroll step. The factor limits bound the zoom factor to the range -6 to 4. The SCROLL_*
     * codes are used both as thumb-move directions and as scroll indicator ids for the overlay
     * manager.
     */
    static final int CANTIDAD_SCREENS_LIMITE = 200,THUMB_MINI_OFFSET_LIMITE = 125
            ,SCROLL_SPEED_LIMITE = 40,FACTOR_LIMITE_SUPERIOR=4,FACTOR_LIMITE_INFERIOR=-6
            ,SCROLL_RIGHT =1, SCROLL_LEFT =2, SCROLL_DOWN =3, SCROLL_UP =4;



    Context context;
    public MyHorizontalScrollView horizontalScrollViewB,horizontalScrollViewD;
    TableLayout tableA, tableB, tableC, tableD;
    public MyScrollView scrollViewC,scrollViewD;
    FrameLayout frame;
    LinearLayout ll;
    PistaCreator pc;
    /**
     * The creator pista is always the last entry. addPistaToList swaps each new pista in front of
     * it, so for n entries indexes 0 to n-2 are real tracks.
     */
    public List<Pista> pistas= new ArrayList<>();
    public MainControl mc;
    public ScaleTime st;
    /**
     * pistaWidth is one column width (100 until setDimensions runs). pistaBarScreenHeight is the
     * pixel height of one visible screen of bar. pistaBarScreenMaxValue is the max value for one
     * screen, and expandC sets it equal to the screen height.
     */
    int pistaWidth=100,pistaWidthTotal,pistaBarScreenHeight=0,pistaBarScreenMaxValue=0;
    /**
     * Current max of the whole scrollable bar range, a multiple of pistaBarScreenMaxValue. It is
     * compared with pixel heights because one unit per pixel is set up in expandC.
     */
    public int pistaBarGlobalMax=0;
    public ThumbHelper th;
    /**
     * True means idle and accepting input. play() sets it to false for the length of the clock
     * animation.
     */
    public boolean play=true;
    private ObjectAnimator scrollAnimator,clockAnimator;
    GestorOverlay go;
    public Estilo estilo;
    /**
     * finalScrollPos holds the target scroll offset for the one-shot layout listeners created in
     * aumentaTablero and disminuyeTablero.
     */
    int yInicialScrolling=0,finalScrollPos;
    /**
     * Y positions of the first two pointers, captured in onInterceptTouchEvent; their midpoint
     * anchors a zoom or pinch.
     */
    float yIni,yFin;

    private DocStructObserver dso;
    /**
     * Static, so every Tablero shares one zoom value. Each constructor resets it to 0, and new
     * PistaBoton instances receive it.
     */
    public static int factor;

    private TableroListener tl;
    private ScaleGestureDetector mScaleDetector;

    public Tablero(Context context) {
        this(context, null);
    }

    public Tablero(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.TableroStyle);
    }

    public Tablero(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * st must be created before initComponents, which styles st's guide layout and curtain. The
     * click listeners registered before st is assigned only read st when clicked, and that happens
     * after construction.
     */
    public Tablero(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        factor = 0;
        this.context = context;
        this.estilo=Estilo.creaEstiloStub(this.context);
        go=new GestorOverlay(context);
        mc=new MainControl(context,estilo);
        th=new ThumbHelper();
        th.enlazarOverlayObserver(go);

        // Selector state 0 is manual, state 1 (auto) widens the time bar range to cover every
        // track thumb, and state 2 (stretch) fits the range exactly to the outermost thumbs.
        mc.getTimeBarSelector().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mc.getTimeBarSelector().getState()==0){
                    st.getTimeBar().setAuto(false);
                    st.getTimeBar().setStretch(false);
                }else if(mc.getTimeBarSelector().getState()==1){
                    st.getTimeBar().setAuto(true);
                    st.getTimeBar().setStretch(false);
                    autoThumbs();
                }else if(mc.getTimeBarSelector().getState()==2){
                    st.getTimeBar().setAuto(false);
                    st.getTimeBar().setStretch(true);
                    stretchThumbs(null);
                }
            }
        });

        mc.getEstilo_img().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during playback. The dialog frame is the board's bounds with the left
                // edge moved right by tableA's width.
                if(play) {
                    Rect opciones = new Rect();
                    opciones.left = getLeft();
                    opciones.top = getTop();
                    opciones.right = getRight();
                    opciones.bottom = getBottom();
                    opciones.left += tableA.getWidth();
                    tl.openEstiloDialog(opciones, (int) mc.getEstilo_img().getX(), (int) mc.getEstilo_img().getY(), mc.getEstilo_img().getWidth(), mc.getEstilo_img().getHeight());
                }
            }
        });

        // The time bar is told the screen limit it may grow to.
        st=new ScaleTime(context, CANTIDAD_SCREENS_LIMITE,this.estilo);
        st.getTimeBar().setOnThumbScrollDemandListener(new Bar.OnThumbScrollDemandListener() {
            @Override
            public boolean onScrollDemand(int thumbDer, int thumbIzq, int valueDer, int valueIzq, int thumbMoved, boolean forced) {
                // Any scroll request that comes from dragging the time bar puts the selector back
                // to state 0.
                mc.getTimeBarSelector().setState(0);
                if(!forced) {
                    // Example: with screen height 1000 and scroll 0, close thumbs at thumbDer 900
                    // and thumbIzq 950 give 950 > 875, so the demand is refused unless forced.
                    if (thumbIzq - thumbDer < THUMB_MINI_OFFSET_LIMITE) {//si los thumbs están juntos desistimos de hacer scroll
                        if (thumbIzq > pistaBarScreenHeight + scrollViewC.getScrollY() - THUMB_MINI_OFFSET_LIMITE) {
                            return false;
                        }else if (thumbDer < scrollViewC.getScrollY() + THUMB_MINI_OFFSET_LIMITE) {
                            return false;
                        }
                    }
                }

                // The view scrolls just far enough to keep thumbDer a 125 px margin inside the
                // viewport. Example: screen 1000, scroll 0, thumbDer 900 > 875 gives scrollBy(0,
                // 900 - 1000 - 0 + 125 = 25), which leaves thumbDer 125 px above the bottom edge.
                if (thumbDer > pistaBarScreenHeight + scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE) {
                    scrollViewC.scrollBy(0, thumbDer - pistaBarScreenHeight - scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE);
                } else if (thumbDer < scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE) {
                    scrollViewC.scrollBy(0, thumbDer - scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE);
                }
                return true;
            }

            @Override
            public boolean shouldScroll(int thumbDer, int thumbIzq, int valueDer, int valueIzq, int thumbMoved) {
                if (thumbIzq - thumbDer < THUMB_MINI_OFFSET_LIMITE) {//si los thumbs están juntos desistimos de hacer scroll
                    if (thumbIzq > pistaBarScreenHeight + scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE) {
                        return false;
                    }else if (thumbDer < scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE) {
                        return false;
                    }
                }
                return true;
            }
        });
        st.getTimeBar().setmOnThumbLimitExceededListener(new Bar.OnThumbLimitExceededListener() {
            @Override
            public void onLimitExceeded(int thumbDer, int thumbIzq) {
                // The do-while adds at least one screen even when toBeScrolled is already zero or
                // negative. Example: screen 1000, scroll 0, thumbIzq 2300 gives toBeScrolled 1300,
                // so the loop extends twice (1300 to 300 to -700).
                if (pistaBarGlobalMax < (CANTIDAD_SCREENS_LIMITE * pistaBarScreenHeight)) {
                    int toBeScrolled = thumbIzq - pistaBarScreenHeight - scrollViewC.getScrollY();
                    do {
                        extiendeTablero();
                        toBeScrolled -= pistaBarScreenHeight;
                    } while (toBeScrolled > 0);
                }
            }
        });

        // The scale detector receives every event from onTouchEvent, and multi-touch events reach
        // it because onInterceptTouchEvent claims them.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // The creator is added before any rows exist, so when onGlobalLayout builds rows from
        // pistas the creator is already there as the last cell.
        addPistaCreator();

        initComponents();
        setComponentsId();
        setScrollViewAndHorizontalScrollViewTag();

        // Wires the hierarchy drawn in addComponentToMainLayout. tableD and the curtain share the
        // passive guide layout, which sits beside frame in ll inside both body scroll views.
        horizontalScrollViewB.addView(tableB);
        scrollViewC.addView(tableC);
        st.getPassiveGuideLayout().addView(tableD);

        st.getPassiveGuideLayout().addView(st.getThumbCurtain());

        ll.addView(st.getPassiveGuideLayout());
        ll.addView(frame);

        scrollViewD.addView(horizontalScrollViewD);

        horizontalScrollViewD.addView(ll);

        addComponentToMainLayout();

        // This 16 px right padding on the header is matched by the 16 px width expandD gives
        // frame, so the header and the body have the same scroll width.
        tableB.setPadding(0, 0, 16, 0);

        // Width and height are only known after layout, so sizing and row building wait for the
        // first global layout. The listener removes itself so rows are added only once.
        // setDimensions must run before the rows because they read pistaWidth. The resize steps
        // read each table's first row, and expandD copies the height expandC sets.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setDimensions();
                addTableRowToTableA();
                addTableRowToTableB();
                addTableRowToTableC();
                addTableRowToTableD();
                resizeHeaderHeight();
                resizeColumnWidth();
                expandC();
                expandD();

                // The overlay manager gets the overlay and all four scroll views only after
                // layout, when they have real sizes.
                go.setOverlay(getOverlay());
                go.setScrolls(horizontalScrollViewD,scrollViewD,horizontalScrollViewB,scrollViewC);

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Must be called before addPista or removePista, which notify dso without a null check. The
     * thumb set of th is handed over as soon as the observer is linked.
     */
    public void enlazarDocStructObserver(DocStructObserver dso){
        this.dso=dso;
        dso.getThumbSet(th.getThumbSet());
    }

    public Estilo getEstilo(){
        return this.estilo;
    }

    //<editor-fold desc="listeners desde usuario-edicion metronomo">
    public void activateMetronome(boolean secondsBeats){
        // Each metronome change updates estilo first and then invalidates the time bar, guide
        // layout and style image so they redraw from the new values.
        estilo.setMetronome(secondsBeats);
        mc.metronomeActivated(secondsBeats);
        st.getTimeBar().invalidate();
        st.getPassiveGuideLayout().invalidate();
        mc.getEstilo_img().invalidate();
    }
    public void changeMedidaMetronome(int medida){
        // The measure is stored in both estilo and its metronome, and the metronome is refreshed
        // before the views redraw.
        estilo.setN_medidas(medida);
        estilo.getMetronomo().setMedida(medida);
        estilo.getMetronomo().refreshMetronomo();
        st.getTimeBar().invalidate();
        st.getPassiveGuideLayout().invalidate();
        mc.getEstilo_img().invalidate();
    }
    public void changeBpmMetronome(int bpm){
        // Besides redrawing, the new bpm is pushed to the main control's display.
        estilo.setBpm_preferred(bpm);
        estilo.getMetronomo().setBpm(bpm);
        estilo.getMetronomo().refreshMetronomo();
        mc.actualizaBpm(bpm);
        st.getTimeBar().invalidate();
        st.getPassiveGuideLayout().invalidate();
        mc.getEstilo_img().invalidate();
    }

    //</editor-fold>

    private void setDimensions() {
        // The integer resource picks the column count: 0 gives width/7, 1 gives width/8, anything
        // else gives width/9. Example: width 1400 with value 0 gives pistaWidth 200.
        int isTablet = context.getResources().getInteger(R.integer.isTablet);
        pistaWidthTotal=getWidth();
        if (isTablet == 0) {
            pistaWidth=getWidth()/7;
        } else if (isTablet == 1) {
            pistaWidth=getWidth()/8;
        } else {
            pistaWidth=getWidth()/9;
        }
    }

    /**
     * The position passed is the index the new pista ends at after the swap. Example:
     * pistas=[creator] gives pos 0; after the add the list is [creator, pb], and the swap makes it
     * [pb, creator]. When the size reaches 2, the first real track exists, so the listener
     * refreshes its options; tl must be set.
     */
    public Pista addPistaToList(Playable playable) {
        PistaBoton pb = new PistaBoton(context, playable,pistaBarGlobalMax,pistas.size()-1,factor);
        pb.getPistaBar().enlazarObserver(th);
        pistas.add(pb);
        // The creator's control fades from transparent to opaque over 250 ms each time a track is
        // added.
        pc.getPistaControl().setAlpha(0);
        pc.getPistaControl().animate().alpha(1).setDuration(250);
        if(pistas.size()>1){
            Collections.swap(pistas, pistas.size() - 1, pistas.size() - 2);
        }
        if(pistas.size()==2){
            tl.refreshOptions();
        }
        definePistaListeners(pb);
        return pb;
    }

    /**
     * The creator's click opens the add dialog through clickCrea. desactivaElementos clears this
     * listener during playback and activaElementos sets it again.
     */
    private void addPistaCreator() {
        pc = new PistaCreator(context);
        pc.getPistaControl().getElement().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCrea();
            }
        });
        pistas.add(pc);
    }

    private void removePistaCreator() {
        // Relies on the creator-last rule: the last entry is the creator.
        removePistaControlFromB(pistas.get(pistas.size() - 1).getPistaControl());
        removePistaBarFromD(pistas.get(pistas.size() - 1).getPistaBar());
        pistas.remove(pistas.size() - 1);
    }

    /**
     * Order: notify the document, detach the control and bar from their rows, drop the bar's
     * thumbs from th, remove the pista from the list, then renumber so every bar position equals
     * its list index. In stretch state the time bar range is recomputed over the remaining tracks.
     */
    public void removePista(Pista pista) {
        dso.removedPista(pista.getIdDoc());
        this.removePistaControlFromB(pista.getPistaControl());
        this.removePistaBarFromD(pista.getPistaBar());
        this.th.removeAllThumbs(pista.getPistaBar());
        this.pistas.remove(pista);
        this.actualizaPistaPos();
        if(this.mc.getTimeBarSelector().getState()== 2){
            stretchThumbs(null);
        }
    }

    private void actualizaPistaPos(){
        // After any removal, each bar's pos matches its index, including the creator's.
        for(int i =0;i<this.pistas.size();i++){
            this.pistas.get(i).getPistaBar().setPos(i);
        }
    }

    /**
     * Widens the curtain by one column for each added track. The params object is changed in
     * place, and the addView calls made in the same addPista request the layout that applies it.
     */
    private void extendCurtain(){
        FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)st.getThumbCurtain().getLayoutParams();
        flp.width+=pistaWidth;
    }

    private void removePistaControlFromB(PistaControl pc) {
        // Every AnimTableRow in tableB is visited, although onGlobalLayout builds only one.
        for (int i = 0; i < tableB.getChildCount(); i++) {
            if (tableB.getChildAt(i) instanceof AnimTableRow) {
                AnimTableRow tableRow = (AnimTableRow) tableB.getChildAt(i);
                tableRow.removeView(pc);
            }
        }
    }
    private void removePistaBarFromD(PistaBar pb) {
        for (int i = 0; i < tableD.getChildCount(); i++) {
            if (tableD.getChildAt(i) instanceof AnimTableRow) {
                AnimTableRow tableRow = (AnimTableRow) tableD.getChildAt(i);
                tableRow.removeView(pb);
                // For each row the bar is removed from, the curtain and the passive guide layout
                // both shrink by one column width.
                FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)st.getThumbCurtain().getLayoutParams();
                flp.width-=pistaWidth;
                LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams)st.getPassiveGuideLayout().getLayoutParams();
                llp.width-=pistaWidth;
            }
        }
    }

    private void definePistaListeners(final Pista pista) {
        // A long click deletes the track and a click selects it and asks the listener to play it;
        // both do nothing during playback. When only the creator is left (size of one or less),
        // the listener refreshes its options.
        pista.getPistaControl().getElement().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (play) {
                    removePista(pista);
                    if (pistas.size() <= 1) {
                        tl.refreshOptions();
                    }
                }
                return true;
            }
        });
        pista.getPistaControl().getElement().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play) {
                    pista.getPistaControl().getElement().setSelected(true);
                    tl.playPlayable(pista.getPistaControl());
                }
            }
        });
    }

    public void addPista(Playable entry) {
        // Full add flow: insert into the list in front of the creator, notify the document, place
        // the control and bar at the same column in B and D, widen the curtain, then attach this
        // bar's listeners.
        final Pista pb = addPistaToList(entry);
        dso.addedPista(pb);
        addPistaControlToB(pb.getPistaControl());
        addPistaBarToD(pb.getPistaBar());
        extendCurtain();
        pb.getPistaBar().setmOnThumbLimitExceededListener(new Bar.OnThumbLimitExceededListener() {
            @Override
            public void onLimitExceeded(int thumbDer, int thumbIzq) {
                // Same growth rule as the time bar's listener, but measured from the body scroll
                // view D instead of column C.
                if (pistaBarGlobalMax < (CANTIDAD_SCREENS_LIMITE * pistaBarScreenHeight)) {
                    int toBeScrolled = thumbIzq - pistaBarScreenHeight - scrollViewD.getScrollY();
                    do {
                        extiendeTablero();
                        toBeScrolled -= pistaBarScreenHeight;
                    } while (toBeScrolled > 0);
                }
            }
        });
        pb.getPistaBar().setOnThumbScrollDemandListener(new Bar.OnThumbScrollDemandListener() {
            @Override
            public boolean onScrollDemand(int thumbDer, int thumbIzq, int valueDer, int valueIzq, int thumbMoved, boolean forced) {
                // Non-forced demands are refused in the same two layouts that shouldScroll
                // rejects: close thumbs near a C edge, or a pair shorter than a screen that lies
                // past the visible part of D.
                if(!forced) {
                    if (thumbIzq - thumbDer < THUMB_MINI_OFFSET_LIMITE) {//si los thumbs están juntos desistimos de hacer scroll
                        if (thumbIzq > pistaBarScreenHeight + scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE) {
                            return false;
                        }else if (thumbDer < scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE) {
                            return false;
                        }
                    }else if(thumbIzq - thumbDer < pistaBarScreenHeight) {//si los thumbs caben en la pantalla se mandan al scrollD
                        if (thumbIzq > pistaBarScreenHeight + scrollViewD.getScrollY()) {
                            return false;
                        }else if (thumbDer < scrollViewD.getScrollY()) {
                            return false;
                        }
                    }
                }
                // Example: screen 1000, scrollC 0, thumbs at 900 and 950 gives scrollBy(0, 950 -
                // 1000 - 0 + 125 = 75), which brings thumbIzq 125 px inside the bottom edge.
                if (thumbIzq - thumbDer < THUMB_MINI_OFFSET_LIMITE) {//si los thumbs están juntos el scroll se hace con scrollC
                    if (thumbIzq > pistaBarScreenHeight + scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE) {
                        scrollViewC.scrollBy(0, thumbIzq - pistaBarScreenHeight - scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE);
                    }else if (thumbDer < scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE) {
                        scrollViewC.scrollBy(0, thumbDer - scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE);
                    }
                }else if(thumbIzq - thumbDer < pistaBarScreenHeight) {//si los thumbs caben en la pantalla se mandan al scrollD
                    // A pair shorter than a screen is scrolled in D so it just fits, with no
                    // margin. Example: thumbIzq 1200 with scrollD 0 gives a scroll of 200.
                    if (thumbIzq > pistaBarScreenHeight + scrollViewD.getScrollY()) {
                        scrollViewD.scrollBy(0, thumbIzq - pistaBarScreenHeight - scrollViewD.getScrollY());
                    }else if (thumbDer < scrollViewD.getScrollY()) {
                        scrollViewD.scrollBy(0, thumbDer - scrollViewD.getScrollY());
                    }
                }else if(thumbMoved==SCROLL_RIGHT) {
                    if (thumbIzq > pistaBarScreenHeight + scrollViewD.getScrollY()) {
                        int toBeScrolled = thumbIzq - pistaBarScreenHeight - scrollViewD.getScrollY();
                        toBeScrolled = toBeScrolled > SCROLL_SPEED_LIMITE ? SCROLL_SPEED_LIMITE : toBeScrolled;
                        scrollViewD.scrollBy(0, toBeScrolled);
                    }
                }else if(thumbMoved==SCROLL_LEFT) {
                    if (thumbDer < scrollViewD.getScrollY()) {
                        int toBeScrolled = thumbDer - scrollViewD.getScrollY();
                        // The mirror of the right case: a negative step is clamped at -40.
                        toBeScrolled = toBeScrolled < -SCROLL_SPEED_LIMITE ? -SCROLL_SPEED_LIMITE : toBeScrolled;
                        scrollViewD.scrollBy(0, toBeScrolled);
                    }
                }

                return true;
            }

            @Override
            public boolean shouldScroll(int thumbDer, int thumbIzq, int valueDer, int valueIzq, int thumbMoved) {
                if (thumbIzq - thumbDer < THUMB_MINI_OFFSET_LIMITE) {//si los thumbs están juntos desistimos de hacer scroll
                    if (thumbIzq > pistaBarScreenHeight + scrollViewC.getScrollY()-THUMB_MINI_OFFSET_LIMITE) {
                        return false;
                    }else if (thumbDer < scrollViewC.getScrollY()+THUMB_MINI_OFFSET_LIMITE) {
                        return false;
                    }
                }else if(thumbIzq - thumbDer < pistaBarScreenHeight) {//si los thumbs caben en la pantalla se mandan al scrollD
                    if (thumbIzq > pistaBarScreenHeight + scrollViewD.getScrollY()) {
                        return false;
                    }else if (thumbDer < scrollViewD.getScrollY()) {
                        return false;
                    }
                }

                return true;
            }
        });
        // A thumb change places an overlay thumb sized from tableC's width and tableB's height. In
        // auto mode the time bar ends only move outward to cover the moved thumb. setValorBase(-1)
        // marks their stored base value as stale, and play() rebuilds it.
        pb.getPistaBar().setOnThumbValueChangeListener(new Bar.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(Bar bar,Bar.Thumb thumbMoved,int valueIzq,int valueDer) {
                if(thumbMoved!=null) {
                    go.addOverlayThumb(thumbMoved, bar, tableC.getWidth(), tableB.getHeight());
                    if(st.getTimeBar().isAuto()){
                        if(thumbMoved.getThumb().getBounds().right>st.getTimeBar().getFin().getThumb().getBounds().left){
                            st.getTimeBar().getFin().follow(thumbMoved.getThumb().getBounds().right);
                            st.getTimeBar().getFin().setValorBase(-1);
                        }
                        if(thumbMoved.getThumb().getBounds().left<st.getTimeBar().getInicio().getThumb().getBounds().left){
                            st.getTimeBar().getInicio().follow(thumbMoved.getThumb().getBounds().left);
                            st.getTimeBar().getInicio().setValorBase(-1);
                        }
                    }
                }
                // Stretch mode refits the time bar whether or not a thumb is given, and the moved
                // thumb seeds the search.
                if(st.getTimeBar().isStretch()){
                    stretchThumbs(thumbMoved);
                }
            }
        });
    }

    /**
     * Finds the leftmost first thumb and the rightmost last thumb over every track, then only
     * widens the time bar. Example: with the time bar at 100 to 500 and tracks spanning 50 to 400,
     * only the start moves, to 50.
     */
    private void autoThumbs(){
        Bar.Thumb primero= null;
        Bar.Thumb ultimo= null;
        for (Pista pista : pistas) {
            if (pista.getPistaBar().getPrimero() != null) {
                if(primero==null){
                    primero=pista.getPistaBar().getPrimero();
                }
                if(pista.getPistaBar().getPrimero().getThumb().getBounds().left<primero.getThumb().getBounds().left){
                    primero=pista.getPistaBar().getPrimero();
                }
            }
            if (pista.getPistaBar().getUltimo() != null) {
                if(ultimo==null){
                    ultimo=pista.getPistaBar().getUltimo();
                }
                if(pista.getPistaBar().getUltimo().getThumb().getBounds().right>ultimo.getThumb().getBounds().right){
                    ultimo=pista.getPistaBar().getUltimo();
                }
            }
        }
        if(ultimo!=null&&ultimo.getThumb().getBounds().right>st.getTimeBar().getFin().getThumb().getBounds().left){
            st.getTimeBar().getFin().follow(ultimo.getThumb().getBounds().right);
            st.getTimeBar().getFin().setValorBase(-1);
        }
        if(primero!=null&&primero.getThumb().getBounds().left<st.getTimeBar().getInicio().getThumb().getBounds().left){
            st.getTimeBar().getInicio().follow(primero.getThumb().getBounds().left);
            st.getTimeBar().getInicio().setValorBase(-1);
        }
    }

    private void stretchThumbs(Bar.Thumb origenRefresh){
        // Seeded with the given thumb, which may be null. Unlike autoThumbs, both time bar ends
        // are set to the extremes even when that narrows the range. If no track has thumbs and no
        // seed is given, nothing moves.
        Bar.Thumb primero= origenRefresh;
        Bar.Thumb ultimo= origenRefresh;
        for (Pista pista : pistas) {
            if (pista.getPistaBar().getPrimero() != null) {
                if(primero==null){
                    primero=pista.getPistaBar().getPrimero();
                }
                if(pista.getPistaBar().getPrimero().getThumb().getBounds().left<primero.getThumb().getBounds().left){
                    primero=pista.getPistaBar().getPrimero();
                }
            }
            if (pista.getPistaBar().getUltimo() != null) {
                if(ultimo==null){
                    ultimo=pista.getPistaBar().getUltimo();
                }
                if(pista.getPistaBar().getUltimo().getThumb().getBounds().right>ultimo.getThumb().getBounds().right){
                    ultimo=pista.getPistaBar().getUltimo();
                }
            }
        }
        if(primero!=null) {
            st.getTimeBar().getInicio().follow(primero.getThumb().getBounds().left);
            st.getTimeBar().getInicio().setValorBase(-1);
        }
        if(ultimo!=null) {
            st.getTimeBar().getFin().follow(ultimo.getThumb().getBounds().right);
            st.getTimeBar().getFin().setValorBase(-1);
        }
    }

    private void aumentaFactor(float y){
        // The factor changes first so the board resize and setFactor calls see the new value.
        // Thumb positions are zoomed after the bars know the factor, and the guide layout redraws
        // last.
        factor++;
        aumentaTablero(y);

        st.getTimeBar().setFactor(factor);
        for(Pista pista :pistas){
            pista.getPistaBar().setFactor(factor);
        }
        aumentaThumbs();
        st.getPassiveGuideLayout().invalidate();
    }

    private void disminuyeFactor(float y){
        factor--;
        disminuyeTablero(y);

        st.getTimeBar().setFactor(factor);
        for(Pista pista :pistas){
            pista.getPistaBar().setFactor(factor);
        }
        disminuyeThumbs();
        st.getPassiveGuideLayout().invalidate();
    }

    private void aumentaTablero(float y){
        // Desplazamiento del scroll al hacer el zoom: posición del gesto menos la cabecera,
        // nunca negativa.
        int nuevoScroll=scrollViewC.getScrollY();
        // Example: pistaWidth 200 gives a header of 300, so a gesture at y=500 adds 200 to the
        // current scroll.
        int scrollHasta=(int) (y - (pistaWidth  +   pistaWidth/2));
        scrollHasta=scrollHasta>0?scrollHasta:0;
        nuevoScroll+=scrollHasta;

        AnimTableRow row = (AnimTableRow)tableC.getChildAt(0);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams)row.getChildAt(0).getLayoutParams();

        // The bar doubles only when twice its current height exceeds one screen. The new height is
        // then rebuilt from scratch in whole screens.
        if(layoutParams.height*2>pistaBarScreenHeight) {
            int finBar = st.getTimeBar().getFin().getThumb().getBounds().left; // Localización actual del thumb
            for (Pista pista : pistas) { // Si el thumb es menor que la localización de algún final de pista, usar ese para la búsqueda de los screens que se ocupan
                if (pista.getPistaBar().getUltimo() != null && pista.getPistaBar().getUltimo().getThumb().getBounds().right > finBar) {
                    finBar = pista.getPistaBar().getUltimo().getThumb().getBounds().right;
                }
            }
            // Screens are counted from the furthest of the time bar end and every track's last
            // thumb, doubled. Example: finBar 1500 with screen 1000 gives ceil(3.0) = 3 screens,
            // height 3000.
            int screens = (int) Math.ceil(finBar * 2.0 / pistaBarScreenHeight);

            layoutParams.height = pistaBarScreenHeight * screens; // Altura según el número de pantallas (tableC y tableD)

            AnimTableRow rowD = (AnimTableRow)tableD.getChildAt(0);
            TableRow.LayoutParams layoutParamsD = (TableRow.LayoutParams)rowD.getChildAt(0).getLayoutParams();
            layoutParamsD.height = layoutParams.height;

            pistaBarGlobalMax = pistaBarScreenMaxValue * screens;// Aumenta el rango global a los scrolleables screens
            st.getTimeBar().setMax(pistaBarScreenMaxValue * screens, true);
            // Only reproducible tracks get the new max; the creator's bar keeps its own.
            for (Pista pista : pistas) {
                if (pista instanceof PistaReproductible) {
                    pista.getPistaBar().setMax(pistaBarScreenMaxValue * screens, true);
                }
            }
            row.requestLayout();
            rowD.requestLayout();

            // The anchored offset is doubled and moved up half a screen, then capped so the view
            // cannot pass the last screen. Example: scroll 0, anchor 400, screen 1000 gives 800 -
            // 500 = 300.
            nuevoScroll=nuevoScroll*2-pistaBarScreenHeight/2;
            finalScrollPos=nuevoScroll>pistaBarGlobalMax-pistaBarScreenHeight?pistaBarGlobalMax-pistaBarScreenHeight:nuevoScroll;

            // ScrollView.scrollTo clamps to the laid-out content, so the jump waits for the layout
            // pass that applies the new height, and the listener then removes itself.
            scrollViewC.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollViewC.scrollTo(0,finalScrollPos);
                    scrollViewC.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }

    }

    private void disminuyeTablero(float y){
        // The same anchor as aumentaTablero: the gesture y below the header, clamped at zero, is
        // added to the current scroll.
        int nuevoScroll=scrollViewC.getScrollY();
        int scrollHasta=(int) (y - (pistaWidth  +   pistaWidth/2));
        scrollHasta=scrollHasta>0?scrollHasta:0;
        nuevoScroll+=scrollHasta;

        AnimTableRow row = (AnimTableRow)tableC.getChildAt(0);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams)row.getChildAt(0).getLayoutParams();

        // Shrinks only when the bar is at least two screens tall. Example: finBar 2500 with screen
        // 1000 gives ceil(1.25) = 2 screens.
        if(layoutParams.height>=pistaBarScreenHeight*2) {
            int finBar = st.getTimeBar().getFin().getThumb().getBounds().left;
            for (Pista pista : pistas) {
                if (pista.getPistaBar().getUltimo() != null && pista.getPistaBar().getUltimo().getThumb().getBounds().right > finBar) {
                    finBar = pista.getPistaBar().getUltimo().getThumb().getBounds().right;
                }
            }
            int screens = (int) Math.ceil(finBar / 2.0 / pistaBarScreenHeight);
            layoutParams.height = pistaBarScreenHeight * screens;

            AnimTableRow rowD = (AnimTableRow)tableD.getChildAt(0);
            TableRow.LayoutParams layoutParamsD = (TableRow.LayoutParams)rowD.getChildAt(0).getLayoutParams();
            layoutParamsD.height = layoutParams.height;

            pistaBarGlobalMax = pistaBarScreenMaxValue * screens;
            st.getTimeBar().setMax(pistaBarScreenMaxValue * screens, true);
            for (Pista pista : pistas) {
                if (pista instanceof PistaReproductible) {
                    pista.getPistaBar().setMax(pistaBarScreenMaxValue * screens, true);
                }
            }
            row.requestLayout();
            rowD.requestLayout();

            // The offset is halved and moved up half a screen, with zero as the floor. Example:
            // 1400 gives 700 - 500 = 200.
            nuevoScroll=nuevoScroll/2-pistaBarScreenHeight/2;
            finalScrollPos=nuevoScroll<0?0:nuevoScroll;

            scrollViewC.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollViewC.scrollTo(0,finalScrollPos);
                    scrollViewC.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }

    }

    private void aumentaThumbs(){
        // Thumb pixel positions are rescaled after the factor is set on each bar, and reproducible
        // tracks are the only ones included.
        st.getTimeBar().zoomThumbs();
        for(Pista pista :pistas){
            if(pista instanceof PistaReproductible){
                pista.getPistaBar().zoomThumbs();
            }
        }
    }

    private void disminuyeThumbs(){
        st.getTimeBar().pinchThumbs();
        for(Pista pista :pistas){
            if(pista instanceof PistaReproductible){
                pista.getPistaBar().pinchThumbs();
            }
        }
    }


    private void addPistaControlToB(PistaControl pc) {
        // After the swap the new pista sits at index size-2, so the control is inserted just
        // before the creator's cell. It reuses the first cell's LayoutParams object, so its size
        // matches the column.
        for (int i = 0; i < tableB.getChildCount(); i++) {
            if (tableB.getChildAt(i) instanceof AnimTableRow) {
                AnimTableRow tableRow = (AnimTableRow)tableB.getChildAt(i);
                pc.setLayoutParams((TableRow.LayoutParams) tableRow.getChildAt(0).getLayoutParams());
                tableRow.addView(pc, pistas.size() - 2);
            }
        }
    }

    private void addPistaBarToD(PistaBar pb) {
        // Same index rule as the header: the bar lands in the column of its control, just before
        // the creator's bar.
        for (int i = 0; i < tableD.getChildCount(); i++) {
            if (tableD.getChildAt(i) instanceof AnimTableRow) {
                AnimTableRow tableRow = (AnimTableRow)tableD.getChildAt(i);
                pb.setLayoutParams((TableRow.LayoutParams) tableRow.getChildAt(0).getLayoutParams());
                tableRow.addView(pb, pistas.size() - 2);
            }
        }
    }


    /**
     * Only creates and styles views; rows are added later, once sizes are known. st must already
     * exist.
     */
    private void initComponents() {
        tableA = new TableLayout(context);
        tableB = new TableLayout(context);
        tableC = new TableLayout(context);
        tableD = new TableLayout(context);
        horizontalScrollViewB = new MyHorizontalScrollView(context);
        horizontalScrollViewD = new MyHorizontalScrollView(context);
        scrollViewC = new MyScrollView(context);
        scrollViewD = new MyScrollView(context);
        frame=new FrameLayout(context);
        ll = new LinearLayout(context);

        ll.setOrientation(LinearLayout.HORIZONTAL);
        
        // The theme argument is null, so the drawable is loaded without theme attributes. Dividers
        // are drawn between rows only.
        tableD.setDividerDrawable(getResources().getDrawable(R.drawable.vertical_divider,null));
        tableD.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);

        horizontalScrollViewB.setBackgroundColor(Color.LTGRAY);
        scrollViewC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fondo_empty));
        scrollViewD.setBackgroundColor(Color.GRAY);

        Drawable iconoFondo=getResources().getDrawable(R.drawable.ic_fondo_app, null);
        // The body's background tiles the app icon over gray, replacing the plain gray color set
        // just above.
        TilingDrawable drawable=new TilingDrawable(iconoFondo, Color.GRAY, true, false, true);
        scrollViewD.setBackground(drawable);

        st.getPassiveGuideLayout().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fondo_empty));
        st.getThumbCurtain().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * RelativeLayout rules refer to these ids, so this must run before addComponentToMainLayout.
     */
    private void setComponentsId() {
        tableA.setId(1);
        horizontalScrollViewB.setId(2);
        scrollViewC.setId(3);
        scrollViewD.setId(4);
    }

    private void setScrollViewAndHorizontalScrollViewTag() {
        // The two scroll view classes pick their behavior by comparing these tag strings, so B and
        // C are the views that drive the indicators.
        horizontalScrollViewB.setTag("horizontal scroll view b");
        horizontalScrollViewD.setTag("horizontal scroll view d");
        scrollViewC.setTag("scroll view c");
        scrollViewD.setTag("scroll view d");
    }

    private void addComponentToMainLayout() {
        /*
            Tablero (extends RelativeLayout)
            |
            |--tableA
            |--horizontalScrollViewB >> tableB
            |--scrollViewC >> tableC
            |--scrollViewD >>horizontalScrollViewD>>ll>>passiveGuideLayout(tableD,thumbCurtain),frame
        */

        LayoutParams layoutParamsHorizontalScrollViewB = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // B sits right of A, C below A, and D right of C and below B. The grid aligns only after
        // resizeHeaderHeight and resizeColumnWidth match the cell sizes.
        layoutParamsHorizontalScrollViewB.addRule(RelativeLayout.RIGHT_OF, tableA.getId());

        LayoutParams layoutParamsScrollViewC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParamsScrollViewC.addRule(RelativeLayout.BELOW, tableA.getId());

        LayoutParams layoutParamsScrollViewD = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParamsScrollViewD.addRule(RelativeLayout.RIGHT_OF, scrollViewC.getId());
        layoutParamsScrollViewD.addRule(RelativeLayout.BELOW, horizontalScrollViewB.getId());

        addView(tableA);
        addView(horizontalScrollViewB, layoutParamsHorizontalScrollViewB);
        addView(scrollViewC, layoutParamsScrollViewC);
        addView(scrollViewD, layoutParamsScrollViewD);

    }

    private void addTableRowToTableA() {
        tableA.addView(componentATableRow());
    }

    private void addTableRowToTableB() {
        tableB.addView(componentBTableRow());
    }

    private void addTableRowToTableC() {
        tableC.addView(componentCTableRow());
    }

    private void addTableRowToTableD() {
        tableD.addView(componentDTableRow());
    }

    AnimTableRow componentATableRow() {
        AnimTableRow tableRow = new AnimTableRow(context);
        // The corner cell is 0.75 columns wide and 1.5 columns tall. That height is the header
        // height subtracted in expandC and in the zoom anchors. Example: pistaWidth 200 gives 150
        // by 300.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams((int)(pistaWidth*0.75), pistaWidth + pistaWidth/2);
        layoutParams.setMargins(0, 0, 0, 0);
        mc.setLayoutParams(layoutParams);
        tableRow.addView(mc);
        return tableRow;
    }

    AnimTableRow componentBTableRow() {
        AnimTableRow tableRow = new AnimTableRow(context);
        // All controls present at layout time share this one params object, so they all have the
        // same size.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(pistaWidth, pistaWidth + pistaWidth/2);
        layoutParams.setMargins(0, 0, 0, 0);

        for(Pista pista:pistas){
            PistaControl pc=pista.getPistaControl();
            pc.setLayoutParams(layoutParams);
            tableRow.addView(pc);
        }

        return tableRow;
    }

    AnimTableRow componentCTableRow() {
        AnimTableRow tableRow = new AnimTableRow(context);
        // The time bar wraps its width and fills the row. expandC later sets its real height and
        // resizeColumnWidth sets its width.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        TimeBar bar = st.getTimeBar();
        bar.setLayoutParams(layoutParams);
        tableRow.addView(bar);
        return tableRow;
    }

    AnimTableRow componentDTableRow() {
        AnimTableRow tableRow = new AnimTableRow(context);
        // Each bar is one column wide. The params object is shared, and later bars copy it through
        // getChildAt(0) in addPistaBarToD.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(pistaWidth, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        for(Pista pista:pistas){
            PistaBar pb=pista.getPistaBar();
            pb.setLayoutParams(layoutParams);
            tableRow.addView(pb);
        }
        return tableRow;
    }

    /**
     * One class serves both C and D, and the tag picks the branch. When autoscroll is set, every
     * change is copied to D without updating the indicators.
     */
    public class MyScrollView extends ScrollView {
        boolean up = false, down = false, autoscroll = false;
        public MyScrollView(Context context) {
            super(context);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setVerticalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {

            if(autoscroll) {
                // The mirror does not loop: View.scrollTo only calls onScrollChanged when the
                // position actually changes, so the copy back to the same t stops there.
                scrollViewD.scrollTo(0, t);
            }else  {
                 if(((String) getTag()).equalsIgnoreCase("scroll view c")) {
                    scrollViewD.scrollTo(0, t);

                    // The up and down flags record whether an indicator is shown, so the overlay
                    // manager is only called on a change. With nothing to scroll, both indicators
                    // are removed.
                    if(!canScrollView()){
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_UP);
                        up =false;
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_DOWN);
                        down =false;
                    }else {
                        // A negative direction asks whether the view can still move up. The up
                        // indicator stays only while it can.
                        if (canScrollVertically(-1)) {
                            if (!up) {
                                up = true;
                                go.addOverlayScrollIndicator(Tablero.SCROLL_UP);
                            }
                        } else {
                            up = false;
                            go.removeOverlayScrollIndicator(Tablero.SCROLL_UP);
                        }
                        if (canScrollVertically(1)) {
                            if (!down) {
                                down = true;
                                go.addOverlayScrollIndicator(Tablero.SCROLL_DOWN);
                            }
                        } else {
                            down = false;
                            go.removeOverlayScrollIndicator(Tablero.SCROLL_DOWN);
                        }
                    }
                } else {
                     scrollViewC.scrollTo(0, t);
                 }

            }

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // A layout pass can change the content height without a scroll, for example after
            // extiendeTablero, so the down indicator is also updated here.
            if(((String) getTag()).equalsIgnoreCase("scroll view c")) {
                if (tableC != null && tableC.getChildAt(0) != null) {
                    if (tableC.getChildAt(0).getHeight() <= getHeight() && down) {
                        down = false;
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_DOWN);
                    }
                    if (tableC.getChildAt(0).getHeight() > getHeight() && !down) {
                        down = true;
                        go.addOverlayScrollIndicator(Tablero.SCROLL_DOWN);
                    }
                }
            }
        }

        /**
         * True only when the single child is taller than the view; false with no child.
         */
        private boolean canScrollView() {
            View view = getChildAt(0);
            if (view != null) {
                int height = view.getHeight();
                return getHeight() < height;
            }
            return false;
        }

        public void setAutoscroll(boolean autoscroll) {
            this.autoscroll = autoscroll;
        }


        /**
         * During playback every touch is consumed here and returns true, so no child or scroll
         * handling sees it. When idle, events are dispatched normally.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if(play) {
                return super.dispatchTouchEvent(ev);
            }
            return !play;
        }
        /**
         * Never intercepting means children such as bar thumbs get every gesture first, and the
         * view scrolls only from events its children leave unhandled.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)  {
            return false;
        }
    }

    /**
     * Horizontal counterpart: B drives the left and right indicators and copies its x to D, and D
     * copies its x back to B.
     */
    public class MyHorizontalScrollView extends HorizontalScrollView {
        boolean left = false, right = false;
        public MyHorizontalScrollView(Context context) {
            super(context);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setHorizontalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The tag check sends B's offset to D; any other instance copies its offset back to B.
            // The repeat call stops because scrollTo does nothing when the position is unchanged.
            if(((String) getTag()).equalsIgnoreCase("horizontal scroll view b")) {
                horizontalScrollViewD.scrollTo(l, 0);
                if(!canScrollView()) {
                    go.removeOverlayScrollIndicator(Tablero.SCROLL_LEFT);
                    left=false;
                    go.removeOverlayScrollIndicator(Tablero.SCROLL_RIGHT);
                    right=false;
                }else{
                    if (canScrollHorizontally(-1)) {
                        if (!left) {
                            left = true;
                            go.addOverlayScrollIndicator(Tablero.SCROLL_LEFT);
                        }
                    } else {
                        left = false;
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_LEFT);
                    }
                    if (canScrollHorizontally(1)) {
                        if (!right) {
                            right = true;
                            go.addOverlayScrollIndicator(Tablero.SCROLL_RIGHT);
                        }
                    } else {
                        right = false;
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_RIGHT);
                    }
                }
            } else {
                horizontalScrollViewB.scrollTo(l, 0);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Layout can change the header width, for example after a track is added, so the right
            // indicator follows the row's width against the view's width.
            if(((String) getTag()).equalsIgnoreCase("horizontal scroll view b")) {
                if (tableB != null && tableB.getChildAt(0) != null) {
                    if (tableB.getChildAt(0).getWidth() <= getWidth() && right) {
                        right = false;
                        go.removeOverlayScrollIndicator(Tablero.SCROLL_RIGHT);
                    }
                    if (tableB.getChildAt(0).getWidth() > getWidth() && !right) {
                        right = true;
                        go.addOverlayScrollIndicator(Tablero.SCROLL_RIGHT);
                    }
                }
            }
        }

        private boolean canScrollView() {
            View view = getChildAt(0);
            if (view != null) {
                int width = view.getWidth();
                return getWidth() < width;
            }
            return false;
        }
        /**
         * A negative swipe returns the distance already scrolled from the left edge, and any other
         * value returns what is left to the right end. Example: content 2000, viewport 1000,
         * offset 300 gives 300 to the left and 700 to the right.
         */
        public int cuantoQueda(int swipe) {
            int scrollXPos = computeHorizontalScrollOffset();
            int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
            if(swipe<0) {
                return scrollXPos;
            }else{
                return range - scrollXPos;
            }
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While any track's volume control is being dragged, the header does not take the
            // gesture as a horizontal scroll.
            for(Pista pista:pistas){
                if(pista.getPistaControl().getVolumen().isScrolling()){
                    return false;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    protected void pinch(float y){
        // Callers check the factor limit and the track count. The thumb helper is reset after the
        // factor changes.
        disminuyeFactor(y);
        th.resetThumbHelper();

    }
    protected void zoom(float y){
        // Zoom only happens while the board is below the screen limit, the same cap used when a
        // thumb passes the end.
        if(pistaBarGlobalMax<(CANTIDAD_SCREENS_LIMITE * pistaBarScreenHeight)) {
            aumentaFactor(y);
            th.resetThumbHelper();
        }
    }

    /**
     * Acts only when a gesture ends within 600 ms, at least one real track exists, the board is
     * idle, and the factor stays inside its limits. A scale factor below 1 pinches and above 1
     * zooms. Example: factor -5 can still pinch once more, to -6.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if(detector.getTimeDelta()<600L) {
                if (detector.getScaleFactor() < 1) {
                    if(pistas.size()>1&&factor>FACTOR_LIMITE_INFERIOR&&play) {
                        // The anchor is the midpoint of the two pointer y values captured when the
                        // gesture was intercepted.
                        pinch((yIni + yFin) / 2);
                    }
                } else if (detector.getScaleFactor() > 1){
                    if(pistas.size()>1&&factor<FACTOR_LIMITE_SUPERIOR&&play) {
                        zoom((yIni + yFin) / 2);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the default handling, so it can finish a gesture
        // started by an intercepted event.
        mScaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two or more pointers are claimed here, so the scale gesture reaches onTouchEvent instead
        // of the children. Pending long clicks on every bar are cleared, so a two-finger touch
        // does not delete a track.
        if(ev.getPointerCount()>1){
            yIni=ev.getY(0);
            yFin=ev.getY(1);
            for(Pista pista:pistas){
                pista.getPistaBar().borraPendingLongClicks();
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void play(){
        // Playback starts only from idle. play ^= true turns the flag to false until the clock
        // animation ends.
        if(play) {
            play ^= true;
            desactivaElementos();
            int duracion;

            // Slide del scroll
            if (factor >= 0) {
                // Subtraction binds before the shift, so the thumb distance is shifted by the
                // factor. Example: distance 800 at factor 2 gives 200; at factor -1 it gives 1600.
                // Either result is then multiplied by 10 to give milliseconds.
                duracion = st.getTimeBar().getFin().getThumb().getBounds().left - st.getTimeBar().getInicio().getThumb().getBounds().left >> factor;
            } else {
                duracion = st.getTimeBar().getFin().getThumb().getBounds().left - st.getTimeBar().getInicio().getThumb().getBounds().left << Math.abs(factor);
            }
            duracion=duracion*10;
            // The current offset is saved so the view can return to it when the scroll animation
            // ends.
            final int toScrollY = scrollViewC.getScrollY();

            // One extra screen is added so the view can scroll all the way to the end thumb.
            // recogeTablero removes it when the clock ends.
            extiendeTablero();

            // A base value of -1 marks it stale after a thumb was moved by code, so it is rebuilt
            // before the clock duration is computed from it.
            if (st.getTimeBar().getInicio().getValorBase() == -1) {
                st.getTimeBar().getInicio().buildValorBase();
            }
            if (st.getTimeBar().getFin().getValorBase() == -1) {
                st.getTimeBar().getFin().buildValorBase();
            }

            // Scrolls column C linearly from the start thumb's left edge to the end thumb's left
            // edge. The body follows through the scroll mirror.
            scrollAnimator = ObjectAnimator.ofInt(
                    scrollViewC,
                    "scrollY",
                    st.getTimeBar().getInicio().getThumb().getBounds().left,
                    st.getTimeBar().getFin().getThumb().getBounds().left
            ).setDuration(duracion);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The scroll end restores the saved offset and turns the creator's click back
                    // on.
                    scrollViewC.scrollTo(0, toScrollY);
                    activaElementos();
                }
            });

            // Slide del reloj
            clockAnimator = ObjectAnimator.ofInt(
                    mc.getPlayTime(),
                    "tiempo",
                    0,
                    st.getTimeBar().getFin().getValorBase()*10-st.getTimeBar().getInicio().getValorBase()*10
            ).setDuration(st.getTimeBar().getFin().getValorBase()*10-st.getTimeBar().getInicio().getValorBase()*10);
            // The clock runs from 0 to ten times the base value difference, with the same number
            // as its duration, so the tiempo value steps at the rate of elapsed milliseconds.
            // Example: bases 20 and 320 give 3000 ms.
            clockAnimator.setInterpolator(new LinearInterpolator());
            // The clock's end, not the scroll's, returns play to true, stops the clock display,
            // removes the play line and collapses the extra screen.
            clockAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    play^=true;
                    mc.stopPlayTime();
                    go.removeOverlayPlayLine();
                    recogeTablero();
                }
            });

            // The play line and clock start before both animators, so the overlay is present from
            // the first frame.
            go.addOverlayPlayLine();
            mc.startPlayTime();
            scrollAnimator.start();
            clockAnimator.start();
        }
    }
    public void stop(){
        // ObjectAnimator.end() jumps to the final value and fires onAnimationEnd, so stopping runs
        // the same cleanup as a normal finish. Nothing happens while idle.
        if(scrollAnimator!=null&&!play) {
            scrollAnimator.end();
        }
        if(clockAnimator!=null&&!play) {
            clockAnimator.end();
        }
    }
    private void desactivaElementos(){
        // Only the creator's click is removed; the other track controls are blocked by their own
        // play checks.
        pc.getPistaControl().getElement().setOnClickListener(null);
    }
    private void activaElementos(){
        pc.getPistaControl().getElement().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCrea();
            }
        });
    }

    private void clickCrea(){
        // The dialog frame is the board's bounds with the top moved below the style image.
        Rect opciones=new Rect();
        opciones.left=getLeft();
        opciones.top=getTop();
        opciones.right=getRight();
        opciones.bottom=getBottom();
        opciones.top+=mc.getEstilo_img().getHeight();
        // A positive swipe argument gives the distance left to the right end of the header.
        int queda=horizontalScrollViewB.cuantoQueda(SCROLL_RIGHT);
        // With queda non-negative, B is smooth-scrolled to its right end and the dialog is anchored
        // with the centred flag. The anchor height reuses the control width.
        if(queda>=0) {
            horizontalScrollViewB.smoothScrollBy(horizontalScrollViewB.cuantoQueda(SCROLL_RIGHT), 0);
            // The anchor y adds half of tableA's width to the control's y.
            tl.openAddBotonDialog(opciones,(int)pc.getPistaControl().getX()+tableA.getWidth(),(int)pc.getPistaControl().getY()+tableA.getWidth()/2,pc.getPistaControl().getWidth(),pc.getPistaControl().getWidth(),true);
        }else {
            tl.openAddBotonDialog(opciones,(int)pc.getPistaControl().getX()+tableA.getWidth(),(int)pc.getPistaControl().getY(),pc.getPistaControl().getWidth(),pc.getPistaControl().getWidth(),false);
        }
    }

    //<editor-fold desc="Expander de layouts">
    void resizeHeaderHeight() {
        // Row B is measured unconstrained, and that height is applied to the corner cell in A and
        // to a cell of B, so header and corner are the same height.
        AnimTableRow tableRowB = (AnimTableRow) tableB.getChildAt(0);
        int headerCellHeight = viewHeight(tableRowB);
        matchLayoutHeight(tableRowB, headerCellHeight);
    }

    void resizeColumnWidth() {
        // The corner row's unconstrained width becomes the time bar's width, so column C lines up
        // under the corner cell.
        AnimTableRow tableRowA = (AnimTableRow) tableA.getChildAt(0);
        int firstCellWidth = viewWidth(tableRowA);
        matchLayoutWidth(tableRowA, firstCellWidth);
    }

    void expandC(){
        // The screen height is the view height minus the cell margins and the 1.5-column header.
        // Example: height 1600 with pistaWidth 200 gives 1300. The time bar max, curtain end,
        // global max and per-screen max all start at this one value.
        TableRow.LayoutParams layoutParamsC = (TableRow.LayoutParams)((AnimTableRow) tableC.getChildAt(0)).getChildAt(0).getLayoutParams();
        layoutParamsC.weight=1;
        pistaBarScreenHeight=getHeight()-(layoutParamsC.bottomMargin+layoutParamsC.topMargin)-(pistaWidth + pistaWidth / 2);
        layoutParamsC.height=pistaBarScreenHeight;
        st.getTimeBar().setMax(pistaBarScreenHeight, true, true);
        st.getThumbCurtain().setFin(pistaBarScreenHeight);
        pistaBarGlobalMax=pistaBarScreenHeight;
        pistaBarScreenMaxValue=pistaBarScreenHeight;
    }

    void expandD(){
        // The curtain starts at zero width, and each addPista widens it by one column.
        FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)st.getThumbCurtain().getLayoutParams();
        flp.width=0;
        TableRow.LayoutParams layoutParamsC = (TableRow.LayoutParams)((AnimTableRow) tableC.getChildAt(0)).getChildAt(0).getLayoutParams();
        TableRow.LayoutParams layoutParamsD = (TableRow.LayoutParams)((AnimTableRow) tableD.getChildAt(0)).getChildAt(0).getLayoutParams();
        // The body row fills its width and copies the time column's height, and frame gets the
        // same height so ll lines up.
        layoutParamsD.weight=1;
        layoutParamsD.height=layoutParamsC.height;
        LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams)frame.getLayoutParams();
        llp.width=16;//esto debe ser el paddingright de tb
        llp.height=layoutParamsC.height;
    }

    private void matchLayoutHeight(AnimTableRow tableRow, int height) {
        // The corner cell always takes the height. With several cells in the row, the loop changes
        // only the first cell that is not the tallest and then returns.
        int tableChildCount = tableRow.getChildCount();
        TableRow.LayoutParams layoutParamsA=(TableRow.LayoutParams)((AnimTableRow) tableA.getChildAt(0)).getChildAt(0).getLayoutParams();
        layoutParamsA.height=height - (layoutParamsA.bottomMargin + layoutParamsA.topMargin);
        // con una sola celda se ajusta directamente
        if (tableRow.getChildCount() == 1) {
            View view = tableRow.getChildAt(0);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
            params.height = height - (params.bottomMargin + params.topMargin);
            return;
        }

        for (int i = 0; i < tableChildCount; i++) {
            View view = tableRow.getChildAt(i);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
            if (!isTheHeighestLayout(tableRow, i)) {
                params.height = height - (params.bottomMargin + params.topMargin);
                return;
            }
        }
    }

    private void matchLayoutWidth(AnimTableRow tableRow, int width) {
        TableRow.LayoutParams layoutParamsC=(TableRow.LayoutParams)((AnimTableRow) tableC.getChildAt(0)).getChildAt(0).getLayoutParams();
        layoutParamsC.width=width - (layoutParamsC.leftMargin + layoutParamsC.rightMargin);
    }

    private boolean isTheHeighestLayout(AnimTableRow tableRow, int index) {
        // Returns true only for the first cell with the greatest measured height. If every cell
        // measures 0, the result is -1, so no index matches.
        int tableChildCount = tableRow.getChildCount();
        int heighestViewPosition = -1;
        int viewHeight = 0;
        for (int i = 0; i < tableChildCount; i++) {
            View view = tableRow.getChildAt(i);
            int height = viewHeight(view);
            if (viewHeight < height) {
                heighestViewPosition = i;
                viewHeight = height;
            }
        }
        return heighestViewPosition == index;
    }

    private int viewHeight(View view) {
        // Passing the mode constant as the whole spec gives an unspecified spec with size 0, so
        // the view reports its natural height.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    private int viewWidth(View view) {
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private void extiendeTablero(){
        // Adds one screen to column C and copies the new height to the body, then raises the max
        // values by one screen.
        AnimTableRow rowC = (AnimTableRow)tableC.getChildAt(0);
        TableRow.LayoutParams layoutParamsC = (TableRow.LayoutParams)rowC.getChildAt(0).getLayoutParams();
        layoutParamsC.height += pistaBarScreenHeight;

        AnimTableRow rowD = (AnimTableRow)tableD.getChildAt(0);
        TableRow.LayoutParams layoutParamsD = (TableRow.LayoutParams)rowD.getChildAt(0).getLayoutParams();
        layoutParamsD.height = layoutParamsC.height;

        extiendePistas();

        rowC.requestLayout();
        rowD.requestLayout();
    }

    private void extiendePistas(){
        st.getTimeBar().setMax(st.getTimeBar().getMax()+pistaBarScreenMaxValue, true);
        for (Pista pista:pistas) {
            if(pista instanceof PistaReproductible) {
                // pistaBarGlobalMax takes the value of the last reproducible track processed. With
                // no such track it keeps its old value.
                pistaBarGlobalMax = pista.getPistaBar().getMax() + pistaBarScreenMaxValue;
                pista.getPistaBar().setMax(pista.getPistaBar().getMax() + pistaBarScreenMaxValue, true);
            }
        }
    }

    private void recogeTablero(){
        // Inverse of extiendeTablero: it removes one screen and lowers the max values. It is
        // called when a playback clock ends.
        AnimTableRow rowC = (AnimTableRow)tableC.getChildAt(0);
        TableRow.LayoutParams layoutParamsC = (TableRow.LayoutParams)rowC.getChildAt(0).getLayoutParams();
        layoutParamsC.height -= pistaBarScreenHeight;

        AnimTableRow rowD = (AnimTableRow)tableD.getChildAt(0);
        TableRow.LayoutParams layoutParamsD = (TableRow.LayoutParams)rowD.getChildAt(0).getLayoutParams();
        layoutParamsD.height = layoutParamsC.height;

        recogePistas();

        rowC.requestLayout();
        rowD.requestLayout();
    }

    private void recogePistas(){
        st.getTimeBar().setMax(st.getTimeBar().getMax()-pistaBarScreenMaxValue, true);
        for (Pista pista:pistas) {
            if(pista instanceof PistaReproductible) {
                // As in extiendePistas, the last reproducible track sets pistaBarGlobalMax.
                pistaBarGlobalMax = pista.getPistaBar().getMax() - pistaBarScreenMaxValue;
                pista.getPistaBar().setMax(pista.getPistaBar().getMax() - pistaBarScreenMaxValue, true);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Interfaz Tablero">

    public void setTableroListener(TableroListener l){
        // Must be set before any click, long click or track add, since those call tl without a
        // null check.
        this.tl=l;
    }
    public boolean hasTableroListener(){
        return this.tl!=null;
    }

    /**
     * Callbacks to the host: dialogs anchored on a control inside a visible frame, playing a
     * track, and refreshing options.
     */
    public interface TableroListener {

        /*
        Se llama al pulsar el control de creación de pista para añadir un botón.
         */
        public void openAddBotonDialog(Rect visibleFrameCas,int anchorX,int anchorY,int anchorWidth,int anchorHeight,boolean menuCentrado);

        /**
         * Called from the style image's click with that image's position and size as the anchor.
         */
        public void openEstiloDialog(Rect visibleFrameCas,int anchorX,int anchorY,int anchorWidth,int anchorHeight);

        /*Se llama al pulsar el control de una pista para reproducirla*/
        public void playPlayable(PistaControl pistaControl);

        /**
         * Called when the number of real tracks goes from none to one, or when a removal leaves
         * only the creator.
         */
        public void refreshOptions();
    }
    //</editor-fold>

}
