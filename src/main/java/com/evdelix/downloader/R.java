package com.evdelix.downloader;

public final class R {
    public static final class drawable {
        public static final int bg_border_r6 = 2130837504;
        public static final int button_blue_r6 = 2130837505;
    }

    public static final class id {
        public static final int button = 2131165212;
        public static final int extra = 2131165213;
        public static final int file_name = 2131165205;
        public static final int file_url = 2131165206;
        public static final int msg = 2131165211;
        public static final int page = 2131165214;
        public static final int title = 2131165210;
    }

    public static final class layout {
        public static final int dialog_layout = 2130903046;
        public static final int tips_dialog = 2130903048;
        public static final int tips_dialog_web = 2130903049;
        public static final int tips_toast = 2130903050;
    }

    public static final class style {
        public static final int inputDialog = 2131296259;
    }

    public static final class xml {
        public static final int file_paths = 2130968576;
    }
}
