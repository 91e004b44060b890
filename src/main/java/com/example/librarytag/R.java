package com.example.librarytag;

public final class R {
    public static final class attr {
        public static final int cp_addIcon=0x7f010003;
        public static final int cp_cancelIcon=0x7f010004;
        public static final int cp_itemBackgroundNormal=0x7f010001;
        public static final int cp_itemBackgroundPressed=0x7f010002;
        public static final int cp_itemMargin=0x7f010005;
        public static final int cp_itemRadius=0x7f010000;
        public static final int cp_itemTextColor=0x7f010006;
        public static final int cp_textPaddingBottom=0x7f01000a;
        public static final int cp_textPaddingLeft=0x7f010007;
        public static final int cp_textPaddingRight=0x7f010008;
        public static final int cp_textPaddingTop=0x7f010009;
    }
    public static final class color {
        public static final int blue=0x7f050000;
        public static final int gray=0x7f050002;
        public static final int red=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200c0;
    }
    public static final class id {
        public static final int item_icon=0x7f0b00c5;
        public static final int item_name=0x7f0b00c4;
    }
    public static final class layout {
        public static final int item_layout=0x7f030041;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        public static final int[] CollectionPicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int CollectionPicker_cp_addIcon = 3;
        public static final int CollectionPicker_cp_cancelIcon = 4;
        public static final int CollectionPicker_cp_itemBackgroundNormal = 1;
        public static final int CollectionPicker_cp_itemBackgroundPressed = 2;
        public static final int CollectionPicker_cp_itemMargin = 5;
        public static final int CollectionPicker_cp_itemRadius = 0;
        public static final int CollectionPicker_cp_itemTextColor = 6;
        public static final int CollectionPicker_cp_textPaddingBottom = 10;
        public static final int CollectionPicker_cp_textPaddingLeft = 7;
        public static final int CollectionPicker_cp_textPaddingRight = 8;
        public static final int CollectionPicker_cp_textPaddingTop = 9;
    };
}
