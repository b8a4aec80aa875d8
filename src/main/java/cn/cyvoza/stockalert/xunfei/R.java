package cn.cyvoza.stockalert.xunfei;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100031;
        private string() {
        }
    }

    public static final class layout{
        public static final int ifly_layout_mnotice_image=0x7f0c019a;
        private layout(){

        }
    }

    public static final class id{
        public static final int ifly_mnotice_image_container=0x7f0901bc;
        private id(){

        }
    }

    public static final class drawable{
        public static final int voice1=0x7f080597;
        public static final int voice2=0x7f080598;
        public static final int voice3=0x7f080599;
        public static final int voice4=0x7f08059a;
        public static final int voice_empty=0x7f08059b;
        public static final int voice_full=0x7f08059c;
        public static final int waiting=0x7f0805a4;
        public static final int warning=0x7f0805a8;


        private drawable(){

        }
    }
}
