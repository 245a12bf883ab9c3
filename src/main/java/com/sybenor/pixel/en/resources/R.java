package com.sybenor.pixel.en.resources;

public final class R {
    
    private R() {}
    
    public static final class mipmap {
        public static final int ic_launcher_round = 0x7f090005;
        public static final int ic_launcher_foreground = 0x7f090004;
        public static final int ic_launcher = 0x7f090002;
        public static final int ic_launcher_background = 0x7f090003;
        
        private mipmap() {}
    }
}
