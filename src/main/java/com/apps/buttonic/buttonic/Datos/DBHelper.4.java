package com.apps.buttonic.buttonic.Datos;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    // Seeds the starter effects #e50 and #e51 and links each one to its meters.
    private void setUpdate2(SQLiteDatabase db) {
        /* EFECTO #e50 */

        String efecto5Url = "e50";
        String efecto5Code = "#e50";
        int efecto5Color = -10420094;
        String efecto5Category = "#c7";
        String efecto5ContentType = "gif";
        // The script is a template: @chnsets@, @0@ to @4@, @filename@, @duration@ and @graba@ are
        // markers, not Csound. There are exactly five numbered slots, one for each of the five
        // meters linked below.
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
        int efecto5CategoryId = getCategoria(efecto5Category);

        // The effect row is inserted before its meters and links because every link below needs
        // efecto5Id.
        int efecto5Id = (int) insertEfectoStarter(db, 5, efecto5Code, efecto5Color, efecto5Url,
                efecto5ContentType, efecto5Script, efecto5CategoryId, 0.3f, 3, 0);

        //Set Default MEdidores
        String Medidor01Nombre = "#m50";
        // The default of 0 sits in the middle of the -4000 to 4000 range. Steps of 1500 from 0
        // reach 3000 and -3000, not the bounds.
        float Medidor01Value = (float) 0.0;
        float Medidor01Max = (float) 4000.0;
        float Medidor01Min = (float) -4000.0;
        float Medidor01Step = (float) 1500.0;
        int Medidor01id = (int) insertMedidorStarter(db, Medidor01Nombre, Medidor01Max, Medidor01Min, Medidor01Step, Medidor01Value, 0);

        String Medidor02Nombre = "#m64";
        float Medidor02Value = (float) 0.0;
        float Medidor02Max = (float) 1.0;
        float Medidor02Min = (float) -1.0;
        // Steps of 0.2 cover the -1 to 1 range in ten steps.
        float Medidor02Step = (float) 0.2;
        int Medidor02id = (int) insertMedidorStarter(db, Medidor02Nombre, Medidor02Max, Medidor02Min, Medidor02Step, Medidor02Value, 0);

        String Medidor03Nombre = "#m32";
        float Medidor03Value = (float) 0.0;
        float Medidor03Max = (float) 0.75;
        float Medidor03Min = (float) 0.0;
        // Stepping from 0 gives 0.2, 0.4 and 0.6; the 0.75 maximum is not on that grid.
        float Medidor03Step = (float) 0.2;
        int Medidor03id = (int) insertMedidorStarter(db, Medidor03Nombre, Medidor03Max, Medidor03Min, Medidor03Step, Medidor03Value, 0);

        String Medidor04Nombre = "#m43";
        float Medidor04Value = (float) 0.0;
        float Medidor04Max = (float) 1.5;
        float Medidor04Min = (float) 0.0;
        float Medidor04Step = (float) 1.0;
        int Medidor04id = (int) insertMedidorStarter(db, Medidor04Nombre, Medidor04Max, Medidor04Min, Medidor04Step, Medidor04Value, 0);

        String Medidor05Nombre = "#m23";
        float Medidor05Value = (float) 0.0;
        float Medidor05Max = (float) 1.0;
        float Medidor05Min = (float) 0.0;
        float Medidor05Step = (float) 1.0;
        int Medidor05id = (int) insertMedidorStarter(db, Medidor05Nombre, Medidor05Max, Medidor05Min, Medidor05Step, Medidor05Value, 0);

        // Configurar los medidores para el efecto
        int Medidor01pos = 1;
        // Each link uses the id returned by the insert above it, so the meters must be inserted
        // before these calls.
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
        String efecto6Code = "#e51";
        int efecto6Color = -4624603;
        String efecto6Category = "#c6";
        String efecto6ContentType = "gif";
        // In instrument 2, the jump to SKIP is taken as soon as a fly number exceeds the rounded
        // gkPopulation, so only the first N of the fifty $Fly expansions run. A population above
        // 50 still gives 50 flies, and raising that cap needs more $Fly lines, not only a larger
        // meter maximum.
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
        int efecto6CategoryId = getCategoria(efecto6Category);

        int efecto6Id = (int) insertEfectoStarter(db, 4, efecto6Code, efecto6Color, efecto6Url,
                efecto6ContentType, efecto6Script, efecto6CategoryId, 0.3f, 3, 0);
        // Configuracion de los medidores para el efecto  #E51:  #M65, #M66, #M67, #M68, #M44, #M23
        String Medidor06Nombre = "#m65";
        // The range tops out at 50, the same count as the $Fly expansions in the script.
        float Medidor06Value = (float) 0.0;
        float Medidor06Max = (float) 50.0;
        float Medidor06Min = (float) 1.0;
        float Medidor06Step = (float) 15.0;
        int Medidor06id = (int) insertMedidorStarter(db, Medidor06Nombre, Medidor06Max, Medidor06Min, Medidor06Step, Medidor06Value, 0);

        String Medidor07Nombre = "#m66";
        float Medidor07Value = (float) 0.0;
        float Medidor07Max = (float) 10.0;
        float Medidor07Min = (float) 0.1;
        float Medidor07Step = (float) 4.0;
        int Medidor07id = (int) insertMedidorStarter(db, Medidor07Nombre, Medidor07Max, Medidor07Min, Medidor07Step, Medidor07Value, 0);

        String Medidor08Nombre = "#m67";
        float Medidor08Value = (float) 0.0;
        float Medidor08Max = (float) 300.0;
        float Medidor08Min = (float) 2.0;
        float Medidor08Step = (float) 50.0;
        int Medidor8id = (int) insertMedidorStarter(db, Medidor08Nombre, Medidor08Max, Medidor08Min, Medidor08Step, Medidor08Value, 0);

        String Medidor09Nombre = "#m68";
        // The 1 to 10 range matches the fly size input that the script maps onto octaves 12 down
        // to 7.
        float Medidor09Value = (float) 0.0;
        float Medidor09Max = (float) 10.0;
        float Medidor09Min = (float) 1.0;
        float Medidor09Step = (float) 5.0;
        int Medidor09id = (int) insertMedidorStarter(db, Medidor09Nombre, Medidor09Max, Medidor09Min, Medidor09Step, Medidor09Value, 0);

        String Medidor10Nombre = "#m44";
        float Medidor10Value = (float) 0.0;
        float Medidor10Max = (float) 10.0;
        float Medidor10Min = (float) 0.1;
        float Medidor10Step = (float) 0.3;
        int Medidor10Id = (int) insertMedidorStarter(db, Medidor10Nombre, Medidor10Max, Medidor10Min, Medidor10Step, Medidor10Value, 0);

        String Medidor11Nombre = "#m23";
        float Medidor11Value = (float) 0.0;
        float Medidor11Max = (float) 1.0;
        float Medidor11Min = (float) 0.0;
        float Medidor11Step = (float) 0.5;
        // #m23 is inserted a second time here, with step 0.5 where the first insert used 1.0. #e51
        // links to the id this call returns, not to Medidor05id.
        int Medidor11Id = (int) insertMedidorStarter(db, Medidor11Nombre, Medidor11Max, Medidor11Min, Medidor11Step, Medidor11Value, 0);

        // Positions run 1 to 6 with no gaps, matching the six numbered slots @0@ to @5@ in the
        // script.
        insertEfectoMedidorStarter(db, efecto6Id, Medidor06id, 1);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor07id, 2);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor8id, 3);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor09id, 4);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor10Id, 5);
        insertEfectoMedidorStarter(db, efecto6Id, Medidor11Id, 6);

    }
}
