package com.sellalin.zuzik.navigationview;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int view_list_navigation = 2131493223;
        public static final int view_pager_navigation = 2131493241;

        private layout() {
        }
    }

    public static final class anim {
        public static final int animation_empty = 2130771982;

        private anim() {
        }
    }

    public static final class id {
        public static final int frameLayout = 2131296921;
        public static final int viewPager = 2131297935;

        private id() {
        }
    }
}
