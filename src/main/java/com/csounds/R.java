package com.csounds;

public final class R {
    public static final class drawable {
        public static final int container_dropshadow = 2131230843;
    }
    public static final class attr {
        public static final int maxValue = 2130968890;
        public static final int minValue = 2130968895;
        public static final int needle_color = 2130968902;
        public static final int needle_radius = 2130968903;
        public static final int needle_thickness = 2130968904;
        public static final int numDigits = 2130968906;
        public static final int numSteps = 2130968907;
        public static final int numTicks = 2130968908;
        public static final int sector_backgroundColor = 2130968971;
        public static final int sector_foregroundColor = 2130968972;
        public static final int sector_maxRadius = 2130968973;
        public static final int sector_minRadius = 2130968974;
        public static final int sector_openAngle = 2130968975;
        public static final int sector_rotation = 2130968976;
        public static final int showNeedle = 2130968987;
        public static final int showTicks = 2130968990;
        public static final int showUnit = 2130968992;
        public static final int showValue = 2130968993;
        public static final int subtractTicks = 2130969016;
        public static final int textSize = 2130969057;
        public static final int ticks_color = 2130969071;
        public static final int ticks_maxRadius = 2130969072;
        public static final int ticks_minRadius = 2130969073;
        public static final int ticks_subtractionThickness = 2130969074;
        public static final int ticks_thickness = 2130969075;
        public static final int trackValue = 2130969099;
        public static final int unit = 2130969100;
        public static final int value = 2130969102;
        public static final int valueColor = 2130969103;
        public static final int valuePosition = 2130969104;
    }
    public static final class styleable {
        public static final int[] RotaryKnob = {
            2130968890, 2130968895, 2130968902, 2130968903, 2130968904, 2130968906,
            2130968907, 2130968908, 2130968971, 2130968972, 2130968973, 2130968974,
            2130968975, 2130968976, 2130968987, 2130968990, 2130968992, 2130968993,
            2130969016, 2130969057, 2130969071, 2130969072, 2130969073, 2130969074,
            2130969075, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104
        };
        public static final int RotaryKnob_trackValue = 25;
        public static final int RotaryKnob_sector_rotation = 13;
        public static final int RotaryKnob_showTicks = 15;
        public static final int RotaryKnob_showNeedle = 14;
        public static final int RotaryKnob_subtractTicks = 18;
        public static final int RotaryKnob_sector_backgroundColor = 8;
        public static final int RotaryKnob_valueColor = 28;
        public static final int RotaryKnob_sector_openAngle = 12;
        public static final int RotaryKnob_needle_radius = 3;
        public static final int RotaryKnob_textSize = 19;
        public static final int RotaryKnob_ticks_thickness = 24;
        public static final int RotaryKnob_needle_color = 2;
        public static final int RotaryKnob_ticks_color = 20;
        public static final int RotaryKnob_minValue = 1;
        public static final int RotaryKnob_sector_foregroundColor = 9;
        public static final int RotaryKnob_maxValue = 0;
        public static final int RotaryKnob_numSteps = 6;
        public static final int RotaryKnob_needle_thickness = 4;
        public static final int RotaryKnob_showValue = 17;
        public static final int RotaryKnob_sector_minRadius = 11;
        public static final int RotaryKnob_numDigits = 5;
        public static final int RotaryKnob_ticks_subtractionThickness = 23;
        public static final int RotaryKnob_unit = 26;
        public static final int RotaryKnob_ticks_maxRadius = 21;
        public static final int RotaryKnob_ticks_minRadius = 22;
        public static final int RotaryKnob_value = 27;
        public static final int RotaryKnob_sector_maxRadius = 10;
        public static final int RotaryKnob_valuePosition = 29;
        public static final int RotaryKnob_showUnit = 16;
        public static final int RotaryKnob_numTicks = 7;
    }
    public static final class style {
        public static final int RotaryKnob_Simple = 2131689685;
    }
}
