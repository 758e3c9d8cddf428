/*
 * Gives each Android resource id used by the program a Java int field, grouped by resource type
 * into nested classes that load independently of the outer class and of each other. Fields come in
 * three forms: literal hex ids whose names repeat their own value, named aliases copied from the R
 * class, and attribute arrays in StyleableIds paired with index fields that give each attribute's
 * position. Every field is public static and not final, so none is a compile-time constant: each
 * read goes through the field at run time, no read can serve as a switch case label, and any code
 * can reassign one. Within a nested class, initializers run top to bottom when that class is first
 * used, and the waveform aliases in DrawableIds depend on that order.
 */
package unnamed;

/**
 * XML Resource IDs are defined here.
 * Each field is named after its resource type and its id value.
 */
public final class ResourceIds {

    /**
     * Animation ids all start with 0x7f01 and differ only in their low 16 bits. The sequence has
     * gaps, so code must never step from one id to the next by adding 1: from 0x7f01000b the next
     * declared value is 0x7f010010. Because the fields are not final, a use such as `case
     * AnimIds.anim_7f010000:` does not compile, and comparisons must be written with == or if
     * chains.
     */
    public static final class AnimIds {
        /**
         * Each name is the type prefix plus the value as eight lowercase, zero-padded hex digits,
         * so 0x7f01000a becomes anim_7f01000a. If a value is edited, the name must be edited to
         * match, or lookups by name and lookups by value will point at different fields.
         */
        public static int anim_7f010000 = 0x7f010000;
        public static int anim_7f010001 = 0x7f010001;
        public static int anim_7f010002 = 0x7f010002;
        public static int anim_7f010003 = 0x7f010003;
        public static int anim_7f010004 = 0x7f010004;
        public static int anim_7f010005 = 0x7f010005;
        public static int anim_7f010006 = 0x7f010006;
        public static int anim_7f010007 = 0x7f010007;
        public static int anim_7f010008 = 0x7f010008;
        public static int anim_7f010009 = 0x7f010009;
        public static int anim_7f01000a = 0x7f01000a;
        public static int anim_7f01000b = 0x7f01000b;
        /**
         * The four values 0x7f01000c to 0x7f01000f have no field. The list picks up again here, so
         * a loop that counts upward from anim_7f01000b reaches ids that this class does not
         * declare.
         */
        public static int anim_7f010010 = 0x7f010010;
        public static int anim_7f010011 = 0x7f010011;
        public static int anim_7f010012 = 0x7f010012;
        public static int anim_7f010013 = 0x7f010013;
        public static int anim_7f010014 = 0x7f010014;
        public static int anim_7f010015 = 0x7f010015;
        public static int anim_7f010016 = 0x7f010016;
        public static int anim_7f010017 = 0x7f010017;
        public static int anim_7f010018 = 0x7f010018;
        public static int anim_7f010019 = 0x7f010019;
        public static int anim_7f01001a = 0x7f01001a;
        public static int anim_7f01001b = 0x7f01001b;
        public static int anim_7f01001c = 0x7f01001c;
        public static int anim_7f01001d = 0x7f01001d;
        public static int anim_7f01001e = 0x7f01001e;
        public static int anim_7f01001f = 0x7f01001f;
        public static int anim_7f010020 = 0x7f010020;
        public static int anim_7f010021 = 0x7f010021;
        public static int anim_7f010022 = 0x7f010022;
        public static int anim_7f010023 = 0x7f010023;
        public static int anim_7f010024 = 0x7f010024;
        public static int anim_7f010025 = 0x7f010025;
        public static int anim_7f010026 = 0x7f010026;
        public static int anim_7f010027 = 0x7f010027;
        /**
         * A second jump, from 0x7f010027 straight to 0x7f010036. Index arithmetic across this
         * boundary would land on fourteen undeclared values.
         */
        public static int anim_7f010036 = 0x7f010036;
        public static int anim_7f010037 = 0x7f010037;
        public static int anim_7f010038 = 0x7f010038;
        /**
         * No field holds 0x7f010039, so the run 0x7f010036 to 0x7f01003c is broken between these
         * two lines.
         */
        public static int anim_7f01003a = 0x7f01003a;
        public static int anim_7f01003b = 0x7f01003b;
        public static int anim_7f01003c = 0x7f01003c;
    }

    /**
     * Attribute ids all start with 0x7f04. Many of them also appear as elements of the
     * StyleableIds arrays, but an array element is a separate int copied from the literal in the
     * array initializer, not a reference to the field here. Reassigning, say, attr_7f040044 at run
     * time leaves styleable_7f040044[0] unchanged, and the reverse is also true.
     */
    public static final class AttrIds {
        /**
         * This value is element 0 of StyleableIds.styleable_7f040044, and the next four fields
         * (0x7f0400f1 to 0x7f0400f4) are its elements 1 to 4.
         */
        public static int attr_7f040044 = 0x7f040044;
        /**
         * The eight values 0x7f040050 to 0x7f040057 make up the whole of
         * StyleableIds.styleable_7f040050, in order, so each one's index is its low byte minus
         * 0x50: 0x7f040055 gives 5.
         */
        public static int attr_7f040050 = 0x7f040050;
        public static int attr_7f040051 = 0x7f040051;
        public static int attr_7f040052 = 0x7f040052;
        public static int attr_7f040053 = 0x7f040053;
        public static int attr_7f040054 = 0x7f040054;
        public static int attr_7f040055 = 0x7f040055;
        public static int attr_7f040056 = 0x7f040056;
        public static int attr_7f040057 = 0x7f040057;
        public static int attr_7f0400f1 = 0x7f0400f1;
        public static int attr_7f0400f2 = 0x7f0400f2;
        public static int attr_7f0400f3 = 0x7f0400f3;
        public static int attr_7f0400f4 = 0x7f0400f4;
        /**
         * Together with 0x7f040395, 0x7f040449 to 0x7f04044b, 0x7f04044e, 0x7f04044f, 0x7f04046b
         * and 0x7f0405d0, this value forms StyleableIds.styleable_7f0401f2, and it sits at index 0
         * of that array.
         */
        public static int attr_7f0401f2 = 0x7f0401f2;
        public static int attr_7f040395 = 0x7f040395;
        /**
         * This value belongs to styleable_7f040044, where it is index 5, not to the 0x7f040395
         * group on the line above.
         */
        public static int attr_7f04039e = 0x7f04039e;
        public static int attr_7f040449 = 0x7f040449;
        public static int attr_7f04044a = 0x7f04044a;
        public static int attr_7f04044b = 0x7f04044b;
        public static int attr_7f04044e = 0x7f04044e;
        public static int attr_7f04044f = 0x7f04044f;
        /**
         * 0x7f04046b is index 7 of styleable_7f0401f2, even though the next value, 0x7f04046d,
         * begins a different array.
         */
        public static int attr_7f04046b = 0x7f04046b;
        /**
         * This starts the 50-entry StyleableIds.styleable_7f04046d, which takes most of the run
         * from here to 0x7f0404a1.
         */
        public static int attr_7f04046d = 0x7f04046d;
        public static int attr_7f04046e = 0x7f04046e;
        public static int attr_7f04046f = 0x7f04046f;
        public static int attr_7f040470 = 0x7f040470;
        public static int attr_7f040471 = 0x7f040471;
        public static int attr_7f040472 = 0x7f040472;
        public static int attr_7f040473 = 0x7f040473;
        public static int attr_7f040474 = 0x7f040474;
        public static int attr_7f040475 = 0x7f040475;
        public static int attr_7f040476 = 0x7f040476;
        public static int attr_7f040477 = 0x7f040477;
        public static int attr_7f040478 = 0x7f040478;
        public static int attr_7f040479 = 0x7f040479;
        /**
         * 0x7f04047a is left out of styleable_7f04046d and is element 0 of the three-entry
         * styleable_7f04047a, so the later attributes in the 046d array do not sit at value minus
         * 0x7f04046d.
         */
        public static int attr_7f04047a = 0x7f04047a;
        public static int attr_7f04047b = 0x7f04047b;
        public static int attr_7f04047c = 0x7f04047c;
        public static int attr_7f04047d = 0x7f04047d;
        public static int attr_7f04047e = 0x7f04047e;
        public static int attr_7f04047f = 0x7f04047f;
        public static int attr_7f040480 = 0x7f040480;
        public static int attr_7f040481 = 0x7f040481;
        public static int attr_7f040482 = 0x7f040482;
        /**
         * 0x7f040483 is the second attribute taken into styleable_7f04047a (index 1), which is why
         * styleable_7f04046d jumps from index 20 at 0x7f040482 to index 21 at 0x7f040484.
         */
        public static int attr_7f040483 = 0x7f040483;
        public static int attr_7f040484 = 0x7f040484;
        public static int attr_7f040485 = 0x7f040485;
        public static int attr_7f040486 = 0x7f040486;
        public static int attr_7f040487 = 0x7f040487;
        public static int attr_7f040488 = 0x7f040488;
        public static int attr_7f040489 = 0x7f040489;
        public static int attr_7f04048a = 0x7f04048a;
        public static int attr_7f04048b = 0x7f04048b;
        public static int attr_7f04048c = 0x7f04048c;
        public static int attr_7f04048d = 0x7f04048d;
        public static int attr_7f04048e = 0x7f04048e;
        public static int attr_7f04048f = 0x7f04048f;
        public static int attr_7f040490 = 0x7f040490;
        public static int attr_7f040491 = 0x7f040491;
        public static int attr_7f040492 = 0x7f040492;
        public static int attr_7f040493 = 0x7f040493;
        public static int attr_7f040494 = 0x7f040494;
        public static int attr_7f040495 = 0x7f040495;
        public static int attr_7f040496 = 0x7f040496;
        public static int attr_7f040497 = 0x7f040497;
        public static int attr_7f040498 = 0x7f040498;
        public static int attr_7f040499 = 0x7f040499;
        public static int attr_7f04049a = 0x7f04049a;
        public static int attr_7f04049b = 0x7f04049b;
        public static int attr_7f04049c = 0x7f04049c;
        /**
         * 0x7f04049d is index 2 of styleable_7f04047a. The 046d array therefore moves from
         * 0x7f04049c at index 45 to 0x7f04049e at index 46.
         */
        public static int attr_7f04049d = 0x7f04049d;
        public static int attr_7f04049e = 0x7f04049e;
        public static int attr_7f04049f = 0x7f04049f;
        public static int attr_7f0404a0 = 0x7f0404a0;
        public static int attr_7f0404a1 = 0x7f0404a1;
        /**
         * This is the only element of the one-entry StyleableIds.styleable_7f0404b0.
         */
        public static int attr_7f0404b0 = 0x7f0404b0;
        /**
         * This is the last element, index 8, of styleable_7f0401f2.
         */
        public static int attr_7f0405d0 = 0x7f0405d0;
        /**
         * This is index 6 of styleable_7f040044. The next three values, 0x7f040622 onward, start a
         * separate array.
         */
        public static int attr_7f04060a = 0x7f04060a;
        /**
         * The 33 values 0x7f040622 to 0x7f040642 are contiguous and fill styleable_7f040622 in
         * order, so an index is the value minus 0x7f040622. For example, 0x7f040630 − 0x7f040622 =
         * 0x0e = 14, which matches styleable_7f040622_7f040630.
         */
        public static int attr_7f040622 = 0x7f040622;
        public static int attr_7f040623 = 0x7f040623;
        public static int attr_7f040624 = 0x7f040624;
        public static int attr_7f040625 = 0x7f040625;
        public static int attr_7f040626 = 0x7f040626;
        public static int attr_7f040627 = 0x7f040627;
        public static int attr_7f040628 = 0x7f040628;
        public static int attr_7f040629 = 0x7f040629;
        public static int attr_7f04062a = 0x7f04062a;
        public static int attr_7f04062b = 0x7f04062b;
        public static int attr_7f04062c = 0x7f04062c;
        public static int attr_7f04062d = 0x7f04062d;
        public static int attr_7f04062e = 0x7f04062e;
        public static int attr_7f04062f = 0x7f04062f;
        public static int attr_7f040630 = 0x7f040630;
        public static int attr_7f040631 = 0x7f040631;
        public static int attr_7f040632 = 0x7f040632;
        public static int attr_7f040633 = 0x7f040633;
        public static int attr_7f040634 = 0x7f040634;
        public static int attr_7f040635 = 0x7f040635;
        public static int attr_7f040636 = 0x7f040636;
        public static int attr_7f040637 = 0x7f040637;
        public static int attr_7f040638 = 0x7f040638;
        public static int attr_7f040639 = 0x7f040639;
        public static int attr_7f04063a = 0x7f04063a;
        public static int attr_7f04063b = 0x7f04063b;
        public static int attr_7f04063c = 0x7f04063c;
        public static int attr_7f04063d = 0x7f04063d;
        public static int attr_7f04063e = 0x7f04063e;
        public static int attr_7f04063f = 0x7f04063f;
        public static int attr_7f040640 = 0x7f040640;
        public static int attr_7f040641 = 0x7f040641;
        public static int attr_7f040642 = 0x7f040642;
        /**
         * 0x7f040646 and, two lines down, 0x7f040657 are indices 7 and 8 of styleable_7f040044,
         * the last entries of that array.
         */
        public static int attr_7f040646 = 0x7f040646;
        public static int attr_7f040657 = 0x7f040657;
        /**
         * The nine contiguous values 0x7f04065e to 0x7f040666 fill styleable_7f04065e, so
         * 0x7f040662 is at index 4.
         */
        public static int attr_7f04065e = 0x7f04065e;
        public static int attr_7f04065f = 0x7f04065f;
        public static int attr_7f040660 = 0x7f040660;
        public static int attr_7f040661 = 0x7f040661;
        public static int attr_7f040662 = 0x7f040662;
        public static int attr_7f040663 = 0x7f040663;
        public static int attr_7f040664 = 0x7f040664;
        public static int attr_7f040665 = 0x7f040665;
        public static int attr_7f040666 = 0x7f040666;
    }

    /**
     * Boolean ids start with 0x7f05. Only two are declared, and neither is referenced anywhere in
     * this class.
     */
    public static final class BoolIds {
        public static int bool_7f05000a = 0x7f05000a;
        public static int bool_7f05001c = 0x7f05001c;
    }

    /**
     * Colour ids: three named aliases copied from R.color when ColorIds is first initialized, then
     * literals starting with 0x7f06. An alias holds the R value as it was at that moment. Writing
     * to the field later changes only what later readers of this field see, not the R class.
     */
    public static final class ColorIds {
        /** The remove screen's save button. */
        public static int remove_button_primary = com.welterex.audioeditor.R.color.green_start;
        /**
         * This is a separate R.color entry from remove_button_primary above. Each field reads its
         * own R field, so changing one colour resource has no effect on the other.
         */
        public static int remove_button_secondary = com.welterex.audioeditor.R.color.himachal_red;
        /**
         * ColorIds.background holds R.color.background, while DrawableIds.background holds
         * R.color.waveform_background. Both are plain ints, so if code reads the wrong nested
         * class it compiles without error and silently gets the other colour.
         */
        public static int background = com.welterex.audioeditor.R.color.background;
        /**
         * The literal colour ids begin here. They are fixed in the source, so if the R values are
         * regenerated these numbers do not change with them, unlike the three aliases above.
         */
        public static int color_7f06001b = 0x7f06001b;
        public static int color_7f06001c = 0x7f06001c;
        public static int color_7f06001d = 0x7f06001d;
        public static int color_7f06001e = 0x7f06001e;
        public static int color_7f060036 = 0x7f060036;
        public static int color_7f06003b = 0x7f06003b;
        public static int color_7f06003c = 0x7f06003c;
        public static int color_7f06003d = 0x7f06003d;
        public static int color_7f06003e = 0x7f06003e;
        public static int color_7f060041 = 0x7f060041;
        public static int color_7f060046 = 0x7f060046;
        public static int color_7f06004a = 0x7f06004a;
        public static int color_7f060055 = 0x7f060055;
        public static int color_7f060056 = 0x7f060056;
        public static int color_7f06005b = 0x7f06005b;
        public static int color_7f060060 = 0x7f060060;
        public static int color_7f060061 = 0x7f060061;
        public static int color_7f060062 = 0x7f060062;
        public static int color_7f060063 = 0x7f060063;
        public static int color_7f060064 = 0x7f060064;
        public static int color_7f060065 = 0x7f060065;
        public static int color_7f060066 = 0x7f060066;
        public static int color_7f060067 = 0x7f060067;
        public static int color_7f060069 = 0x7f060069;
        public static int color_7f06006a = 0x7f06006a;
        public static int color_7f06006b = 0x7f06006b;
        public static int color_7f06006c = 0x7f06006c;
        public static int color_7f06006e = 0x7f06006e;
        public static int color_7f06006f = 0x7f06006f;
        public static int color_7f060070 = 0x7f060070;
        public static int color_7f060071 = 0x7f060071;
        public static int color_7f060073 = 0x7f060073;
        public static int color_7f060074 = 0x7f060074;
        public static int color_7f060075 = 0x7f060075;
        public static int color_7f0600a5 = 0x7f0600a5;
        public static int color_7f0600b5 = 0x7f0600b5;
        public static int color_7f0600cc = 0x7f0600cc;
        public static int color_7f0600cf = 0x7f0600cf;
        public static int color_7f0600d0 = 0x7f0600d0;
        public static int color_7f0600d1 = 0x7f0600d1;
        public static int color_7f0600d2 = 0x7f0600d2;
        public static int color_7f0600d3 = 0x7f0600d3;
        public static int color_7f0600d6 = 0x7f0600d6;
        public static int color_7f0600d9 = 0x7f0600d9;
        public static int color_7f0600da = 0x7f0600da;
        public static int color_7f0600db = 0x7f0600db;
        /**
         * The run jumps from 0x7f0600db to 0x7f060290 and then spreads out. Treat each field as an
         * independent value, not as a position in a range.
         */
        public static int color_7f060290 = 0x7f060290;
        public static int color_7f060336 = 0x7f060336;
        public static int color_7f060358 = 0x7f060358;
        public static int color_7f060394 = 0x7f060394;
        public static int color_7f060396 = 0x7f060396;
        public static int color_7f06039b = 0x7f06039b;
        public static int color_7f06039e = 0x7f06039e;
        public static int color_7f0603a9 = 0x7f0603a9;
        public static int color_7f0603b6 = 0x7f0603b6;
        public static int color_7f0603be = 0x7f0603be;
        public static int color_7f0603c7 = 0x7f0603c7;
        public static int color_7f0603c9 = 0x7f0603c9;
        public static int color_7f0603ca = 0x7f0603ca;
        public static int color_7f0603cb = 0x7f0603cb;
        public static int color_7f0603cc = 0x7f0603cc;
        public static int color_7f0603cd = 0x7f0603cd;
        public static int color_7f0603d4 = 0x7f0603d4;
        public static int color_7f0603d5 = 0x7f0603d5;
        public static int color_7f0603d6 = 0x7f0603d6;
        public static int color_7f0603d9 = 0x7f0603d9;
        public static int color_7f0603da = 0x7f0603da;
        public static int color_7f0603db = 0x7f0603db;
        public static int color_7f0603dc = 0x7f0603dc;
        public static int color_7f0603e1 = 0x7f0603e1;
        public static int color_7f0603e3 = 0x7f0603e3;
        public static int color_7f0603e4 = 0x7f0603e4;
        public static int color_7f0603e5 = 0x7f0603e5;
        public static int color_7f0603e6 = 0x7f0603e6;
        public static int color_7f0603ed = 0x7f0603ed;
        public static int color_7f0603ee = 0x7f0603ee;
        public static int color_7f0603ef = 0x7f0603ef;
        public static int color_7f0603f0 = 0x7f0603f0;
        public static int color_7f0603f1 = 0x7f0603f1;
        public static int color_7f0603f4 = 0x7f0603f4;
        public static int color_7f0603f5 = 0x7f0603f5;
        public static int color_7f0603f6 = 0x7f0603f6;
        public static int color_7f0603f7 = 0x7f0603f7;
        public static int color_7f0603f8 = 0x7f0603f8;
        public static int color_7f0603f9 = 0x7f0603f9;
        public static int color_7f0603fa = 0x7f0603fa;
        public static int color_7f0603fd = 0x7f0603fd;
        public static int color_7f0603fe = 0x7f0603fe;
        public static int color_7f0603ff = 0x7f0603ff;
        public static int color_7f060400 = 0x7f060400;
        public static int color_7f060401 = 0x7f060401;
        public static int color_7f060402 = 0x7f060402;
        public static int color_7f060403 = 0x7f060403;
        public static int color_7f060404 = 0x7f060404;
        public static int color_7f060405 = 0x7f060405;
        public static int color_7f060406 = 0x7f060406;
        public static int color_7f060407 = 0x7f060407;
    }

    /**
     * Despite the class name, this holds three kinds of value: six R.drawable aliases, a set of
     * waveform aliases that read R.color and are therefore colour ids, and literal drawable ids
     * starting with 0x7f08. Anything that loads the waveform fields must use a colour lookup,
     * because they hold R.color values.
     */
    public static final class DrawableIds {
        /**
         * These six fields share their names with StringIds.settings, StringIds.language,
         * StringIds.support and StringIds.feedback, which hold R.string ids. The nested class in
         * the qualified name decides whether the caller gets an icon or a text id.
         */
        public static int back = com.welterex.audioeditor.R.drawable.back;
        public static int settings = com.welterex.audioeditor.R.drawable.settings;
        public static int language = com.welterex.audioeditor.R.drawable.language;
        public static int premium_status = com.welterex.audioeditor.R.drawable.premium_status;
        public static int support = com.welterex.audioeditor.R.drawable.support;
        public static int feedback = com.welterex.audioeditor.R.drawable.feedback;
        // Colours of the waveform views, by the names each view reads.
        public static int selectedWave = com.welterex.audioeditor.R.color.waveform_selected, unselectedWave = com.welterex.audioeditor.R.color.waveform_unselected, background = com.welterex.audioeditor.R.color.waveform_background, startMarker = com.welterex.audioeditor.R.color.waveform_start_marker, endMarker = com.welterex.audioeditor.R.color.waveform_end_marker, timecode = com.welterex.audioeditor.R.color.waveform_timecode, timecodeText = com.welterex.audioeditor.R.color.waveform_timecode_text;
        /**
         * Each alias copies the current int value of the field it names. inRangeColor gets
         * R.color.waveform_selected by way of selectedWave, cursorColor gets
         * R.color.waveform_start_marker by way of startMarker, and textColor gets
         * R.color.waveform_timecode_text. playbackColor is the only field here that reads R
         * directly. If this line were moved above the previous one, these simple-name reads would
         * be illegal forward references and the class would not compile.
         */
        public static int inRangeColor = selectedWave, outRangeColor = unselectedWave, gridColor = background, cursorColor = startMarker, playbackColor = com.welterex.audioeditor.R.color.waveform_playback, textColor = timecodeText;
        /**
         * This is a third layer of copies. waveformBackground and gridColor both end up with
         * R.color.waveform_background, and playbackIndicator gets R.color.waveform_playback by way
         * of playbackColor. Since ints are copied, a later assignment to selectedWave does not
         * update inRangeColor or waveformSelected.
         */
        public static int waveformSelected = selectedWave, waveformUnselected = unselectedWave, waveformBackground = background, playbackIndicator = playbackColor;
        /**
         * The literal drawable ids start at 0x7f08008f and increase from here, with gaps, to
         * 0x7f0802c5.
         */
        public static int drawable_7f08008f = 0x7f08008f;
        public static int drawable_7f0800c3 = 0x7f0800c3;
        public static int drawable_7f0800c4 = 0x7f0800c4;
        public static int drawable_7f0800c5 = 0x7f0800c5;
        public static int drawable_7f0800c6 = 0x7f0800c6;
        public static int drawable_7f0800c7 = 0x7f0800c7;
        public static int drawable_7f0800c8 = 0x7f0800c8;
        public static int drawable_7f0800c9 = 0x7f0800c9;
        public static int drawable_7f0800ca = 0x7f0800ca;
        public static int drawable_7f0800cb = 0x7f0800cb;
        public static int drawable_7f0800cc = 0x7f0800cc;
        public static int drawable_7f0800cd = 0x7f0800cd;
        public static int drawable_7f0800ce = 0x7f0800ce;
        public static int drawable_7f0800cf = 0x7f0800cf;
        public static int drawable_7f0800d0 = 0x7f0800d0;
        public static int drawable_7f0800d1 = 0x7f0800d1;
        public static int drawable_7f0800d2 = 0x7f0800d2;
        public static int drawable_7f0800d3 = 0x7f0800d3;
        public static int drawable_7f0800d4 = 0x7f0800d4;
        public static int drawable_7f0800d5 = 0x7f0800d5;
        public static int drawable_7f0800d6 = 0x7f0800d6;
        public static int drawable_7f0800d7 = 0x7f0800d7;
        public static int drawable_7f0800d8 = 0x7f0800d8;
        public static int drawable_7f0800d9 = 0x7f0800d9;
        public static int drawable_7f0800da = 0x7f0800da;
        public static int drawable_7f0800db = 0x7f0800db;
        public static int drawable_7f0800dc = 0x7f0800dc;
        public static int drawable_7f0800dd = 0x7f0800dd;
        public static int drawable_7f0800de = 0x7f0800de;
        public static int drawable_7f0800df = 0x7f0800df;
        public static int drawable_7f0800e0 = 0x7f0800e0;
        public static int drawable_7f0800e1 = 0x7f0800e1;
        public static int drawable_7f0800e2 = 0x7f0800e2;
        public static int drawable_7f0800e3 = 0x7f0800e3;
        public static int drawable_7f0800e4 = 0x7f0800e4;
        public static int drawable_7f0800e5 = 0x7f0800e5;
        public static int drawable_7f0800e6 = 0x7f0800e6;
        public static int drawable_7f0800e7 = 0x7f0800e7;
        public static int drawable_7f0800e8 = 0x7f0800e8;
        public static int drawable_7f0800e9 = 0x7f0800e9;
        public static int drawable_7f0800ea = 0x7f0800ea;
        public static int drawable_7f0800eb = 0x7f0800eb;
        public static int drawable_7f0800ec = 0x7f0800ec;
        public static int drawable_7f0800ed = 0x7f0800ed;
        /**
         * Only 0x7f0800f7 is declared between 0x7f0800ed and 0x7f0800fb, so no field in this class
         * corresponds to the values in between.
         */
        public static int drawable_7f0800f7 = 0x7f0800f7;
        public static int drawable_7f0800fb = 0x7f0800fb;
        public static int drawable_7f0800fc = 0x7f0800fc;
        public static int drawable_7f080110 = 0x7f080110;
        public static int drawable_7f080111 = 0x7f080111;
        public static int drawable_7f080112 = 0x7f080112;
        public static int drawable_7f080115 = 0x7f080115;
        public static int drawable_7f080116 = 0x7f080116;
        public static int drawable_7f080117 = 0x7f080117;
        public static int drawable_7f080118 = 0x7f080118;
        public static int drawable_7f08012c = 0x7f08012c;
        public static int drawable_7f080130 = 0x7f080130;
        public static int drawable_7f080131 = 0x7f080131;
        public static int drawable_7f080132 = 0x7f080132;
        public static int drawable_7f080137 = 0x7f080137;
        public static int drawable_7f080138 = 0x7f080138;
        public static int drawable_7f080139 = 0x7f080139;
        public static int drawable_7f08013a = 0x7f08013a;
        public static int drawable_7f080141 = 0x7f080141;
        public static int drawable_7f080142 = 0x7f080142;
        public static int drawable_7f080143 = 0x7f080143;
        public static int drawable_7f080146 = 0x7f080146;
        public static int drawable_7f08014d = 0x7f08014d;
        public static int drawable_7f08014e = 0x7f08014e;
        public static int drawable_7f08014f = 0x7f08014f;
        public static int drawable_7f080150 = 0x7f080150;
        public static int drawable_7f080151 = 0x7f080151;
        public static int drawable_7f080152 = 0x7f080152;
        public static int drawable_7f080154 = 0x7f080154;
        public static int drawable_7f080155 = 0x7f080155;
        public static int drawable_7f080156 = 0x7f080156;
        public static int drawable_7f080157 = 0x7f080157;
        public static int drawable_7f080158 = 0x7f080158;
        public static int drawable_7f080159 = 0x7f080159;
        public static int drawable_7f08015a = 0x7f08015a;
        public static int drawable_7f08015b = 0x7f08015b;
        public static int drawable_7f08015c = 0x7f08015c;
        public static int drawable_7f08015d = 0x7f08015d;
        public static int drawable_7f080160 = 0x7f080160;
        public static int drawable_7f080161 = 0x7f080161;
        public static int drawable_7f080162 = 0x7f080162;
        public static int drawable_7f080163 = 0x7f080163;
        public static int drawable_7f080164 = 0x7f080164;
        public static int drawable_7f080165 = 0x7f080165;
        public static int drawable_7f080166 = 0x7f080166;
        public static int drawable_7f080167 = 0x7f080167;
        public static int drawable_7f080168 = 0x7f080168;
        public static int drawable_7f08016a = 0x7f08016a;
        public static int drawable_7f08016b = 0x7f08016b;
        public static int drawable_7f08016c = 0x7f08016c;
        public static int drawable_7f08016d = 0x7f08016d;
        public static int drawable_7f080171 = 0x7f080171;
        public static int drawable_7f080172 = 0x7f080172;
        public static int drawable_7f080173 = 0x7f080173;
        public static int drawable_7f080174 = 0x7f080174;
        public static int drawable_7f080175 = 0x7f080175;
        public static int drawable_7f080176 = 0x7f080176;
        public static int drawable_7f080177 = 0x7f080177;
        public static int drawable_7f080178 = 0x7f080178;
        public static int drawable_7f08017e = 0x7f08017e;
        public static int drawable_7f08017f = 0x7f08017f;
        public static int drawable_7f080180 = 0x7f080180;
        public static int drawable_7f080184 = 0x7f080184;
        public static int drawable_7f080185 = 0x7f080185;
        public static int drawable_7f080186 = 0x7f080186;
        public static int drawable_7f080187 = 0x7f080187;
        public static int drawable_7f080188 = 0x7f080188;
        public static int drawable_7f080189 = 0x7f080189;
        public static int drawable_7f08018a = 0x7f08018a;
        public static int drawable_7f08018b = 0x7f08018b;
        public static int drawable_7f08018c = 0x7f08018c;
        public static int drawable_7f08018d = 0x7f08018d;
        public static int drawable_7f08018e = 0x7f08018e;
        public static int drawable_7f08018f = 0x7f08018f;
        public static int drawable_7f080191 = 0x7f080191;
        public static int drawable_7f080192 = 0x7f080192;
        public static int drawable_7f080193 = 0x7f080193;
        public static int drawable_7f080196 = 0x7f080196;
        public static int drawable_7f080197 = 0x7f080197;
        public static int drawable_7f080198 = 0x7f080198;
        public static int drawable_7f080199 = 0x7f080199;
        public static int drawable_7f08019a = 0x7f08019a;
        public static int drawable_7f08019b = 0x7f08019b;
        public static int drawable_7f08019c = 0x7f08019c;
        public static int drawable_7f08019d = 0x7f08019d;
        public static int drawable_7f08019e = 0x7f08019e;
        public static int drawable_7f08019f = 0x7f08019f;
        public static int drawable_7f0801a0 = 0x7f0801a0;
        public static int drawable_7f0801a1 = 0x7f0801a1;
        public static int drawable_7f0801a2 = 0x7f0801a2;
        public static int drawable_7f0801a4 = 0x7f0801a4;
        public static int drawable_7f0801a5 = 0x7f0801a5;
        public static int drawable_7f0801a6 = 0x7f0801a6;
        public static int drawable_7f0801a7 = 0x7f0801a7;
        public static int drawable_7f0801a8 = 0x7f0801a8;
        public static int drawable_7f0801a9 = 0x7f0801a9;
        public static int drawable_7f0801ab = 0x7f0801ab;
        public static int drawable_7f0801ac = 0x7f0801ac;
        public static int drawable_7f0801ad = 0x7f0801ad;
        public static int drawable_7f0801ae = 0x7f0801ae;
        public static int drawable_7f0801af = 0x7f0801af;
        public static int drawable_7f0801b0 = 0x7f0801b0;
        public static int drawable_7f0801b1 = 0x7f0801b1;
        public static int drawable_7f0801b3 = 0x7f0801b3;
        public static int drawable_7f0801b5 = 0x7f0801b5;
        public static int drawable_7f0801b6 = 0x7f0801b6;
        public static int drawable_7f0801b7 = 0x7f0801b7;
        public static int drawable_7f0801b8 = 0x7f0801b8;
        public static int drawable_7f0801b9 = 0x7f0801b9;
        public static int drawable_7f0801bd = 0x7f0801bd;
        public static int drawable_7f0801be = 0x7f0801be;
        public static int drawable_7f0801bf = 0x7f0801bf;
        public static int drawable_7f0801c0 = 0x7f0801c0;
        public static int drawable_7f0801c1 = 0x7f0801c1;
        public static int drawable_7f0801c2 = 0x7f0801c2;
        public static int drawable_7f0801ce = 0x7f0801ce;
        public static int drawable_7f0801cf = 0x7f0801cf;
        public static int drawable_7f0801d0 = 0x7f0801d0;
        /**
         * The values jump from 0x7f0801d0 to 0x7f080250. Nothing in this class depends on the
         * spacing, since each field is an independent literal.
         */
        public static int drawable_7f080250 = 0x7f080250;
        public static int drawable_7f080254 = 0x7f080254;
        public static int drawable_7f080264 = 0x7f080264;
        public static int drawable_7f080265 = 0x7f080265;
        public static int drawable_7f08027a = 0x7f08027a;
        public static int drawable_7f08027c = 0x7f08027c;
        public static int drawable_7f08027d = 0x7f08027d;
        public static int drawable_7f08027e = 0x7f08027e;
        public static int drawable_7f08027f = 0x7f08027f;
        public static int drawable_7f080280 = 0x7f080280;
        public static int drawable_7f080281 = 0x7f080281;
        public static int drawable_7f080282 = 0x7f080282;
        public static int drawable_7f080283 = 0x7f080283;
        public static int drawable_7f080286 = 0x7f080286;
        public static int drawable_7f080288 = 0x7f080288;
        public static int drawable_7f080289 = 0x7f080289;
        public static int drawable_7f08028a = 0x7f08028a;
        public static int drawable_7f08028b = 0x7f08028b;
        public static int drawable_7f08028c = 0x7f08028c;
        public static int drawable_7f08028d = 0x7f08028d;
        public static int drawable_7f08028e = 0x7f08028e;
        public static int drawable_7f08028f = 0x7f08028f;
        public static int drawable_7f080290 = 0x7f080290;
        public static int drawable_7f080291 = 0x7f080291;
        public static int drawable_7f080294 = 0x7f080294;
        public static int drawable_7f080295 = 0x7f080295;
        public static int drawable_7f080296 = 0x7f080296;
        public static int drawable_7f080297 = 0x7f080297;
        public static int drawable_7f08029a = 0x7f08029a;
        public static int drawable_7f08029b = 0x7f08029b;
        public static int drawable_7f08029c = 0x7f08029c;
        public static int drawable_7f08029d = 0x7f08029d;
        public static int drawable_7f08029e = 0x7f08029e;
        public static int drawable_7f08029f = 0x7f08029f;
        public static int drawable_7f0802a0 = 0x7f0802a0;
        public static int drawable_7f0802a1 = 0x7f0802a1;
        public static int drawable_7f0802a3 = 0x7f0802a3;
        public static int drawable_7f0802a4 = 0x7f0802a4;
        public static int drawable_7f0802a5 = 0x7f0802a5;
        public static int drawable_7f0802a6 = 0x7f0802a6;
        public static int drawable_7f0802a7 = 0x7f0802a7;
        public static int drawable_7f0802a8 = 0x7f0802a8;
        public static int drawable_7f0802aa = 0x7f0802aa;
        public static int drawable_7f0802ab = 0x7f0802ab;
        public static int drawable_7f0802ad = 0x7f0802ad;
        public static int drawable_7f0802ae = 0x7f0802ae;
        public static int drawable_7f0802af = 0x7f0802af;
        public static int drawable_7f0802b0 = 0x7f0802b0;
        public static int drawable_7f0802b1 = 0x7f0802b1;
        public static int drawable_7f0802b2 = 0x7f0802b2;
        public static int drawable_7f0802b3 = 0x7f0802b3;
        public static int drawable_7f0802b4 = 0x7f0802b4;
        public static int drawable_7f0802b5 = 0x7f0802b5;
        public static int drawable_7f0802b6 = 0x7f0802b6;
        public static int drawable_7f0802b7 = 0x7f0802b7;
        public static int drawable_7f0802bc = 0x7f0802bc;
        public static int drawable_7f0802bd = 0x7f0802bd;
        public static int drawable_7f0802be = 0x7f0802be;
        public static int drawable_7f0802bf = 0x7f0802bf;
        public static int drawable_7f0802c0 = 0x7f0802c0;
        public static int drawable_7f0802c1 = 0x7f0802c1;
        public static int drawable_7f0802c2 = 0x7f0802c2;
        public static int drawable_7f0802c3 = 0x7f0802c3;
        public static int drawable_7f0802c4 = 0x7f0802c4;
        public static int drawable_7f0802c5 = 0x7f0802c5;
    }

    /**
     * This is the only font id, with the 0x7f09 prefix.
     */
    public static final class FontIds {
        public static int font_7f090009 = 0x7f090009;
    }

    /**
     * View ids written as literals starting with 0x7f0a. Unlike ViewIds, which copies R.id values
     * by name, these numbers stay as written if R is regenerated. They are therefore only as
     * accurate as the resource table they were taken from.
     */
    public static final class IdIds {
        /**
         * The naming rule is the same as in the other literal classes: "id_" followed by the eight
         * hex digits of the value, so id_7f0a0004 holds 0x7f0a0004.
         */
        public static int id_7f0a0004 = 0x7f0a0004;
        public static int id_7f0a0005 = 0x7f0a0005;
        public static int id_7f0a0006 = 0x7f0a0006;
        public static int id_7f0a0007 = 0x7f0a0007;
        public static int id_7f0a0012 = 0x7f0a0012;
        public static int id_7f0a0013 = 0x7f0a0013;
        public static int id_7f0a0062 = 0x7f0a0062;
        public static int id_7f0a006a = 0x7f0a006a;
        public static int id_7f0a006b = 0x7f0a006b;
        public static int id_7f0a006c = 0x7f0a006c;
        public static int id_7f0a0086 = 0x7f0a0086;
        public static int id_7f0a0089 = 0x7f0a0089;
        public static int id_7f0a008a = 0x7f0a008a;
        public static int id_7f0a008b = 0x7f0a008b;
        public static int id_7f0a008c = 0x7f0a008c;
        public static int id_7f0a008d = 0x7f0a008d;
        public static int id_7f0a0095 = 0x7f0a0095;
        public static int id_7f0a0097 = 0x7f0a0097;
        public static int id_7f0a00a0 = 0x7f0a00a0;
        public static int id_7f0a00a3 = 0x7f0a00a3;
        public static int id_7f0a00a8 = 0x7f0a00a8;
        public static int id_7f0a00a9 = 0x7f0a00a9;
        public static int id_7f0a00aa = 0x7f0a00aa;
        public static int id_7f0a00ab = 0x7f0a00ab;
        public static int id_7f0a00ac = 0x7f0a00ac;
        public static int id_7f0a00ad = 0x7f0a00ad;
        public static int id_7f0a00b1 = 0x7f0a00b1;
        public static int id_7f0a00bd = 0x7f0a00bd;
        public static int id_7f0a00da = 0x7f0a00da;
        public static int id_7f0a00dd = 0x7f0a00dd;
        public static int id_7f0a00e7 = 0x7f0a00e7;
        public static int id_7f0a00e8 = 0x7f0a00e8;
        public static int id_7f0a00f8 = 0x7f0a00f8;
        public static int id_7f0a00f9 = 0x7f0a00f9;
        public static int id_7f0a00fc = 0x7f0a00fc;
        public static int id_7f0a00fe = 0x7f0a00fe;
        public static int id_7f0a0102 = 0x7f0a0102;
        public static int id_7f0a0108 = 0x7f0a0108;
        public static int id_7f0a0111 = 0x7f0a0111;
        public static int id_7f0a0123 = 0x7f0a0123;
        public static int id_7f0a012c = 0x7f0a012c;
        public static int id_7f0a013e = 0x7f0a013e;
        public static int id_7f0a0142 = 0x7f0a0142;
        public static int id_7f0a014d = 0x7f0a014d;
        public static int id_7f0a0150 = 0x7f0a0150;
        public static int id_7f0a015e = 0x7f0a015e;
        public static int id_7f0a0160 = 0x7f0a0160;
        public static int id_7f0a0162 = 0x7f0a0162;
        public static int id_7f0a0163 = 0x7f0a0163;
        public static int id_7f0a0164 = 0x7f0a0164;
        public static int id_7f0a0165 = 0x7f0a0165;
        public static int id_7f0a0166 = 0x7f0a0166;
        public static int id_7f0a0167 = 0x7f0a0167;
        public static int id_7f0a016a = 0x7f0a016a;
        public static int id_7f0a0170 = 0x7f0a0170;
        public static int id_7f0a0171 = 0x7f0a0171;
        public static int id_7f0a0172 = 0x7f0a0172;
        public static int id_7f0a0174 = 0x7f0a0174;
        public static int id_7f0a0175 = 0x7f0a0175;
        public static int id_7f0a0176 = 0x7f0a0176;
        public static int id_7f0a0177 = 0x7f0a0177;
        public static int id_7f0a0178 = 0x7f0a0178;
        public static int id_7f0a0179 = 0x7f0a0179;
        public static int id_7f0a017a = 0x7f0a017a;
        public static int id_7f0a017b = 0x7f0a017b;
        public static int id_7f0a017c = 0x7f0a017c;
        public static int id_7f0a017d = 0x7f0a017d;
        public static int id_7f0a0181 = 0x7f0a0181;
        public static int id_7f0a0193 = 0x7f0a0193;
        public static int id_7f0a0194 = 0x7f0a0194;
        public static int id_7f0a019b = 0x7f0a019b;
        public static int id_7f0a01a8 = 0x7f0a01a8;
        public static int id_7f0a01a9 = 0x7f0a01a9;
        public static int id_7f0a01aa = 0x7f0a01aa;
        public static int id_7f0a01ab = 0x7f0a01ab;
        public static int id_7f0a01bd = 0x7f0a01bd;
        public static int id_7f0a01bf = 0x7f0a01bf;
        public static int id_7f0a01c1 = 0x7f0a01c1;
        public static int id_7f0a01d9 = 0x7f0a01d9;
        public static int id_7f0a01da = 0x7f0a01da;
        public static int id_7f0a01e2 = 0x7f0a01e2;
        public static int id_7f0a01e7 = 0x7f0a01e7;
        public static int id_7f0a0209 = 0x7f0a0209;
        public static int id_7f0a0223 = 0x7f0a0223;
        public static int id_7f0a0224 = 0x7f0a0224;
        public static int id_7f0a0226 = 0x7f0a0226;
        public static int id_7f0a0227 = 0x7f0a0227;
        public static int id_7f0a022e = 0x7f0a022e;
        public static int id_7f0a0232 = 0x7f0a0232;
        public static int id_7f0a0234 = 0x7f0a0234;
        public static int id_7f0a0235 = 0x7f0a0235;
        public static int id_7f0a0256 = 0x7f0a0256;
        public static int id_7f0a0258 = 0x7f0a0258;
        public static int id_7f0a025a = 0x7f0a025a;
        public static int id_7f0a025c = 0x7f0a025c;
        public static int id_7f0a025d = 0x7f0a025d;
        public static int id_7f0a025e = 0x7f0a025e;
        public static int id_7f0a025f = 0x7f0a025f;
        public static int id_7f0a0267 = 0x7f0a0267;
        public static int id_7f0a0283 = 0x7f0a0283;
        public static int id_7f0a0284 = 0x7f0a0284;
        public static int id_7f0a0285 = 0x7f0a0285;
        public static int id_7f0a0286 = 0x7f0a0286;
        public static int id_7f0a0292 = 0x7f0a0292;
        public static int id_7f0a02a1 = 0x7f0a02a1;
        public static int id_7f0a02a6 = 0x7f0a02a6;
        public static int id_7f0a02a7 = 0x7f0a02a7;
        public static int id_7f0a02ac = 0x7f0a02ac;
        public static int id_7f0a02b2 = 0x7f0a02b2;
        public static int id_7f0a02c3 = 0x7f0a02c3;
        public static int id_7f0a02c5 = 0x7f0a02c5;
        public static int id_7f0a02c7 = 0x7f0a02c7;
        public static int id_7f0a02d4 = 0x7f0a02d4;
        public static int id_7f0a02d5 = 0x7f0a02d5;
        public static int id_7f0a02d6 = 0x7f0a02d6;
        public static int id_7f0a02d7 = 0x7f0a02d7;
        public static int id_7f0a02d8 = 0x7f0a02d8;
        public static int id_7f0a02d9 = 0x7f0a02d9;
        public static int id_7f0a02da = 0x7f0a02da;
        public static int id_7f0a02db = 0x7f0a02db;
        public static int id_7f0a02dc = 0x7f0a02dc;
        /**
         * The run 0x7f0a02d4 to 0x7f0a02df and the one that starts at 0x7f0a02e9 are separated by
         * undeclared values.
         */
        public static int id_7f0a02dd = 0x7f0a02dd;
        public static int id_7f0a02de = 0x7f0a02de;
        public static int id_7f0a02df = 0x7f0a02df;
        public static int id_7f0a02e9 = 0x7f0a02e9;
        public static int id_7f0a02ea = 0x7f0a02ea;
        public static int id_7f0a02eb = 0x7f0a02eb;
        public static int id_7f0a02ec = 0x7f0a02ec;
        public static int id_7f0a02ed = 0x7f0a02ed;
        public static int id_7f0a02ee = 0x7f0a02ee;
        public static int id_7f0a02ef = 0x7f0a02ef;
        public static int id_7f0a02f0 = 0x7f0a02f0;
        public static int id_7f0a02f1 = 0x7f0a02f1;
        public static int id_7f0a02f2 = 0x7f0a02f2;
        public static int id_7f0a02f3 = 0x7f0a02f3;
        public static int id_7f0a02f4 = 0x7f0a02f4;
        public static int id_7f0a02f5 = 0x7f0a02f5;
        public static int id_7f0a02f6 = 0x7f0a02f6;
        public static int id_7f0a02f7 = 0x7f0a02f7;
        public static int id_7f0a02f8 = 0x7f0a02f8;
        public static int id_7f0a02f9 = 0x7f0a02f9;
        public static int id_7f0a02fa = 0x7f0a02fa;
        public static int id_7f0a02fb = 0x7f0a02fb;
        public static int id_7f0a02fc = 0x7f0a02fc;
        public static int id_7f0a0303 = 0x7f0a0303;
        public static int id_7f0a0305 = 0x7f0a0305;
        public static int id_7f0a0308 = 0x7f0a0308;
        public static int id_7f0a030c = 0x7f0a030c;
        public static int id_7f0a0311 = 0x7f0a0311;
        public static int id_7f0a0312 = 0x7f0a0312;
        public static int id_7f0a0313 = 0x7f0a0313;
        public static int id_7f0a0314 = 0x7f0a0314;
        public static int id_7f0a0320 = 0x7f0a0320;
        public static int id_7f0a0321 = 0x7f0a0321;
        public static int id_7f0a0322 = 0x7f0a0322;
        public static int id_7f0a0323 = 0x7f0a0323;
        public static int id_7f0a0329 = 0x7f0a0329;
        public static int id_7f0a032a = 0x7f0a032a;
        public static int id_7f0a032b = 0x7f0a032b;
        public static int id_7f0a032c = 0x7f0a032c;
        public static int id_7f0a032d = 0x7f0a032d;
        public static int id_7f0a0334 = 0x7f0a0334;
        public static int id_7f0a0336 = 0x7f0a0336;
        public static int id_7f0a0339 = 0x7f0a0339;
        public static int id_7f0a033f = 0x7f0a033f;
        public static int id_7f0a0340 = 0x7f0a0340;
        public static int id_7f0a0341 = 0x7f0a0341;
        public static int id_7f0a0342 = 0x7f0a0342;
        public static int id_7f0a0345 = 0x7f0a0345;
        public static int id_7f0a034c = 0x7f0a034c;
        public static int id_7f0a034d = 0x7f0a034d;
        public static int id_7f0a034e = 0x7f0a034e;
        public static int id_7f0a034f = 0x7f0a034f;
        public static int id_7f0a0350 = 0x7f0a0350;
        public static int id_7f0a0351 = 0x7f0a0351;
        public static int id_7f0a0352 = 0x7f0a0352;
        public static int id_7f0a0355 = 0x7f0a0355;
        public static int id_7f0a035a = 0x7f0a035a;
        public static int id_7f0a036a = 0x7f0a036a;
        public static int id_7f0a036d = 0x7f0a036d;
        public static int id_7f0a036e = 0x7f0a036e;
        public static int id_7f0a0370 = 0x7f0a0370;
        public static int id_7f0a0371 = 0x7f0a0371;
        public static int id_7f0a0372 = 0x7f0a0372;
        public static int id_7f0a0374 = 0x7f0a0374;
        public static int id_7f0a0377 = 0x7f0a0377;
        public static int id_7f0a0378 = 0x7f0a0378;
        public static int id_7f0a037c = 0x7f0a037c;
        public static int id_7f0a0380 = 0x7f0a0380;
        public static int id_7f0a0384 = 0x7f0a0384;
        public static int id_7f0a0385 = 0x7f0a0385;
        public static int id_7f0a038b = 0x7f0a038b;
        public static int id_7f0a0394 = 0x7f0a0394;
        public static int id_7f0a0395 = 0x7f0a0395;
        public static int id_7f0a0396 = 0x7f0a0396;
        public static int id_7f0a039b = 0x7f0a039b;
        public static int id_7f0a039c = 0x7f0a039c;
        public static int id_7f0a03a4 = 0x7f0a03a4;
        public static int id_7f0a03ab = 0x7f0a03ab;
        public static int id_7f0a03ac = 0x7f0a03ac;
        public static int id_7f0a03ae = 0x7f0a03ae;
        public static int id_7f0a03b1 = 0x7f0a03b1;
        public static int id_7f0a03b3 = 0x7f0a03b3;
        public static int id_7f0a03b4 = 0x7f0a03b4;
        public static int id_7f0a03b5 = 0x7f0a03b5;
        public static int id_7f0a03b6 = 0x7f0a03b6;
        public static int id_7f0a03b7 = 0x7f0a03b7;
        public static int id_7f0a03b8 = 0x7f0a03b8;
        public static int id_7f0a03b9 = 0x7f0a03b9;
        public static int id_7f0a03ba = 0x7f0a03ba;
        public static int id_7f0a03bf = 0x7f0a03bf;
        public static int id_7f0a03cd = 0x7f0a03cd;
        public static int id_7f0a03df = 0x7f0a03df;
        public static int id_7f0a03e0 = 0x7f0a03e0;
        public static int id_7f0a03e1 = 0x7f0a03e1;
        public static int id_7f0a03e2 = 0x7f0a03e2;
        public static int id_7f0a03e3 = 0x7f0a03e3;
        public static int id_7f0a03ed = 0x7f0a03ed;
        public static int id_7f0a03ef = 0x7f0a03ef;
        public static int id_7f0a03f5 = 0x7f0a03f5;
        public static int id_7f0a03fb = 0x7f0a03fb;
        public static int id_7f0a0400 = 0x7f0a0400;
        public static int id_7f0a040d = 0x7f0a040d;
        public static int id_7f0a040f = 0x7f0a040f;
        public static int id_7f0a0410 = 0x7f0a0410;
        public static int id_7f0a0427 = 0x7f0a0427;
        public static int id_7f0a042e = 0x7f0a042e;
        public static int id_7f0a0433 = 0x7f0a0433;
        public static int id_7f0a043d = 0x7f0a043d;
        public static int id_7f0a043f = 0x7f0a043f;
        public static int id_7f0a0440 = 0x7f0a0440;
        public static int id_7f0a0441 = 0x7f0a0441;
        public static int id_7f0a0442 = 0x7f0a0442;
        public static int id_7f0a0449 = 0x7f0a0449;
        public static int id_7f0a044e = 0x7f0a044e;
        public static int id_7f0a044f = 0x7f0a044f;
        public static int id_7f0a0450 = 0x7f0a0450;
    }

    /** The remove screen's views; each reads the R value. */
    public static final class ViewIds {
        /**
         * Each field copies the R.id field with the same name when ViewIds is first initialized.
         * For example, ViewIds.back_button == R.id.back_button from then on, unless something
         * assigns to the field. The order of the fields has no effect, because none of them reads
         * another.
         */
        public static int back_button = com.welterex.audioeditor.R.id.back_button;
        public static int remove_button = com.welterex.audioeditor.R.id.remove_button;
        public static int duration_text = com.welterex.audioeditor.R.id.duration_text;
        public static int title_text = com.welterex.audioeditor.R.id.title_text;
        public static int end_label_text = com.welterex.audioeditor.R.id.end_label_text;
        public static int range_text = com.welterex.audioeditor.R.id.range_text;
        public static int size_text = com.welterex.audioeditor.R.id.size_text;
        public static int total_time_text = com.welterex.audioeditor.R.id.total_time_text;
        /**
         * range_seek_bar and playback_seek_bar (four lines down) are two separate R.id entries.
         * Code that tells them apart by id must compare against the right field.
         */
        public static int range_seek_bar = com.welterex.audioeditor.R.id.range_seek_bar;
        public static int start_time_text = com.welterex.audioeditor.R.id.start_time_text;
        public static int play_button = com.welterex.audioeditor.R.id.play_button;
        public static int pause_button = com.welterex.audioeditor.R.id.pause_button;
        public static int playback_seek_bar = com.welterex.audioeditor.R.id.playback_seek_bar;
        public static int fade_button = com.welterex.audioeditor.R.id.fade_button;
        public static int cancel_button = com.welterex.audioeditor.R.id.cancel_button;
        public static int current_time_text = com.welterex.audioeditor.R.id.current_time_text;
        public static int selection_text = com.welterex.audioeditor.R.id.selection_text;
        public static int start_label_text = com.welterex.audioeditor.R.id.start_label_text;
        public static int total_label_text = com.welterex.audioeditor.R.id.total_label_text;
        public static int end_time_text = com.welterex.audioeditor.R.id.end_time_text;
        /**
         * start_back_button, start_forward_button, end_back_button and end_forward_button each
         * read a distinct R.id field, so each of the four can be told apart by the id of the
         * clicked view.
         */
        public static int start_back_button = com.welterex.audioeditor.R.id.start_back_button;
        public static int start_forward_button = com.welterex.audioeditor.R.id.start_forward_button;
        public static int end_back_button = com.welterex.audioeditor.R.id.end_back_button;
        public static int end_forward_button = com.welterex.audioeditor.R.id.end_forward_button;
        /**
         * mode_radio_group and advanced_trim_radio are view ids. Like every field here they are
         * not final, so a check against a selected child's id must use == rather than a switch
         * case label.
         */
        public static int mode_radio_group = com.welterex.audioeditor.R.id.mode_radio_group;
        public static int advanced_trim_radio = com.welterex.audioeditor.R.id.advanced_trim_radio;
    }

    /**
     * Integer-resource ids starting with 0x7f0b. The class also holds three R.drawable aliases, so
     * not every field in it refers to an integer resource.
     */
    public static final class IntegerIds {
        public static int integer_7f0b0010 = 0x7f0b0010;
        public static int integer_7f0b0014 = 0x7f0b0014;
        /** The tag editor's cover buttons and empty cover, read by name. */
        public static int ic_edit_cover = com.welterex.audioeditor.R.drawable.ic_edit_cover;
        public static int ic_remove_cover = com.welterex.audioeditor.R.drawable.ic_remove_cover;
        public static int ic_cover_placeholder = com.welterex.audioeditor.R.drawable.ic_cover_placeholder;
    }

    /**
     * Layout ids: one alias copied from R.layout, then literals starting with 0x7f0d.
     */
    public static final class LayoutIds {
        /** The remove screen. */
        public static int activity_remove_screen = com.welterex.audioeditor.R.layout.activity_remove_screen;
        /**
         * The literal layout ids start here. Unlike activity_remove_screen above, they do not
         * follow changes to R.
         */
        public static int layout_7f0d001e = 0x7f0d001e;
        public static int layout_7f0d0020 = 0x7f0d0020;
        public static int layout_7f0d0023 = 0x7f0d0023;
        public static int layout_7f0d0024 = 0x7f0d0024;
        public static int layout_7f0d002a = 0x7f0d002a;
        public static int layout_7f0d002b = 0x7f0d002b;
        public static int layout_7f0d0049 = 0x7f0d0049;
        public static int layout_7f0d004c = 0x7f0d004c;
        public static int layout_7f0d004e = 0x7f0d004e;
        public static int layout_7f0d005a = 0x7f0d005a;
        public static int layout_7f0d005b = 0x7f0d005b;
        public static int layout_7f0d00b3 = 0x7f0d00b3;
        public static int layout_7f0d00c8 = 0x7f0d00c8;
        public static int layout_7f0d00c9 = 0x7f0d00c9;
        public static int layout_7f0d00e2 = 0x7f0d00e2;
    }

    /**
     * Navigation ids run without a gap from 0x7f100000 to 0x7f100027, which is 0x27 + 1 = 40
     * fields. This is the only literal class in the file whose values are contiguous from the
     * first to the last.
     */
    public static final class NavigationIds {
        /**
         * The first value, 0x7f100000, ends in 0000. Only its position in the type's range sets it
         * apart from the others.
         */
        public static int navigation_7f100000 = 0x7f100000;
        public static int navigation_7f100001 = 0x7f100001;
        public static int navigation_7f100002 = 0x7f100002;
        public static int navigation_7f100003 = 0x7f100003;
        public static int navigation_7f100004 = 0x7f100004;
        public static int navigation_7f100005 = 0x7f100005;
        public static int navigation_7f100006 = 0x7f100006;
        public static int navigation_7f100007 = 0x7f100007;
        public static int navigation_7f100008 = 0x7f100008;
        public static int navigation_7f100009 = 0x7f100009;
        public static int navigation_7f10000a = 0x7f10000a;
        public static int navigation_7f10000b = 0x7f10000b;
        public static int navigation_7f10000c = 0x7f10000c;
        public static int navigation_7f10000d = 0x7f10000d;
        public static int navigation_7f10000e = 0x7f10000e;
        public static int navigation_7f10000f = 0x7f10000f;
        public static int navigation_7f100010 = 0x7f100010;
        public static int navigation_7f100011 = 0x7f100011;
        public static int navigation_7f100012 = 0x7f100012;
        public static int navigation_7f100013 = 0x7f100013;
        public static int navigation_7f100014 = 0x7f100014;
        public static int navigation_7f100015 = 0x7f100015;
        public static int navigation_7f100016 = 0x7f100016;
        public static int navigation_7f100017 = 0x7f100017;
        public static int navigation_7f100018 = 0x7f100018;
        public static int navigation_7f100019 = 0x7f100019;
        public static int navigation_7f10001a = 0x7f10001a;
        public static int navigation_7f10001b = 0x7f10001b;
        public static int navigation_7f10001c = 0x7f10001c;
        public static int navigation_7f10001d = 0x7f10001d;
        public static int navigation_7f10001e = 0x7f10001e;
        public static int navigation_7f10001f = 0x7f10001f;
        public static int navigation_7f100020 = 0x7f100020;
        public static int navigation_7f100021 = 0x7f100021;
        public static int navigation_7f100022 = 0x7f100022;
        public static int navigation_7f100023 = 0x7f100023;
        public static int navigation_7f100024 = 0x7f100024;
        public static int navigation_7f100025 = 0x7f100025;
        public static int navigation_7f100026 = 0x7f100026;
        public static int navigation_7f100027 = 0x7f100027;
    }

    /**
     * These are two raw-resource ids starting with 0x7f12, far apart in value.
     */
    public static final class RawIds {
        public static int raw_7f120003 = 0x7f120003;
        public static int raw_7f120037 = 0x7f120037;
    }

    /**
     * Despite the class name, the first six fields copy R.id view ids. The next six copy R.string
     * ids, and the literals after them start with 0x7f13. Before passing a field on, check which
     * of these it is: a view id given to a string lookup does not resolve to text.
     */
    public static final class StringIds {
        /** Read by the mute screen, which compares them with the clicked view's id, and the remove screen. */
        public static int close = com.welterex.audioeditor.R.id.backView;
        /**
         * play and pause hold two distinct R.id entries (playViewMute and pauseViewMute), so
         * either button can be identified by its own id.
         */
        public static int play = com.welterex.audioeditor.R.id.playViewMute;
        public static int pause = com.welterex.audioeditor.R.id.pauseViewMute;
        /**
         * StringIds.save is the view id R.id.saveView. By contrast, StyleIds.save and string.save
         * both hold the text id R.string.save, so the three save fields do not all hold the same
         * value.
         */
        public static int save = com.welterex.audioeditor.R.id.saveView;
        /**
         * pickAudio reads R.id.btn_select_audio and placeholderItem reads R.id.secondaryTitle.
         * Both are view ids, not text ids.
         */
        public static int pickAudio = com.welterex.audioeditor.R.id.btn_select_audio;
        public static int placeholderItem = com.welterex.audioeditor.R.id.secondaryTitle;
        /**
         * This is the first field in the class that holds an R.string id. From here to feedback,
         * each value resolves to text through a string lookup.
         */
        public static int default_current_time = com.welterex.audioeditor.R.string.default_current_time;
        /**
         * settings, language, support and feedback have the same names as fields in DrawableIds,
         * which hold icon ids. The two sets are unrelated ints.
         */
        public static int settings = com.welterex.audioeditor.R.string.settings;
        public static int settings_subtitle = com.welterex.audioeditor.R.string.settings_subtitle;
        public static int language = com.welterex.audioeditor.R.string.language;
        public static int support = com.welterex.audioeditor.R.string.support;
        public static int feedback = com.welterex.audioeditor.R.string.feedback;
        /**
         * The literal string ids start here at 0x7f130000 and continue in increasing order, with
         * gaps, to 0x7f13032b.
         */
        public static int string_7f130000 = 0x7f130000;
        public static int string_7f130001 = 0x7f130001;
        public static int string_7f130002 = 0x7f130002;
        public static int string_7f13001e = 0x7f13001e;
        public static int string_7f13001f = 0x7f13001f;
        public static int string_7f130020 = 0x7f130020;
        public static int string_7f130021 = 0x7f130021;
        public static int string_7f130022 = 0x7f130022;
        public static int string_7f130023 = 0x7f130023;
        public static int string_7f130024 = 0x7f130024;
        public static int string_7f13002b = 0x7f13002b;
        public static int string_7f130037 = 0x7f130037;
        public static int string_7f130038 = 0x7f130038;
        public static int string_7f130049 = 0x7f130049;
        public static int string_7f13004a = 0x7f13004a;
        public static int string_7f13004b = 0x7f13004b;
        public static int string_7f13004c = 0x7f13004c;
        public static int string_7f13004d = 0x7f13004d;
        public static int string_7f13004e = 0x7f13004e;
        public static int string_7f13004f = 0x7f13004f;
        public static int string_7f130050 = 0x7f130050;
        public static int string_7f130051 = 0x7f130051;
        public static int string_7f130052 = 0x7f130052;
        public static int string_7f130053 = 0x7f130053;
        public static int string_7f130055 = 0x7f130055;
        public static int string_7f130056 = 0x7f130056;
        public static int string_7f130057 = 0x7f130057;
        public static int string_7f130058 = 0x7f130058;
        public static int string_7f130059 = 0x7f130059;
        public static int string_7f13005a = 0x7f13005a;
        public static int string_7f130069 = 0x7f130069;
        public static int string_7f13006a = 0x7f13006a;
        public static int string_7f13006c = 0x7f13006c;
        public static int string_7f130074 = 0x7f130074;
        public static int string_7f130075 = 0x7f130075;
        public static int string_7f130076 = 0x7f130076;
        public static int string_7f130077 = 0x7f130077;
        public static int string_7f130078 = 0x7f130078;
        public static int string_7f130079 = 0x7f130079;
        public static int string_7f13007a = 0x7f13007a;
        public static int string_7f13007b = 0x7f13007b;
        public static int string_7f13007c = 0x7f13007c;
        public static int string_7f13008c = 0x7f13008c;
        public static int string_7f13008d = 0x7f13008d;
        public static int string_7f13008e = 0x7f13008e;
        public static int string_7f13008f = 0x7f13008f;
        public static int string_7f130090 = 0x7f130090;
        public static int string_7f130091 = 0x7f130091;
        public static int string_7f130092 = 0x7f130092;
        public static int string_7f130093 = 0x7f130093;
        public static int string_7f130094 = 0x7f130094;
        public static int string_7f130095 = 0x7f130095;
        public static int string_7f130096 = 0x7f130096;
        public static int string_7f130099 = 0x7f130099;
        public static int string_7f13009b = 0x7f13009b;
        public static int string_7f13009c = 0x7f13009c;
        public static int string_7f13009d = 0x7f13009d;
        public static int string_7f13009e = 0x7f13009e;
        public static int string_7f13009f = 0x7f13009f;
        public static int string_7f1300a2 = 0x7f1300a2;
        public static int string_7f1300a3 = 0x7f1300a3;
        public static int string_7f1300a4 = 0x7f1300a4;
        public static int string_7f1300a5 = 0x7f1300a5;
        public static int string_7f1300a6 = 0x7f1300a6;
        public static int string_7f1300a7 = 0x7f1300a7;
        public static int string_7f1300a8 = 0x7f1300a8;
        public static int string_7f1300a9 = 0x7f1300a9;
        public static int string_7f1300aa = 0x7f1300aa;
        public static int string_7f1300ab = 0x7f1300ab;
        public static int string_7f1300ac = 0x7f1300ac;
        public static int string_7f1300ad = 0x7f1300ad;
        public static int string_7f1300ae = 0x7f1300ae;
        public static int string_7f1300af = 0x7f1300af;
        public static int string_7f1300b0 = 0x7f1300b0;
        public static int string_7f1300b1 = 0x7f1300b1;
        public static int string_7f1300b2 = 0x7f1300b2;
        public static int string_7f1300b3 = 0x7f1300b3;
        public static int string_7f1300b4 = 0x7f1300b4;
        public static int string_7f1300b5 = 0x7f1300b5;
        public static int string_7f1300b6 = 0x7f1300b6;
        public static int string_7f1300b7 = 0x7f1300b7;
        public static int string_7f1300b8 = 0x7f1300b8;
        public static int string_7f1300b9 = 0x7f1300b9;
        public static int string_7f1300ba = 0x7f1300ba;
        public static int string_7f1300bb = 0x7f1300bb;
        public static int string_7f1300bc = 0x7f1300bc;
        public static int string_7f1300bd = 0x7f1300bd;
        public static int string_7f1300be = 0x7f1300be;
        public static int string_7f1300bf = 0x7f1300bf;
        public static int string_7f1300c0 = 0x7f1300c0;
        public static int string_7f1300c1 = 0x7f1300c1;
        public static int string_7f1300c2 = 0x7f1300c2;
        public static int string_7f1300c3 = 0x7f1300c3;
        public static int string_7f1300e8 = 0x7f1300e8;
        public static int string_7f1300e9 = 0x7f1300e9;
        public static int string_7f1300ea = 0x7f1300ea;
        public static int string_7f1300eb = 0x7f1300eb;
        public static int string_7f1300ec = 0x7f1300ec;
        public static int string_7f1300ed = 0x7f1300ed;
        public static int string_7f130148 = 0x7f130148;
        public static int string_7f130149 = 0x7f130149;
        public static int string_7f13014a = 0x7f13014a;
        public static int string_7f13014b = 0x7f13014b;
        public static int string_7f13014c = 0x7f13014c;
        public static int string_7f13014d = 0x7f13014d;
        public static int string_7f13014e = 0x7f13014e;
        public static int string_7f13014f = 0x7f13014f;
        public static int string_7f130150 = 0x7f130150;
        public static int string_7f130168 = 0x7f130168;
        public static int string_7f130169 = 0x7f130169;
        public static int string_7f13016a = 0x7f13016a;
        public static int string_7f13016b = 0x7f13016b;
        public static int string_7f13016c = 0x7f13016c;
        public static int string_7f13016d = 0x7f13016d;
        public static int string_7f130170 = 0x7f130170;
        public static int string_7f130171 = 0x7f130171;
        public static int string_7f130172 = 0x7f130172;
        public static int string_7f130173 = 0x7f130173;
        public static int string_7f130174 = 0x7f130174;
        public static int string_7f130175 = 0x7f130175;
        /**
         * The run jumps from 0x7f130175 to 0x7f130199.
         */
        public static int string_7f130199 = 0x7f130199;
        public static int string_7f13019a = 0x7f13019a;
        public static int string_7f13019b = 0x7f13019b;
        public static int string_7f13019c = 0x7f13019c;
        public static int string_7f13019d = 0x7f13019d;
        public static int string_7f13019e = 0x7f13019e;
        public static int string_7f13019f = 0x7f13019f;
        public static int string_7f1301a0 = 0x7f1301a0;
        public static int string_7f1301a1 = 0x7f1301a1;
        public static int string_7f1301a2 = 0x7f1301a2;
        public static int string_7f1301e1 = 0x7f1301e1;
        public static int string_7f1301e2 = 0x7f1301e2;
        public static int string_7f1301e3 = 0x7f1301e3;
        public static int string_7f1301e4 = 0x7f1301e4;
        public static int string_7f1301e5 = 0x7f1301e5;
        public static int string_7f1301eb = 0x7f1301eb;
        public static int string_7f1301ef = 0x7f1301ef;
        public static int string_7f1301fd = 0x7f1301fd;
        public static int string_7f130200 = 0x7f130200;
        public static int string_7f130201 = 0x7f130201;
        public static int string_7f130208 = 0x7f130208;
        public static int string_7f130209 = 0x7f130209;
        public static int string_7f13020b = 0x7f13020b;
        public static int string_7f130210 = 0x7f130210;
        public static int string_7f130211 = 0x7f130211;
        public static int string_7f130212 = 0x7f130212;
        public static int string_7f130213 = 0x7f130213;
        public static int string_7f130214 = 0x7f130214;
        public static int string_7f13024a = 0x7f13024a;
        public static int string_7f13024b = 0x7f13024b;
        public static int string_7f13024c = 0x7f13024c;
        public static int string_7f13024d = 0x7f13024d;
        public static int string_7f13024e = 0x7f13024e;
        public static int string_7f13025a = 0x7f13025a;
        public static int string_7f13025b = 0x7f13025b;
        public static int string_7f13025d = 0x7f13025d;
        public static int string_7f13025e = 0x7f13025e;
        public static int string_7f130267 = 0x7f130267;
        public static int string_7f130268 = 0x7f130268;
        public static int string_7f130269 = 0x7f130269;
        public static int string_7f13026a = 0x7f13026a;
        public static int string_7f13026b = 0x7f13026b;
        public static int string_7f13026c = 0x7f13026c;
        public static int string_7f130274 = 0x7f130274;
        public static int string_7f130275 = 0x7f130275;
        public static int string_7f130276 = 0x7f130276;
        public static int string_7f130277 = 0x7f130277;
        public static int string_7f130278 = 0x7f130278;
        public static int string_7f130279 = 0x7f130279;
        public static int string_7f13027a = 0x7f13027a;
        public static int string_7f13027b = 0x7f13027b;
        public static int string_7f130282 = 0x7f130282;
        public static int string_7f130292 = 0x7f130292;
        public static int string_7f130293 = 0x7f130293;
        public static int string_7f130294 = 0x7f130294;
        public static int string_7f130295 = 0x7f130295;
        public static int string_7f130296 = 0x7f130296;
        public static int string_7f13029d = 0x7f13029d;
        public static int string_7f13029f = 0x7f13029f;
        public static int string_7f1302a3 = 0x7f1302a3;
        public static int string_7f1302a4 = 0x7f1302a4;
        public static int string_7f1302a5 = 0x7f1302a5;
        public static int string_7f1302a6 = 0x7f1302a6;
        public static int string_7f1302a7 = 0x7f1302a7;
        public static int string_7f1302a8 = 0x7f1302a8;
        public static int string_7f1302a9 = 0x7f1302a9;
        public static int string_7f1302aa = 0x7f1302aa;
        public static int string_7f1302ab = 0x7f1302ab;
        public static int string_7f1302ae = 0x7f1302ae;
        public static int string_7f1302af = 0x7f1302af;
        public static int string_7f1302b0 = 0x7f1302b0;
        public static int string_7f1302b1 = 0x7f1302b1;
        public static int string_7f1302b2 = 0x7f1302b2;
        public static int string_7f1302b3 = 0x7f1302b3;
        public static int string_7f1302b4 = 0x7f1302b4;
        public static int string_7f1302b5 = 0x7f1302b5;
        public static int string_7f1302b8 = 0x7f1302b8;
        public static int string_7f1302b9 = 0x7f1302b9;
        public static int string_7f1302ba = 0x7f1302ba;
        public static int string_7f1302bb = 0x7f1302bb;
        public static int string_7f1302bc = 0x7f1302bc;
        public static int string_7f1302bd = 0x7f1302bd;
        public static int string_7f1302be = 0x7f1302be;
        public static int string_7f1302bf = 0x7f1302bf;
        public static int string_7f1302c0 = 0x7f1302c0;
        public static int string_7f1302c1 = 0x7f1302c1;
        public static int string_7f1302c2 = 0x7f1302c2;
        public static int string_7f1302c3 = 0x7f1302c3;
        public static int string_7f1302c4 = 0x7f1302c4;
        public static int string_7f1302c5 = 0x7f1302c5;
        public static int string_7f1302c6 = 0x7f1302c6;
        public static int string_7f1302c7 = 0x7f1302c7;
        public static int string_7f1302c8 = 0x7f1302c8;
        public static int string_7f1302c9 = 0x7f1302c9;
        public static int string_7f1302ca = 0x7f1302ca;
        public static int string_7f1302cb = 0x7f1302cb;
        public static int string_7f1302cc = 0x7f1302cc;
        public static int string_7f1302cd = 0x7f1302cd;
        public static int string_7f1302ce = 0x7f1302ce;
        public static int string_7f1302cf = 0x7f1302cf;
        public static int string_7f1302d0 = 0x7f1302d0;
        public static int string_7f1302d1 = 0x7f1302d1;
        public static int string_7f1302d2 = 0x7f1302d2;
        public static int string_7f1302d3 = 0x7f1302d3;
        public static int string_7f1302d4 = 0x7f1302d4;
        public static int string_7f1302d5 = 0x7f1302d5;
        public static int string_7f1302d6 = 0x7f1302d6;
        public static int string_7f1302d7 = 0x7f1302d7;
        public static int string_7f1302d8 = 0x7f1302d8;
        public static int string_7f1302d9 = 0x7f1302d9;
        public static int string_7f1302da = 0x7f1302da;
        public static int string_7f1302db = 0x7f1302db;
        public static int string_7f1302dc = 0x7f1302dc;
        public static int string_7f1302dd = 0x7f1302dd;
        public static int string_7f1302de = 0x7f1302de;
        public static int string_7f1302df = 0x7f1302df;
        public static int string_7f1302e0 = 0x7f1302e0;
        public static int string_7f1302e1 = 0x7f1302e1;
        public static int string_7f1302e2 = 0x7f1302e2;
        public static int string_7f1302e3 = 0x7f1302e3;
        public static int string_7f1302e4 = 0x7f1302e4;
        public static int string_7f1302e5 = 0x7f1302e5;
        public static int string_7f1302e6 = 0x7f1302e6;
        public static int string_7f1302e7 = 0x7f1302e7;
        public static int string_7f1302e8 = 0x7f1302e8;
        public static int string_7f1302e9 = 0x7f1302e9;
        public static int string_7f1302ea = 0x7f1302ea;
        public static int string_7f1302eb = 0x7f1302eb;
        public static int string_7f1302ec = 0x7f1302ec;
        public static int string_7f1302ed = 0x7f1302ed;
        public static int string_7f1302ee = 0x7f1302ee;
        public static int string_7f1302ef = 0x7f1302ef;
        public static int string_7f1302f0 = 0x7f1302f0;
        public static int string_7f1302f1 = 0x7f1302f1;
        public static int string_7f1302f2 = 0x7f1302f2;
        public static int string_7f1302f3 = 0x7f1302f3;
        public static int string_7f1302f4 = 0x7f1302f4;
        public static int string_7f1302f5 = 0x7f1302f5;
        public static int string_7f1302f6 = 0x7f1302f6;
        public static int string_7f1302f7 = 0x7f1302f7;
        public static int string_7f1302f8 = 0x7f1302f8;
        public static int string_7f1302f9 = 0x7f1302f9;
        public static int string_7f1302fa = 0x7f1302fa;
        public static int string_7f1302fb = 0x7f1302fb;
        public static int string_7f1302fc = 0x7f1302fc;
        public static int string_7f1302fd = 0x7f1302fd;
        public static int string_7f1302fe = 0x7f1302fe;
        public static int string_7f1302ff = 0x7f1302ff;
        /**
         * The long contiguous stretch from 0x7f1302b8 runs to 0x7f13031b, and the values after it
         * are scattered again.
         */
        public static int string_7f130300 = 0x7f130300;
        public static int string_7f130301 = 0x7f130301;
        public static int string_7f130302 = 0x7f130302;
        public static int string_7f130303 = 0x7f130303;
        public static int string_7f130304 = 0x7f130304;
        public static int string_7f130305 = 0x7f130305;
        public static int string_7f130306 = 0x7f130306;
        public static int string_7f130307 = 0x7f130307;
        public static int string_7f130308 = 0x7f130308;
        public static int string_7f130309 = 0x7f130309;
        public static int string_7f13030a = 0x7f13030a;
        public static int string_7f13030b = 0x7f13030b;
        public static int string_7f13030c = 0x7f13030c;
        public static int string_7f13030d = 0x7f13030d;
        public static int string_7f13030e = 0x7f13030e;
        public static int string_7f13030f = 0x7f13030f;
        public static int string_7f130310 = 0x7f130310;
        public static int string_7f130311 = 0x7f130311;
        public static int string_7f130312 = 0x7f130312;
        public static int string_7f130313 = 0x7f130313;
        public static int string_7f130314 = 0x7f130314;
        public static int string_7f130315 = 0x7f130315;
        public static int string_7f130316 = 0x7f130316;
        public static int string_7f130317 = 0x7f130317;
        public static int string_7f130318 = 0x7f130318;
        public static int string_7f130319 = 0x7f130319;
        public static int string_7f13031a = 0x7f13031a;
        public static int string_7f13031b = 0x7f13031b;
        public static int string_7f13031f = 0x7f13031f;
        public static int string_7f130320 = 0x7f130320;
        public static int string_7f130321 = 0x7f130321;
        public static int string_7f130323 = 0x7f130323;
        public static int string_7f13032a = 0x7f13032a;
        public static int string_7f13032b = 0x7f13032b;
    }

    /**
     * Despite the class name, this mixes R.string aliases with literal style ids starting with
     * 0x7f14. The first four fields, and every field from no_audio_selected onward, are text ids,
     * so only the style_ literals refer to styles.
     */
    public static final class StyleIds {
        /** The mute screen's texts. */
        public static int audioNameFormat = com.welterex.audioeditor.R.string.trim_header_file_info;
        public static int audioPathFormat = com.welterex.audioeditor.R.string.trim_file_path;
        /**
         * invalidRangeTitle and invalidRangeMessage read R.string.warning and
         * R.string.invalid_time, two separate text ids copied when StyleIds is first initialized.
         */
        public static int invalidRangeTitle = com.welterex.audioeditor.R.string.warning;
        public static int invalidRangeMessage = com.welterex.audioeditor.R.string.invalid_time;
        /**
         * The literal style ids begin here. Each one is independent, so their order in the source
         * has no effect on any value.
         */
        public static int style_7f14000c = 0x7f14000c;
        public static int style_7f14000e = 0x7f14000e;
        public static int style_7f14000f = 0x7f14000f;
        /**
         * 0x7f14000d is declared after 0x7f14000e and 0x7f14000f. This does not matter, because no
         * initializer in the class reads another field.
         */
        public static int style_7f14000d = 0x7f14000d;
        public static int style_7f140010 = 0x7f140010;
        public static int style_7f14012d = 0x7f14012d;
        public static int style_7f140133 = 0x7f140133;
        public static int style_7f140134 = 0x7f140134;
        public static int style_7f140135 = 0x7f140135;
        public static int style_7f14014b = 0x7f14014b;
        public static int style_7f14014c = 0x7f14014c;
        public static int style_7f1401b8 = 0x7f1401b8;
        public static int style_7f1401ba = 0x7f1401ba;
        public static int style_7f1401cc = 0x7f1401cc;
        public static int style_7f14020c = 0x7f14020c;
        public static int style_7f1402f4 = 0x7f1402f4;
        public static int style_7f14036b = 0x7f14036b;
        /** The picker's messages, read by name. */
        public static int no_audio_selected = com.welterex.audioeditor.R.string.no_audio_selected;
        public static int select_at_least_two_to_merge = com.welterex.audioeditor.R.string.select_at_least_two_to_merge;
        public static int select_at_least_two_audios = com.welterex.audioeditor.R.string.select_at_least_two_audios;
        /**
         * selected_count is an R.string id like the rest of this group. Whatever text it resolves
         * to is defined in the resources, not here.
         */
        public static int selected_count = com.welterex.audioeditor.R.string.selected_count;
        /** The tag editor's texts, read by name. */
        public static int tag_editor_title = com.welterex.audioeditor.R.string.tag_editor_title;
        /**
         * StyleIds.save and string.save both read R.string.save and so hold equal values.
         * StringIds.save holds the view id R.id.saveView instead.
         */
        public static int save = com.welterex.audioeditor.R.string.save;
        public static int title_label = com.welterex.audioeditor.R.string.title_label;
        public static int artist_label = com.welterex.audioeditor.R.string.artist_label;
        public static int album_label = com.welterex.audioeditor.R.string.album_label;
        public static int composer_label = com.welterex.audioeditor.R.string.composer_label;
        public static int year_label = com.welterex.audioeditor.R.string.year_label;
        public static int disc_label = com.welterex.audioeditor.R.string.disc_label;
        public static int track_label = com.welterex.audioeditor.R.string.track_label;
        public static int cover_label = com.welterex.audioeditor.R.string.cover_label;
        public static int please_wait = com.welterex.audioeditor.R.string.please_wait;
        public static int no_changes_to_save = com.welterex.audioeditor.R.string.no_changes_to_save;
        public static int something_went_wrong = com.welterex.audioeditor.R.string.something_went_wrong;
        /**
         * This holds the same value as string.saved_successfully, since both read
         * R.string.saved_successfully.
         */
        public static int saved_successfully = com.welterex.audioeditor.R.string.saved_successfully;
    }

    /**
     * Each attribute array is followed by the indices of its attributes,
     * named after the array and the attribute id.
     */
    public static final class StyleableIds {
        /**
         * Each array lists attribute ids in ascending order, and each index field holds the
         * position of one attribute in its array. Here 0x7f040032 is at 0, 0x7f040033 at 1 and
         * 0x7f040034 at 2. If an attribute is inserted, the ascending order must be kept and every
         * index after the insertion point must be raised by one. Otherwise reads by index will
         * return another attribute's value.
         */
        public static int[] styleable_7f040032 = {0x7f040032, 0x7f040033, 0x7f040034};
        public static int styleable_7f040032_7f040032 = 0;
        public static int styleable_7f040032_7f040033 = 1;
        public static int styleable_7f040032_7f040034 = 2;
        /**
         * This array is not contiguous. It jumps from 0x7f0401f2 to 0x7f040395 and then to
         * 0x7f040449, so each index comes from the element's position in the array, not from its
         * value. 0x7f04046b, for example, is at index 7.
         */
        public static int[] styleable_7f0401f2 = {0x7f0401f2, 0x7f040395, 0x7f040449, 0x7f04044a, 0x7f04044b,
                0x7f04044e, 0x7f04044f, 0x7f04046b, 0x7f0405d0};
        public static int styleable_7f0401f2_7f0401f2 = 0;
        public static int styleable_7f0401f2_7f040395 = 1;
        public static int styleable_7f0401f2_7f040449 = 2;
        public static int styleable_7f0401f2_7f04044a = 3;
        public static int styleable_7f0401f2_7f04044b = 4;
        public static int styleable_7f0401f2_7f04044e = 5;
        public static int styleable_7f0401f2_7f04044f = 6;
        public static int styleable_7f0401f2_7f04046b = 7;
        public static int styleable_7f0401f2_7f0405d0 = 8;
        /**
         * The eight contiguous values give index = low byte − 0x50. For example, 0x7f040053 → 3,
         * which is the value of the index field on the fourth line below.
         */
        public static int[] styleable_7f040050 = {0x7f040050, 0x7f040051, 0x7f040052, 0x7f040053, 0x7f040054,
                0x7f040055, 0x7f040056, 0x7f040057};
        public static int styleable_7f040050_7f040050 = 0;
        public static int styleable_7f040050_7f040051 = 1;
        public static int styleable_7f040050_7f040052 = 2;
        public static int styleable_7f040050_7f040053 = 3;
        public static int styleable_7f040050_7f040054 = 4;
        public static int styleable_7f040050_7f040055 = 5;
        public static int styleable_7f040050_7f040056 = 6;
        public static int styleable_7f040050_7f040057 = 7;
        /**
         * This array takes scattered attributes from 0x7f040044 to 0x7f040657. 0x7f04039e falls
         * between 0x7f0400f4 and 0x7f04060a, so it has index 5.
         */
        public static int[] styleable_7f040044 = {0x7f040044, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4,
                0x7f04039e, 0x7f04060a, 0x7f040646, 0x7f040657};
        public static int styleable_7f040044_7f040044 = 0;
        public static int styleable_7f040044_7f0400f1 = 1;
        public static int styleable_7f040044_7f0400f2 = 2;
        public static int styleable_7f040044_7f0400f3 = 3;
        public static int styleable_7f040044_7f0400f4 = 4;
        public static int styleable_7f040044_7f04039e = 5;
        public static int styleable_7f040044_7f04060a = 6;
        public static int styleable_7f040044_7f040646 = 7;
        public static int styleable_7f040044_7f040657 = 8;
        /**
         * This array has length zero, so no index fields go with it. Any indexed read of it throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int[] styleable_empty = new int[0];
        /**
         * 50 entries, 0 to 49. 0x7f04047a, 0x7f040483 and 0x7f04049d are not included here and
         * belong to styleable_7f04047a. So for values above 0x7f04047a the index is not value −
         * 0x7f04046d. For example, 0x7f04047b is at 13 rather than 14.
         */
        public static int[] styleable_7f04046d = {0x7f04046d, 0x7f04046e, 0x7f04046f, 0x7f040470, 0x7f040471,
                0x7f040472, 0x7f040473, 0x7f040474, 0x7f040475, 0x7f040476, 0x7f040477, 0x7f040478, 0x7f040479,
                0x7f04047b, 0x7f04047c, 0x7f04047d, 0x7f04047e, 0x7f04047f, 0x7f040480, 0x7f040481, 0x7f040482,
                0x7f040484, 0x7f040485, 0x7f040486, 0x7f040487, 0x7f040488, 0x7f040489, 0x7f04048a, 0x7f04048b,
                0x7f04048c, 0x7f04048d, 0x7f04048e, 0x7f04048f, 0x7f040490, 0x7f040491, 0x7f040492, 0x7f040493,
                0x7f040494, 0x7f040495, 0x7f040496, 0x7f040497, 0x7f040498, 0x7f040499, 0x7f04049a, 0x7f04049b,
                0x7f04049c, 0x7f04049e, 0x7f04049f, 0x7f0404a0, 0x7f0404a1};
        public static int styleable_7f04046d_7f04046d = 0;
        public static int styleable_7f04046d_7f04046e = 1;
        public static int styleable_7f04046d_7f04046f = 2;
        public static int styleable_7f04046d_7f040470 = 3;
        public static int styleable_7f04046d_7f040471 = 4;
        public static int styleable_7f04046d_7f040472 = 5;
        public static int styleable_7f04046d_7f040473 = 6;
        public static int styleable_7f04046d_7f040474 = 7;
        public static int styleable_7f04046d_7f040475 = 8;
        public static int styleable_7f04046d_7f040476 = 9;
        public static int styleable_7f04046d_7f040477 = 10;
        public static int styleable_7f04046d_7f040478 = 11;
        public static int styleable_7f04046d_7f040479 = 12;
        /**
         * Index 13 is correct because 0x7f04047a is left out of the array, so 0x7f04047b takes the
         * slot right after 0x7f040479 at 12.
         */
        public static int styleable_7f04046d_7f04047b = 13;
        public static int styleable_7f04046d_7f04047c = 14;
        public static int styleable_7f04046d_7f04047d = 15;
        public static int styleable_7f04046d_7f04047e = 16;
        public static int styleable_7f04046d_7f04047f = 17;
        public static int styleable_7f04046d_7f040480 = 18;
        public static int styleable_7f04046d_7f040481 = 19;
        public static int styleable_7f04046d_7f040482 = 20;
        /**
         * Here the index is 21 rather than 23 (0x7f040484 − 0x7f04046d), because both 0x7f04047a
         * and 0x7f040483 are absent from this array.
         */
        public static int styleable_7f04046d_7f040484 = 21;
        public static int styleable_7f04046d_7f040485 = 22;
        public static int styleable_7f04046d_7f040486 = 23;
        public static int styleable_7f04046d_7f040487 = 24;
        public static int styleable_7f04046d_7f040488 = 25;
        public static int styleable_7f04046d_7f040489 = 26;
        public static int styleable_7f04046d_7f04048a = 27;
        public static int styleable_7f04046d_7f04048b = 28;
        public static int styleable_7f04046d_7f04048c = 29;
        public static int styleable_7f04046d_7f04048d = 30;
        public static int styleable_7f04046d_7f04048e = 31;
        public static int styleable_7f04046d_7f04048f = 32;
        public static int styleable_7f04046d_7f040490 = 33;
        public static int styleable_7f04046d_7f040491 = 34;
        public static int styleable_7f04046d_7f040492 = 35;
        public static int styleable_7f04046d_7f040493 = 36;
        public static int styleable_7f04046d_7f040494 = 37;
        public static int styleable_7f04046d_7f040495 = 38;
        public static int styleable_7f04046d_7f040496 = 39;
        public static int styleable_7f04046d_7f040497 = 40;
        public static int styleable_7f04046d_7f040498 = 41;
        public static int styleable_7f04046d_7f040499 = 42;
        public static int styleable_7f04046d_7f04049a = 43;
        public static int styleable_7f04046d_7f04049b = 44;
        public static int styleable_7f04046d_7f04049c = 45;
        /**
         * 0x7f04049e is at 46 rather than 49. Three skipped attributes come before it, so
         * positions and offsets differ by three from here to the end of the array.
         */
        public static int styleable_7f04046d_7f04049e = 46;
        public static int styleable_7f04046d_7f04049f = 47;
        public static int styleable_7f04046d_7f0404a0 = 48;
        /**
         * 49 is the last valid index, one less than the array length of 50.
         */
        public static int styleable_7f04046d_7f0404a1 = 49;
        /**
         * The 33 contiguous values give index = value − 0x7f040622. The last one, 0x7f040642, maps
         * to 0x20 = 32, and that is the final index field in this group.
         */
        public static int[] styleable_7f040622 = {0x7f040622, 0x7f040623, 0x7f040624, 0x7f040625, 0x7f040626,
                0x7f040627, 0x7f040628, 0x7f040629, 0x7f04062a, 0x7f04062b, 0x7f04062c, 0x7f04062d, 0x7f04062e,
                0x7f04062f, 0x7f040630, 0x7f040631, 0x7f040632, 0x7f040633, 0x7f040634, 0x7f040635, 0x7f040636,
                0x7f040637, 0x7f040638, 0x7f040639, 0x7f04063a, 0x7f04063b, 0x7f04063c, 0x7f04063d, 0x7f04063e,
                0x7f04063f, 0x7f040640, 0x7f040641, 0x7f040642};
        public static int styleable_7f040622_7f040622 = 0;
        public static int styleable_7f040622_7f040623 = 1;
        public static int styleable_7f040622_7f040624 = 2;
        public static int styleable_7f040622_7f040625 = 3;
        public static int styleable_7f040622_7f040626 = 4;
        public static int styleable_7f040622_7f040627 = 5;
        public static int styleable_7f040622_7f040628 = 6;
        public static int styleable_7f040622_7f040629 = 7;
        public static int styleable_7f040622_7f04062a = 8;
        public static int styleable_7f040622_7f04062b = 9;
        public static int styleable_7f040622_7f04062c = 10;
        public static int styleable_7f040622_7f04062d = 11;
        public static int styleable_7f040622_7f04062e = 12;
        public static int styleable_7f040622_7f04062f = 13;
        public static int styleable_7f040622_7f040630 = 14;
        public static int styleable_7f040622_7f040631 = 15;
        public static int styleable_7f040622_7f040632 = 16;
        public static int styleable_7f040622_7f040633 = 17;
        public static int styleable_7f040622_7f040634 = 18;
        public static int styleable_7f040622_7f040635 = 19;
        public static int styleable_7f040622_7f040636 = 20;
        public static int styleable_7f040622_7f040637 = 21;
        public static int styleable_7f040622_7f040638 = 22;
        public static int styleable_7f040622_7f040639 = 23;
        public static int styleable_7f040622_7f04063a = 24;
        public static int styleable_7f040622_7f04063b = 25;
        public static int styleable_7f040622_7f04063c = 26;
        public static int styleable_7f040622_7f04063d = 27;
        public static int styleable_7f040622_7f04063e = 28;
        public static int styleable_7f040622_7f04063f = 29;
        public static int styleable_7f040622_7f040640 = 30;
        public static int styleable_7f040622_7f040641 = 31;
        public static int styleable_7f040622_7f040642 = 32;
        /**
         * This array gathers the three attributes that styleable_7f04046d leaves out. Each one's
         * index, 0, 1 or 2, is its position here and has no relation to its position in the larger
         * range.
         */
        public static int[] styleable_7f04047a = {0x7f04047a, 0x7f040483, 0x7f04049d};
        public static int styleable_7f04047a_7f04047a = 0;
        public static int styleable_7f04047a_7f040483 = 1;
        public static int styleable_7f04047a_7f04049d = 2;
        /**
         * This is a one-element array, so its only valid index is 0.
         */
        public static int[] styleable_7f0404b0 = {0x7f0404b0};
        public static int styleable_7f0404b0_7f0404b0 = 0;
        /**
         * The nine contiguous values give index = value − 0x7f04065e. 0x7f040666 → 8 is the last.
         */
        public static int[] styleable_7f04065e = {0x7f04065e, 0x7f04065f, 0x7f040660, 0x7f040661, 0x7f040662,
                0x7f040663, 0x7f040664, 0x7f040665, 0x7f040666};
        public static int styleable_7f04065e_7f04065e = 0;
        public static int styleable_7f04065e_7f04065f = 1;
        public static int styleable_7f04065e_7f040660 = 2;
        public static int styleable_7f04065e_7f040661 = 3;
        public static int styleable_7f04065e_7f040662 = 4;
        public static int styleable_7f04065e_7f040663 = 5;
        public static int styleable_7f04065e_7f040664 = 6;
        public static int styleable_7f04065e_7f040665 = 7;
        /**
         * The final index field. 8 equals the length of styleable_7f04065e minus one.
         */
        public static int styleable_7f04065e_7f040666 = 8;
    }

    /**
     * XML resource ids starting with 0x7f16. Only five values are declared and they are not
     * contiguous: 0x7f160001 and 0x7f160003 have no field.
     */
    public static final class XmlIds {
        public static int xml_7f160000 = 0x7f160000;
        public static int xml_7f160002 = 0x7f160002;
        public static int xml_7f160004 = 0x7f160004;
        public static int xml_7f160005 = 0x7f160005;
        public static int xml_7f160006 = 0x7f160006;
    }

    /** Named ids that the Compress screen reads; each reads the R value. */
    public static final class id {
        /**
         * ResourceIds.id.bitrate_32k holds the view id R.id.bitrate_32k, while
         * ResourceIds.string.bitrate_32k holds the text id R.string.bitrate_32k. The names are
         * identical, and only the nested class in the qualified name decides which one the caller
         * gets.
         */
        public static int bitrate_32k = com.welterex.audioeditor.R.id.bitrate_32k;
        public static int bitrate_96k = com.welterex.audioeditor.R.id.bitrate_96k;
        public static int bitrate_128k = com.welterex.audioeditor.R.id.bitrate_128k;
        public static int bitrate_192k = com.welterex.audioeditor.R.id.bitrate_192k;
        public static int bitrate_256k = com.welterex.audioeditor.R.id.bitrate_256k;
        public static int bitrate_320k = com.welterex.audioeditor.R.id.bitrate_320k;
        /**
         * These six sample-rate view ids match the six string fields with the same names in the
         * class below only by name. Nothing in this file links them.
         */
        public static int sample_rate_8k = com.welterex.audioeditor.R.id.sample_rate_8k;
        public static int sample_rate_11k = com.welterex.audioeditor.R.id.sample_rate_11k;
        public static int sample_rate_22k = com.welterex.audioeditor.R.id.sample_rate_22k;
        public static int sample_rate_32k = com.welterex.audioeditor.R.id.sample_rate_32k;
        public static int sample_rate_44k = com.welterex.audioeditor.R.id.sample_rate_44k;
        public static int sample_rate_48k = com.welterex.audioeditor.R.id.sample_rate_48k;
    }

    /** Named strings that the Compress screen reads; each reads the R value. */
    public static final class string {
        /**
         * Each field copies the R.string field of the same name when this nested class is first
         * used. A regenerated R therefore carries through without editing this list.
         */
        public static int default_holder_text = com.welterex.audioeditor.R.string.default_holder_text;
        public static int audio_title = com.welterex.audioeditor.R.string.audio_title;
        public static int audio_path = com.welterex.audioeditor.R.string.audio_path;
        public static int not_available = com.welterex.audioeditor.R.string.not_available;
        public static int channels = com.welterex.audioeditor.R.string.channels;
        public static int mono = com.welterex.audioeditor.R.string.mono;
        public static int stereo = com.welterex.audioeditor.R.string.stereo;
        public static int bitrate = com.welterex.audioeditor.R.string.bitrate;
        /**
         * The bitrate text ids correspond by name to the bitrate view ids above, and the matching
         * is one to one for 32k, 96k, 128k, 192k, 256k and 320k.
         */
        public static int bitrate_32k = com.welterex.audioeditor.R.string.bitrate_32k;
        public static int bitrate_96k = com.welterex.audioeditor.R.string.bitrate_96k;
        public static int bitrate_128k = com.welterex.audioeditor.R.string.bitrate_128k;
        public static int bitrate_192k = com.welterex.audioeditor.R.string.bitrate_192k;
        public static int bitrate_256k = com.welterex.audioeditor.R.string.bitrate_256k;
        public static int bitrate_320k = com.welterex.audioeditor.R.string.bitrate_320k;
        public static int sample_rate = com.welterex.audioeditor.R.string.sample_rate;
        /**
         * Six sample-rate text ids, 8k to 48k, matching the six sample-rate view ids in the class
         * above by name.
         */
        public static int sample_rate_8k = com.welterex.audioeditor.R.string.sample_rate_8k;
        public static int sample_rate_11k = com.welterex.audioeditor.R.string.sample_rate_11k;
        public static int sample_rate_22k = com.welterex.audioeditor.R.string.sample_rate_22k;
        public static int sample_rate_32k = com.welterex.audioeditor.R.string.sample_rate_32k;
        public static int sample_rate_44k = com.welterex.audioeditor.R.string.sample_rate_44k;
        public static int sample_rate_48k = com.welterex.audioeditor.R.string.sample_rate_48k;
        public static int preview = com.welterex.audioeditor.R.string.preview;
        public static int processing = com.welterex.audioeditor.R.string.processing;
        /**
         * This holds the same value as StyleIds.saved_successfully, since both read
         * R.string.saved_successfully.
         */
        public static int saved_successfully = com.welterex.audioeditor.R.string.saved_successfully;
        public static int compress_audio = com.welterex.audioeditor.R.string.compress_audio;
        /**
         * This holds the same value as StyleIds.save, and differs from StringIds.save, which is
         * the view id R.id.saveView.
         */
        public static int save = com.welterex.audioeditor.R.string.save;
    }

    /** Named drawables that the Compress screen reads; each reads the R value. */
    public static final class drawable {
        /**
         * ic_play and ic_pause copy two separate R.drawable ids under the same names, so the play
         * and pause icons can be swapped by choosing between these fields.
         */
        public static int ic_play = com.welterex.audioeditor.R.drawable.ic_play;
        public static int ic_pause = com.welterex.audioeditor.R.drawable.ic_pause;
    }
}
